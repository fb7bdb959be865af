/*
 * Base for the Qumi request classes. It provides HTTP method names and a request helper that
 * forwards to AsyncQumiRunner, which runs the call on its own thread.
 */
package com.ixvarex.open;

import com.ixvarex.net.AsyncQumiRunner;
import com.ixvarex.net.Parameters;
import com.ixvarex.net.RequestListener;

abstract class QumiOpen {
	public static final String HTTPMETHOD_GET = "GET";
	public static final String HTTPMETHOD_POST = "POST";
	
	public QumiOpen() {
		
	}

	protected void request(String url, Parameters params,
			String httpMethod, RequestListener listener) {
		AsyncQumiRunner.request(url, params, httpMethod, listener);
	}
	
	public enum COUNT_TYPE {
        STATUS, FOLLOWER, CMT, DM, MENTION_STATUS, MENTION_CMT
    } 
}
