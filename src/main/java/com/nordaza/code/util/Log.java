/*
 * Sends info messages to the Android log; a null message is logged as the text null instead of
 * being passed on.
 */
package com.nordaza.code.util;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
