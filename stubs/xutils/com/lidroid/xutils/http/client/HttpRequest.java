/*
 * A small stand-in for xUtils 2's HttpRequest, written for this app from its callers:
 * only its nested HttpMethod, which picks how HttpUtils sends a request.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	/**
	 * GET puts every parameter in the query string; POST sends them as the request body.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
