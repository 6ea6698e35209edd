/*
 * Shows a buy button for the reading module named by the stored "appid" preference and titles the
 * screen after it. The button opens PayActivity with that appid.
 */
package com.nordaza.code.activity.newread;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nordaza.code.activity.pay.PayActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.xinqidian.R;

/** The reading module of the stored appid (7 new reading, 10 highlights, 9 the cat reading). */
public class BaseNewReadActivity extends BaseActivity {

	private int appid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setTitledContent, since initTitleBar runs inside that call and picks the
		// title from appid; 7 is used when nothing is stored.
		appid = PreferencesUtil.getPreferences("appid", 7);
		Button buyButton = new Button(this);
		buyButton.setId(R.id.new_read_buy);
		buyButton.setText(R.string.module_buy);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseNewReadActivity.this, PayActivity.class);
				intent.putExtra("appid", appid);
				startActivity(intent);
			}
		});
		setTitledContent(buyButton);
	}

	@Override
	protected void initTitleBar() {
		// 10 and 9 get their own titles; any other appid, the default 7 included, gets
		// module_newread.
		setTitleText(getString(appid == 10 ? R.string.module_highlights
				: appid == 9 ? R.string.module_newreadcat : R.string.module_newread));
	}
}
