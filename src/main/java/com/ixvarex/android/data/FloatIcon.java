/*
 * One floating icon: its position in parse order, its key name and its download address, filled by
 * FloatUrlParseHandler and kept in FloatIconCache.
 */
package com.ixvarex.android.data;

public class FloatIcon {
	int id; 
	String idFloatIcon;
	String mDownUrl;
	
	public int getId() {
		return id;
	}
	public String getIdFloatIcon() {
		return idFloatIcon;
	}
	public String getmDownUrl() {
		return mDownUrl;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIdFloatIcon(String idFloatIcon) {
		this.idFloatIcon = idFloatIcon;
	}
	public void setmDownUrl(String mDownUrl) {
		this.mDownUrl = mDownUrl;
	}
	
}
