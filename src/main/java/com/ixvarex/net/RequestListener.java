/*
 * Callbacks for a request's outcome: the body, an I/O failure, or any other error.
 */
package com.ixvarex.net;

import java.io.IOException;

public interface RequestListener {
	public void onComplete(String response);

	public void onIOException(IOException e);

	public void onError(Exception e);
}
