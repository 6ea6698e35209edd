/*
 * Shows a short toast through the app-wide Library context, so callers need no activity at hand.
 */
package com.nordaza.code.util;

import android.widget.Toast;

import com.nordaza.code.base.Library;

public class ToastUtil {

	public static void toast(String text) {
		Toast.makeText(Library.context, text, Toast.LENGTH_SHORT).show();
	}
}
