/*
 * Reads only the top-level state string from a JSON response and returns it, or "error" when the
 * text does not parse or has no state.
 */
package com.ixvarex.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回JSON中的状态
 */
public class StatParseHandler implements ParseHandler{

	@Override
	public Object handle(String data) {
		String ret="error";
		try {
			JSONObject jsonObject = new JSONObject(data);
			String state=jsonObject.getString("state");
			if(state!=null)ret=state;
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	
}
