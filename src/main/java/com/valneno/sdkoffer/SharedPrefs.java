/*
 * Thin wrapper over a private SharedPreferences file chosen by name at construction. A missing
 * string reads as null and a missing int as 0. Writes use commit, which stores to disk before
 * returning, and its boolean result is dropped.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字保存的SharedPreferences
 */
public class SharedPrefs {
	private SharedPreferences sp;

	public SharedPrefs(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		return sp.getString(key, null);
	}

	public void setValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
