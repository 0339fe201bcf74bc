/*
 * A small stand-in for xUtils 2's RequestCallBack, written for this app from its callers:
 * every method is called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/**
	 * Called before the request goes out; does nothing unless overridden.
	 */
	public void onStart() {
	}

	/**
	 * Called while the response body is read (isUploading false); does nothing unless overridden.
	 *
	 * @param total   the body length, or -1 when the server did not say
	 * @param current the bytes read so far
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * @param error the failure; for an answer outside 2xx its exception code is the status code
	 * @param msg   error.getMessage()
	 */
	public abstract void onFailure(HttpException error, String msg);
}
