/*
 * Plain holder pairing a title with a count and an image resource id.
 */
package com.melvevan.hot.entity;

public class Data {
	public String title;
	public int count;
	public int imageResource;

	public Data() {
		super();
	}

	public Data(String title, int count, int imageResource) {
		super();
		this.title = title;
		this.count = count;
		this.imageResource = imageResource;
	}
}
