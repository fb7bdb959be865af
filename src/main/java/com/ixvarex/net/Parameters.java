/*
 * A raw HashMap subtype passed as the parameters argument through the request methods.
 */
package com.ixvarex.net;

import java.util.HashMap;

public class Parameters extends HashMap {
	
	public Parameters() {
		super();
	}
	
}
