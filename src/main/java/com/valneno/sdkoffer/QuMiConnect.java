/*
 * Starts the SDK. It stores the application context and the shared URL parameters, then works on
 * one background thread. There it fetches the exit ad list, saves it, and downloads the picture of
 * the first uninstalled app. Last, it fetches the float config and hands it to
 * FloatUrlParseHandler. The steps run one after another, so the config request waits for the
 * picture download, and popReady turns true once the picture is cached.
 */
package com.valneno.sdkoffer;

import android.content.Context;

import com.ixvarex.android.data.FloatUrlParseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的启动：取退出广告列表和悬浮图标配置
 */
public class QuMiConnect {
	public static String displayAdURLParams;
	/** 退出广告的图片已缓存 */
	public static boolean popReady = false;
	/**
	 * Application context rather than the activity. UrlParams and PictureDownloader read it, so it
	 * must be set before either runs.
	 */
	static Context mContext;

	public static void ConnectQuMi(Context context) {
		mContext = context.getApplicationContext();
		// Computed after mContext is set, because getURLParams reads the package name from it.
		displayAdURLParams = UrlParams.getURLParams();
		new Thread() {
			@Override
			public void run() {
				String pop = UrlConnector.connectToURL("http://www.adcloud.example/api/sdk/cloud/pop?",
						displayAdURLParams + "&");
				// A null result covers both a failed request and an empty body, so nothing is
				// saved or downloaded then.
				if (pop != null) {
					try {
						JSONArray list = new JSONObject(pop).getJSONArray("data");
						new SharedPrefs(mContext, "qupoptuarray").setValue("previousarr", list.toString());
						int n = ExitAdPicker.getIndexToShow(mContext, list, 0);
						if (n != -1) {
							new PictureDownloader(list.getJSONObject(n).getString("picture_url")).run();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String config = UrlConnector.connectToURL("http://www.adcloud.example/api/sdk/cloud/config?",
						displayAdURLParams + "&");
				if (config != null) {
					new FloatUrlParseHandler().handle(config);
				}
			}
		}.start();
	}
}
