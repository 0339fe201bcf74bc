/*
 * A small stand-in for xUtils 2's ResponseInfo, written for this app from its callers:
 * the result of a finished request (the body as a String, or the downloaded File).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
