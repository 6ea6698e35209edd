/*
 * Gives the title bar and the banner the same scale as the other layouts.
 */
package com.nordaza.code.base;

/**
 * The application: the title bar and the banner are scaled like the rest of the layouts.
 */
public class Library extends KutingshuoLibrary {

	public static float titleBarScale = 1f;
	public static float bannerScale = 1f;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate, because that call computes screenScale first.
		titleBarScale = screenScale;
		bannerScale = screenScale;
	}
}
