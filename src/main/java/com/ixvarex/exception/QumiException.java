/*
 * Checked exception that carries a numeric status code alongside its message, read back through
 * getStatusCode.
 */
package com.ixvarex.exception;

public class QumiException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int mStatusCode;

	public QumiException(String detailMessage, int statusCode) {
		super(detailMessage);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
