package com.nordaza.code.activity.read;

import com.nordaza.code.base.TitleOnlyActivity;

/** A plain screen; its tile is hidden in this configuration. */
public class ReadActivity extends TitleOnlyActivity {

	public ReadActivity() {
		super("课本阅读");
	}
}
