/*
 * Sends a GET through HttpManager with the query appended as is, and turns an empty body into null
 * so callers test only one case.
 */
package com.valneno.sdkoffer;

import com.ixvarex.net.HttpManager;

/**
 * GET 请求
 */
public class UrlConnector {
	/** 返回url+query的内容，失败时返回null */
	public static String connectToURL(String url, String query) {
		String body = HttpManager.openUrl(url + query, null, "GET", null);
		return body.length() == 0 ? null : body;
	}
}
