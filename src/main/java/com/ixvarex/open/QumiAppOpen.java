/*
 * Fetches ad data from the get endpoint and feeds it to JSParseHandler. When the screen is
 * enabled, appQuest starts a polling loop on the shared Unit pool. The loop issues RequestGet
 * while online and then waits 15 seconds after a request or 2 seconds while offline. It stops once
 * the first completed response has been parsed and reported. Outcomes are relayed to the listener
 * saved in mListener.
 */
package com.ixvarex.open;

import com.valneno.sdkoffer.UrlParams;
import com.valneno.sdkoffer.UrlConnector;
import com.ixvarex.android.data.JSParseHandler;
import com.ixvarex.net.NetStateManager;
import com.ixvarex.net.RequestListener;
import com.ixvarex.window.Unit;

import java.io.IOException;

public class QumiAppOpen extends QumiOpen {

	RequestListener mListener;

	public void JSParse(String response) {
		JSParseHandler mJsParserHandler = new JSParseHandler();
		mJsParserHandler.handle(response);
	}

	/**
	 * Any exception from the connection goes to onError instead of onComplete; on success the raw
	 * result is passed on without a null check.
	 */
	public void RequestGet(final RequestListener listener) {
		if (!Unit.getThreadPoolInstance().isShutdown()) {
			Unit.getThreadPoolInstance().execute(new Runnable() {
				@Override
				public void run() {
					String url = "http://www.adcloud.example/api/sdk/cloud/get?";
					String query = UrlParams.getURLParams() + "&from=grid&";
					String jsString = null;
					try {
						jsString = UrlConnector.connectToURL(url, query);
						if (listener != null) {
							listener.onComplete(jsString);
						}
					} catch (Exception e) {
						if (listener != null) {
							listener.onError(e);
						}
					}
				}
			});
		}
	}

	/**
	 * When isScreenEnabled is false or the pool is shut down, no request is ever made.
	 */
	public void appQuest(long time,int page,int total,boolean isScreenEnabled,RequestListener mListener) {
		this.mListener = mListener;
		if (isScreenEnabled) {
			if (!Unit.getThreadPoolInstance().isShutdown()) {
				Unit.getThreadPoolInstance().execute(new Runnable() {
					boolean isRequest = false;
					// Volatile because the RequestGet callback clears it from another pool thread
					// than the looping one.
					volatile boolean mRun = true;

					@Override
					public void run() {
						// Poll until the first response arrives: 15s after a request, 2s while offline
						while (mRun) {
							if (NetStateManager.isOnline()) {
								RequestGet(new RequestListener() {

									@Override
									public void onComplete(String response) {
										JSParse(response);
										if (QumiAppOpen.this.mListener != null) {
											QumiAppOpen.this.mListener.onComplete(null);
										}
										mRun = false;
									}

									@Override
									public void onError(Exception e) {
										if (QumiAppOpen.this.mListener != null) {
											QumiAppOpen.this.mListener.onError(e);
										}
									}

									@Override
									public void onIOException(IOException e) {
										if (QumiAppOpen.this.mListener != null) {
											QumiAppOpen.this.mListener.onIOException(e);
										}
									}

								});
								// RequestGet returns at once, so the 15-second sleep is what keeps
								// the loop from firing again while waiting. A reply slower than
								// that lets a second request go out.
								isRequest = true;
							}
							try {
								if (isRequest) {
									Thread.sleep(1000 * 15);
									isRequest = false;
								} else {
									Thread.sleep(1000 * 2);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}
				});
			}
		}
	}
}
