/*
 * Shows an empty body under a title bar holding the title a subclass passes to the constructor.
 */
package com.nordaza.code.base;

import android.os.Bundle;
import android.widget.TextView;

/** A plain screen that shows only its title. */
public class TitleOnlyActivity extends BaseActivity {

	private final String title;

	protected TitleOnlyActivity(String title) {
		// Set at construction, so it is ready when setTitledContent calls initTitleBar.
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitledContent(new TextView(this));
	}

	@Override
	protected void initTitleBar() {
		setTitleText(title);
	}
}
