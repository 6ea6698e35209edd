/*
 * A Dialog on the given context that adds nothing of its own.
 */
package com.nordaza.code.widget;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
