/*
 * A screen that shows only a fixed title in TitleOnlyActivity's title bar.
 */
package com.nordaza.code.activity.music;

import com.nordaza.code.base.TitleOnlyActivity;

/** A plain screen; its tile is hidden in this configuration. */
public class DetailActivity extends TitleOnlyActivity {

	public DetailActivity() {
		super("早晚听");
	}
}
