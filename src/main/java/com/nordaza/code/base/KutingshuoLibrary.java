/*
 * Keeps the application context in a static field for helpers, and computes screenScale as the
 * device width over the 720-pixel design width.
 */
package com.nordaza.code.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the helpers and the scale of the layouts, which are drawn
 * for a screen DESIGN_WIDTH pixels wide.
 */
public class KutingshuoLibrary extends Application {

	public static final float DESIGN_WIDTH = 720f;
	public static Context context = null;
	public static float screenScale = 1f;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// For example, a screen 1080 pixels wide gives 1080 / 720 = 1.5.
		screenScale = getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}
}
