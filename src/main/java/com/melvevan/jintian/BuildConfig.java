package com.melvevan.jintian;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
