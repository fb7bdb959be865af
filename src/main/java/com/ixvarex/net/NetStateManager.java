/*
 * Answers whether a network is connected, using a Context that the constructor stores statically.
 * A NetStateManager must be created before isOnline can return true.
 */
package com.ixvarex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStateManager {
	private static Context mContext;

	public NetStateManager(Context context) {
		mContext = context;
	}

	/** 是否有已连接的网络；还没有Context时为false */
	@SuppressWarnings("deprecation")
	public static boolean isOnline() {
		if (mContext == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as offline, and so does one that is present but not yet
		// connected.
		return info != null && info.isConnected();
	}
}
