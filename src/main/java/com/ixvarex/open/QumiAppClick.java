/*
 * Reports an ad click. RequestGet queries the clicked stat endpoint on the shared Unit pool with
 * the ad and track ids, and it calls the listener only when the reply parses to "success".
 */
package com.ixvarex.open;

import com.valneno.sdkoffer.UrlParams;
import com.valneno.sdkoffer.UrlConnector;
import com.ixvarex.android.data.StatParseHandler;
import com.ixvarex.net.RequestListener;
import com.ixvarex.window.Unit;

public class QumiAppClick extends QumiOpen {

	
	private RequestListener mListener;
	
	
	/**
	 * Delegates to StatParseHandler and casts the result to String for comparison with "success".
	 */
	public String JSParse(String response){
		StatParseHandler mStatParseHandler = new StatParseHandler();
		return (String) mStatParseHandler.handle(response); 
	}
	
	public void RequestGet(final String adId,final String trackId,final RequestListener listener){
		// When the pool is shut down nothing is sent and the listener never hears back.
		if (!Unit.getThreadPoolInstance().isShutdown()) {
			Unit.getThreadPoolInstance().execute(new Runnable(){
				@Override
				public void run() {
					String url="http://www.adcloud.example/api/sdk/cloud/stat/clicked?";
					String query=UrlParams.getURLParams() + "&ad_id=" + adId
					+ "&track_id=" + trackId
					+ "&from=grid&"; 
					String jsString = UrlConnector.connectToURL(url, query);
					// A null or non-success reply is dropped silently; no error callback is made.
					if (jsString != null) {
						if (JSParse(jsString).equals("success")) {
							if (listener != null) {
								listener.onComplete(jsString);
							}
						}
					}
				}
				
			});
		}
	}

	public void appClickQuest(String ad_id,String track_id,boolean isScreenEnabled,RequestListener mListener){
		// The listener is kept in mListener and also passed straight to RequestGet.
		this.mListener = mListener;
		RequestGet(ad_id, track_id, mListener);
	}
}
