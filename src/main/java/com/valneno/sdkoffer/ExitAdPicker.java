/*
 * Chooses which exit ad to show by checking the list's packages for one the device does not have.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONArray;

/**
 * 选择要显示的退出广告
 */
public class ExitAdPicker {
	/** 从from开始（到末尾后回到0）第一个未安装应用的序号，没有时返回-1 */
	public static int getIndexToShow(Context context, JSONArray list, int from) {
		PackageManager pm = context.getPackageManager();
		for (int i = 0; i < list.length(); i++) {
			// The index wraps around: with 3 items and from 2, the order checked is 2, 0, 1. An
			// empty list skips the loop and returns -1.
			int n = (from + i) % list.length();
			try {
				// Any exception counts as not installed, including a missing package_name key, so
				// such an entry is picked.
				pm.getPackageInfo(list.getJSONObject(n).getString("package_name"), 0);
			} catch (Exception e) {
				return n;
			}
		}
		return -1;
	}
}
