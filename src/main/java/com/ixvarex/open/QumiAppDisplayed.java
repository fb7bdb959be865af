/*
 * Reports which ads on one grid page were shown, using nine ads per page taken in key order from
 * DataFloatCache. appDisplayQuest marks those entries as waitDisplay, joins their ad and track ids
 * with commas, and passes them to RequestGet. RequestGet sends them to the displayed stat endpoint
 * on the shared pool. On a "success" reply the same entries become yesDisplay and the listener is
 * told; on any other outcome they become noDisplay. One shared instance comes from getInstance.
 */
package com.ixvarex.open;

import com.valneno.sdkoffer.UrlParams;
import com.valneno.sdkoffer.UrlConnector;
import com.ixvarex.android.data.DataFloat;
import com.ixvarex.android.data.DataFloatCache;
import com.ixvarex.android.data.StatParseHandler;
import com.ixvarex.net.RequestListener;
import com.ixvarex.window.Unit;

public class QumiAppDisplayed extends QumiOpen {

	private static QumiAppDisplayed mQumiAppDisplayed = null;
	
	private RequestListener mListener;
	
	// 单例模式
	private QumiAppDisplayed(){
		
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static QumiAppDisplayed getInstance(){
		if(mQumiAppDisplayed == null){
			mQumiAppDisplayed = new QumiAppDisplayed();
		}
		return mQumiAppDisplayed;
	}

	public String JSParse(String response){
		StatParseHandler mStatParseHandler = new StatParseHandler();
		return (String) mStatParseHandler.handle(response); 
	}
	
	public void RequestGet(final String adId,final String trackId,final int page,final RequestListener listener){
		if (!Unit.getThreadPoolInstance().isShutdown()) {
			Unit.getThreadPoolInstance().execute(new Runnable(){
				@Override
				public void run() {
					String url="http://www.adcloud.example/api/sdk/cloud/stat/displayed?";
					String query=UrlParams.getURLParams() + "&ad_id=" + adId
					+ "&track_id=" + trackId
					+ "&from=grid&"; 
					String jsString = UrlConnector.connectToURL(url, query);
					int screenMax = 9;
					int count = 0;
					// Page size, recomputed on the worker thread. For example, with 20 cached ads,
					// 20/9 = 2, so pages 0 and 1 get 9 entries and page 2 gets 20%9 = 2. With an
					// exact multiple such as 18, page 2 gets 18%9 = 0 and nothing is marked.
					if((DataFloatCache.getInstance().getCount() / screenMax) > page){
						count = screenMax;
					} else{
						count = DataFloatCache.getInstance().getCount() % screenMax;
					}
					if(jsString != null && JSParse(jsString).equals("success")){
						// Index page*9+i walks the same keys that appDisplayQuest collected for
						// this page.
						for (int i = 0; i < count; i++) {
							DataFloatCache.getInstance().get( (String)DataFloatCache.getInstance().getKeyList().get(page * screenMax + i) ).setIsDisplayed(
									DataFloat.Displayed.yesDisplay);
						}
						if (listener != null) {
							listener.onComplete(jsString);
						}
					}else{
						for (int i = 0; i < count; i++) {
							DataFloatCache.getInstance().get( (String)DataFloatCache.getInstance().getKeyList().get(page * screenMax + i) ).setIsDisplayed(
									DataFloat.Displayed.noDisplay);
						}
					}
				}
				
			});
		}
	}

	public void appDisplayQuest(int page,boolean isScreenEnabled,RequestListener mListener){
		this.mListener = mListener;
		
		// The page's first entry at index page*9 seeds both id lists, so the key list must reach
		// that index.
		String adId = DataFloatCache.getInstance().get( (String)DataFloatCache.getInstance().getKeyList().get(page*9) ).getAdID();
		String trackId = DataFloatCache.getInstance().get( (String)DataFloatCache.getInstance().getKeyList().get(page*9) ).getTrackId();
		DataFloatCache.getInstance().get( (String)DataFloatCache.getInstance().getKeyList().get(page*9) ).setIsDisplayed(
				DataFloat.Displayed.waitDisplay);

		int screenMax = 9;
		int count = 0;
		if((DataFloatCache.getInstance().getCount() / screenMax) > page){
			count = screenMax;
		} else{
			count = DataFloatCache.getInstance().getCount() % screenMax;
		}

		// Starts at 1 because entry 0 already seeded adId and trackId; ids A, B and C give
		// "A,B,C".
		for (int i = 1; i < count; i++) {
			adId = adId + "," + DataFloatCache.getInstance().get( (String)DataFloatCache.getInstance().getKeyList().get(page*9+i) ).getAdID();
			trackId = trackId + "," + DataFloatCache.getInstance().get( (String)DataFloatCache.getInstance().getKeyList().get(page*9+i) ).getTrackId();
			DataFloatCache.getInstance().get( (String)DataFloatCache.getInstance().getKeyList().get(page*9+i) ).setIsDisplayed(
					DataFloat.Displayed.waitDisplay);
		}

		RequestGet(adId,trackId, page, mListener);
	}
}
