package com.misalor.mapnotes;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
