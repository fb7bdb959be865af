/*
 * A plain stand-in for the outside ad server (http://www.adcloud.example), so that the library runs
 * and is tested on this machine. It serves the API that the code calls from ads.txt beside it and
 * the PNG pictures in this folder. The code reaches it through Java's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so it reads the absolute-form request targets
 * that a proxy receives. The stat endpoints check the reported ids against its data and count them.
 *
 * Run: java stubs/AdServer.java PORT   (from the project's folder)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class AdServer {
	static final String HOST = "http://www.adcloud.example";
	private final File dir;
	private final List<String[]> ads = new ArrayList<>();
	private final List<String[]> icons = new ArrayList<>();
	private final List<String[]> pops = new ArrayList<>();
	private final Map<String, Integer> reports = new ConcurrentHashMap<>();
	private HttpServer server;
	/** Prints each request when set. */
	public boolean log;

	private AdServer(File dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(new File(dir, "ads.txt").toPath())) {
			String[] f = line.split("\t");
			if (f[0].equals("ad")) {
				ads.add(f);
			} else if (f[0].equals("icon")) {
				icons.add(f);
			} else if (f[0].equals("pop")) {
				pops.add(f);
			}
		}
	}

	/** Starts the stand-in on 127.0.0.1 (port 0 takes a free one), serving the files in dir. */
	public static AdServer start(File dir, int port) throws IOException {
		AdServer s = new AdServer(dir);
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.setExecutor(Executors.newCachedThreadPool());
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** How often an ad was reported to /stat/displayed or /stat/clicked. */
	public int reported(String stat, String adId) {
		return reports.getOrDefault(stat + ":" + adId, 0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String body = null;
		if (path.equals("/api/sdk/cloud/get")) {
			List<String> items = new ArrayList<>();
			for (String[] a : ads) {
				items.add("{\"ad_id\":" + quote(a[1]) + ",\"track_id\":" + quote(a[2])
						+ ",\"ad_subject\":" + quote(a[3]) + ",\"package_name\":" + quote(a[4])
						+ ",\"icon_url\":" + quote(HOST + "/img/" + a[5])
						+ ",\"download_url\":" + quote(HOST + "/dl/" + a[4] + ".apk")
						+ ",\"float_layer\":" + quote(a[6]) + "}");
			}
			body = success("[" + String.join(",", items) + "]");
		} else if (path.startsWith("/api/sdk/cloud/stat/")) {
			body = stat(path.substring("/api/sdk/cloud/stat/".length()), q);
		} else if (path.equals("/api/sdk/cloud/config")) {
			List<String> items = new ArrayList<>();
			for (String[] i : icons) {
				items.add(quote(i[1]) + ":" + quote(HOST + "/img/" + i[2]));
			}
			String layericons = "{" + String.join(",", items) + "}";
			String configure = "{\"layericons\":" + quote(layericons) + "}";
			body = success(quote("{\"configure\":" + quote(configure) + "}"));
		} else if (path.equals("/api/sdk/cloud/pop")) {
			List<String> items = new ArrayList<>();
			for (String[] p : pops) {
				items.add("{\"picture_url\":" + quote(HOST + "/img/" + p[2]) + ",\"package_name\":"
						+ quote(p[1]) + "}");
			}
			body = success("[" + String.join(",", items) + "]");
		} else if (path.startsWith("/img/") && new File(dir, path.substring(5)).isFile()) {
			send(ex, 200, "image/png", Files.readAllBytes(new File(dir, path.substring(5)).toPath()));
			return;
		}
		if (body == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Success when every ad_id is known and comes with its own track_id; each is then counted. */
	private String stat(String kind, Map<String, String> q) {
		String[] ids = q.getOrDefault("ad_id", "").split(",");
		String[] tracks = q.getOrDefault("track_id", "").split(",");
		boolean known = (kind.equals("displayed") || kind.equals("clicked")) && ids.length == tracks.length;
		for (int i = 0; known && i < ids.length; i++) {
			boolean found = false;
			for (String[] a : ads) {
				found |= a[1].equals(ids[i]) && a[2].equals(tracks[i]);
			}
			known = found;
		}
		if (!known) {
			return "{\"state\":\"error\"}";
		}
		for (String id : ids) {
			reports.merge(kind + ":" + id, 1, Integer::sum);
		}
		return "{\"state\":\"success\"}";
	}

	private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (log) {
			System.out.println("ad server: " + ex.getRequestURI() + " -> " + code);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static String success(String data) {
		return "{\"state\":\"success\",\"data\":" + data + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		AdServer s = start(new File("stubs"), Integer.parseInt(args[0]));
		s.log = true;
		System.out.println("ad server stand-in on 127.0.0.1:" + s.port());
	}
}
