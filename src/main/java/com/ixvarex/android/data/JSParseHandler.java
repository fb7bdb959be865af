/*
 * Parses a floating ad response made of a state string plus a data array. Each object in the array
 * becomes a DataFloat, with missing fields set to empty strings, display state noDisplay, and
 * install state from Unit.isInstall on the package name. The cache is cleared and refilled in
 * array order. The state is returned, or "error" when parsing fails.
 */
package com.ixvarex.android.data;

import com.ixvarex.window.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析悬浮广告JSON并缓存
 */
public class JSParseHandler implements ParseHandler{

	@Override
	public Object handle(String data) {
		String ret="error";
		try {
			JSONObject jsonObject = new JSONObject(data);
			//读取标识
			String state=jsonObject.getString("state");
			//读取JSONArray数据
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			JSONObject jo;
			DataFloat df;
			int count=jsonArray.length();
			// Size and clear run before any entry is read, so a JSONException partway through
			// leaves the cache holding only the entries put so far.
			DataFloatCache.getInstance().setSize(count);
			DataFloatCache.getInstance().clear();
			for(int i=0;i<count;i++)
			{
				jo=jsonArray.getJSONObject(i);
				if(jo==null) continue;
				df=new DataFloat();
				//序号
				df.setAdID(jo.has("ad_id")?jo.getString("ad_id"):"");
				//图标地址
				df.setIconUrl(jo.has("icon_url")?jo.getString("icon_url"):"");
				//被下载的有关地址
				df.setDownloadUrl(jo.has("download_url")?jo.getString("download_url"):"");
				//名称
				df.setAppName(jo.has("ad_subject")?jo.getString("ad_subject"):"");
				//包名
				df.setAppPackageName(jo.has("package_name")?jo.getString("package_name"):"");
				//跟踪分析
				df.setTrackId(jo.has("track_id")?jo.getString("track_id"):"");
				//浮层描述
				df.setFloatLayer(jo.has("float_layer")?jo.getString("float_layer"):"");
				//现在是否已显示
				df.setIsDisplayed(DataFloat.Displayed.noDisplay);
				
				//现在是否存在
				if(!Unit.isInstall(df.getAppPackageName()))
				{
					// The cache's put also adds a noInstall entry to its uninstalled key list.
					df.setIsInstallState(DataFloat.InstallState.noInstall);
				}else df.setIsInstallState(DataFloat.InstallState.Install);
				
				//加入缓存
				DataFloatCache.getInstance().put(df.getAdID(), df);
			}
			//判断
			if(state!=null)
				ret=state;
			else ret="error";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	
	
}
