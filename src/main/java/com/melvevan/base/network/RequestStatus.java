/*
 * Request outcomes; DownloadUtils reports only SUCCESS and FAILURE.
 */
package com.melvevan.base.network;

public enum RequestStatus {
	
	SUCCESS,
	
	FAILURE,
	
	TIMEOUT,
	
	CANCELED
}
