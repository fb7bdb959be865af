/*
 * Turns one raw server response string into a parsed result object.
 */
package com.ixvarex.android.data;

/**
 * 解析服务器返回的数据
 */
public interface ParseHandler {
	Object handle(String data);
}
