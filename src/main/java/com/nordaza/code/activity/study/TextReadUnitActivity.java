/*
 * Reuses the unit screen of PointReadUnitActivity and changes only the adapter its rows come from.
 */
package com.nordaza.code.activity.study;

import android.widget.BaseExpandableListAdapter;

import com.nordaza.code.activity.study.adapter.TextReadUnitAdapter;

/** The chosen book's units for reading the texts aloud. */
public class TextReadUnitActivity extends PointReadUnitActivity {

	@Override
	protected BaseExpandableListAdapter createAdapter() {
		return new TextReadUnitAdapter(this, this);
	}
}
