package com.nordaza.code.activity.practice;

import android.os.Bundle;
import android.widget.TextView;

import com.nordaza.code.base.BaseActivity;

/** A plain screen; its tile is hidden in this configuration. */
public class PracticeUnitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitledContent(new TextView(this));
	}

	@Override
	protected void initTitleBar() {
		setTitleText("课本练习");
	}
}
