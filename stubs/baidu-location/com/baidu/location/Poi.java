/*
 * Small stand-in for the Baidu location SDK's com.baidu.location.Poi, written for this app from its
 * callers. The location service itself is not rebuilt: see LocationClient.
 */
package com.baidu.location;

/**
 * A named place near a reported position.
 */
public class Poi {
	private final String name;

	public Poi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
