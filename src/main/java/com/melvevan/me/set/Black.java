/*
 * Immutable row data for the blacklist; isI returns the switch state passed to the constructor.
 */
package com.melvevan.me.set;

/**
 * 黑名单中的一项：头像图片资源、名称和开关状态
 */
public class Black {
	private int img;
	private String name;
	private boolean visible;

	public Black(int img, String name, boolean visible) {
		this.img = img;
		this.name = name;
		this.visible = visible;
	}

	public int getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public boolean isI() {
		return visible;
	}
}
