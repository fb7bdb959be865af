/*
 * Parses an icon configuration response. The data field is a string holding an object, whose
 * configure string holds layericons, a map from icon name to URL. Each pair becomes a FloatIcon
 * numbered from 0 and goes into FloatIconCache.
 */
package com.ixvarex.android.data;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析悬浮图标配置JSON并缓存
 */
public class FloatUrlParseHandler implements ParseHandler{

	@Override
	public Object handle(String data) {
		String ret="error";
		try {
			JSONObject jsonObject = new JSONObject(data);
			String state=jsonObject.getString("state");
			JSONObject configure = new JSONObject(jsonObject.getString("data"));
			String configureString=configure.getString("configure");
			JSONObject layerIcons = new JSONObject(new JSONObject(configureString).getString("layericons"));
			
			// The clear runs only after every nested level has parsed, so a malformed response
			// leaves the old icons in place.
			FloatIconCache.getInstance().clear();
			
			Iterator it=layerIcons.keys();
			FloatIcon tempfi=null;
			String key="";
			String value="";
			int num=0;
			while(it.hasNext())
				{
					key=(String) it.next();
					tempfi=new FloatIcon();
					tempfi.setId(num);  //序号
					tempfi.setIdFloatIcon(key!=null?key:""); //名称
					value=layerIcons.has(key)?layerIcons.getString(key):"";
					tempfi.setmDownUrl(value);  //地址
					FloatIconCache.getInstance().setUrl(key, tempfi);
					num++;
				}
			
			if(state!=null)ret=state;
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// The top-level state, or "error" when any JSON step threw.
		return ret;
	}

	
}
