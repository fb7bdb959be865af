/*
 * Runs each HttpManager.openUrl call on a new thread and hands the response to the listener on
 * that thread.
 */
package com.ixvarex.net;

public class AsyncQumiRunner {
	
	public static void request(final String url,final Parameters params,
			final String httpMethod,final RequestListener listener){
		new Thread(){
			@Override
			public void run() {
				String resp=HttpManager.openUrl(url, params, httpMethod, null);
				if (listener != null) {
					listener.onComplete(resp);
				}
			}
			
		}.start();
	}
}
