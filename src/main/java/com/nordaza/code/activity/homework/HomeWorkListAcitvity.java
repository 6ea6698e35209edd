/*
 * Passes a fixed title to TitleOnlyActivity, so the screen shows only that title.
 */
package com.nordaza.code.activity.homework;

import com.nordaza.code.base.TitleOnlyActivity;

/** A plain screen; its tile is hidden in this configuration. */
public class HomeWorkListAcitvity extends TitleOnlyActivity {

	public HomeWorkListAcitvity() {
		super("作业");
	}
}
