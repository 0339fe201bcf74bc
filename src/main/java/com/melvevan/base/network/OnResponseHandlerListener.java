/*
 * Receives a download's absolute file path, or null, with its RequestStatus.
 */
package com.melvevan.base.network;

public interface OnResponseHandlerListener {
	
	void onResponseResult (String result, RequestStatus status);
	
}
