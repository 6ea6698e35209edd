/*
 * Walks a view tree depth-first and multiplies each view's fixed size, margins, paddings and text
 * size by one factor, changing the views in place. Calls compound, so running it twice on one tree
 * scales by the square of the factor.
 */
package com.nordaza.code.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Scales a layout drawn for the design width: sizes, margins, paddings and text sizes. */
public class RelayoutViewTool {

	public static void relayoutViewWithScale(View view, float scale) {
		// A factor of exactly 1 would change nothing, so the walk is skipped.
		if (view == null || scale == 1f) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// Only positive sizes are fixed pixels; MATCH_PARENT and WRAP_CONTENT are negative and
			// stay as they are. Results truncate, e.g. 45 × 1.5 = 67.5 becomes 67.
			if (params.width > 0) {
				params.width = (int) (params.width * scale);
			}
			if (params.height > 0) {
				params.height = (int) (params.height * scale);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
				m.setMargins((int) (m.leftMargin * scale), (int) (m.topMargin * scale),
						(int) (m.rightMargin * scale), (int) (m.bottomMargin * scale));
			}
		}
		view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
				(int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// getTextSize is in pixels, so the new size is set in pixels to avoid a second density
			// conversion.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				relayoutViewWithScale(group.getChildAt(i), scale);
			}
		}
	}
}
