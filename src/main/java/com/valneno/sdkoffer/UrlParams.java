/*
 * Builds the query string sent with every ad request from QuMiConnect.mContext's package name, so
 * that context must be set first.
 */
package com.valneno.sdkoffer;

/**
 * 请求广告服务器时的公共参数
 */
public class UrlParams {
	/** 宿主应用的包名，开头没有'&' */
	public static String getURLParams() {
		return "app_package=" + QuMiConnect.mContext.getPackageName();
	}
}
