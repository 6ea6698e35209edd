/*
 * Logs the milliseconds from begin() to each mark(step).
 */
package com.nordaza.code.debug;

import android.os.SystemClock;

import com.nordaza.code.util.Log;

/** Logs how long each marked step took since begin(). */
public class DebugTrace {

	private static long start = 0;

	public static void begin() {
		// elapsedRealtime counts from boot and doesn't follow wall-clock changes; start is one
		// static value shared by all callers.
		start = SystemClock.elapsedRealtime();
	}

	public static void mark(String step) {
		Log.i("DebugTrace", step + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
	}
}
