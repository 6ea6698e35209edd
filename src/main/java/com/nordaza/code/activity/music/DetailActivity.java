package com.nordaza.code.activity.music;

import android.os.Bundle;
import android.widget.TextView;

import com.nordaza.code.base.BaseActivity;

/** A plain screen; its tile is hidden in this configuration. */
public class DetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitledContent(new TextView(this));
	}

	@Override
	protected void initTitleBar() {
		setTitleText("早晚听");
	}
}
