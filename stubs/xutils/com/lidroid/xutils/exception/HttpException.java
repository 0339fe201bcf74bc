/*
 * A small stand-in for xUtils 2's HttpException, written for this app from its callers:
 * a request that failed, by an I/O error or by an answer outside 2xx.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The HTTP status code, or 0 when no answer came. */
	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
