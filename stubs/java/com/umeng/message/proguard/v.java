// Stand-in for the push SDK's logger com.umeng.message.proguard.v.
package com.umeng.message.proguard;

import android.util.Log;

public class v {
	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
