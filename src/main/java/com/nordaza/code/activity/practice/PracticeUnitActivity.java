package com.nordaza.code.activity.practice;

import com.nordaza.code.base.TitleOnlyActivity;

/** A plain screen; its tile is hidden in this configuration. */
public class PracticeUnitActivity extends TitleOnlyActivity {

	public PracticeUnitActivity() {
		super("课本练习");
	}
}
