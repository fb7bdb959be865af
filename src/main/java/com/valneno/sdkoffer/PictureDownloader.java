/*
 * Copies the exit ad picture from its URL into a file under a qumi folder, then sets
 * QuMiConnect.popReady. The file goes on external storage when it is mounted and in the app's
 * files directory otherwise. It runs on the caller's thread, and QuMiConnect.mContext must already
 * be set when external storage is not mounted.
 */
package com.valneno.sdkoffer;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 把退出广告的图片下载到QumiExitAd读取的缓存文件，完成后popReady为true
 */
public class PictureDownloader implements Runnable {
	private String url;

	public PictureDownloader(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		File file = null;
		try {
			URL picture = new URL(url);
			// Opened before the file is named, so a failed request leaves a cached copy in place.
			InputStream in = picture.openStream();
			// The file is named after the URL's last segment, so a path ending in /img/pop1.png
			// gives qumi/pop1.png. Because split drops trailing empty strings, a URL ending in a
			// slash takes the segment before it.
			String[] parts = picture.toString().split("/");
			String root;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				root = Environment.getExternalStorageDirectory().getAbsolutePath();
			} else {
				root = QuMiConnect.mContext.getFilesDir().getPath();
			}
			file = new File(root + "/qumi/" + parts[parts.length - 1]);
			// If the folder cannot be made, the FileOutputStream constructor throws and the catch
			// runs.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			byte[] b = new byte[512];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			out.close();
			in.close();
			// Set only after the whole picture has been copied, so a failed copy in this run never
			// raises the flag.
			QuMiConnect.popReady = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file; file stays null only when the failure came before the
			// name was chosen.
			if (file != null) {
				file.delete();
			}
		}
	}
}
