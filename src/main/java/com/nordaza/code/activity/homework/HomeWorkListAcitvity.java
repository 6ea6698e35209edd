package com.nordaza.code.activity.homework;

import android.os.Bundle;
import android.widget.TextView;

import com.nordaza.code.base.BaseActivity;

/** A plain screen; its tile is hidden in this configuration. */
public class HomeWorkListAcitvity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitledContent(new TextView(this));
	}

	@Override
	protected void initTitleBar() {
		setTitleText("作业");
	}
}
