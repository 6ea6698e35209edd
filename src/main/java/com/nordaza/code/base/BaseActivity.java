/*
 * Base of the screens. setTitledContent stacks the title bar over a screen's content and then
 * calls onViewsReady, which calls initTitleBar. Because of that order, a subclass must set every
 * field initTitleBar reads before it calls setTitledContent. The class also offers a network check
 * and the toast shown after a payment.
 */
package com.nordaza.code.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.xinqidian.R;

/**
 * Base of every screen: the title bar of R.layout.titlebar_activity, the network check and the
 * message shown after a payment.
 */
public class BaseActivity extends Activity {

	/** Fills the title bar; called by onViewsReady. */
	protected void initTitleBar() {
	}

	/** Called once the screen's views are bound. */
	protected void onViewsReady() {
		initTitleBar();
	}

	/** Shows the title bar above the given content and binds it. */
	protected void setTitledContent(View content) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Inflated against root only to get its layout params, then added by hand on the next
		// lines.
		View titleView = LayoutInflater.from(this).inflate(R.layout.titlebar_activity, root, false);
		// Scaled by the factor Library derives from the screen width.
		RelayoutViewTool.relayoutViewWithScale(titleView, Library.titleBarScale);
		root.addView(titleView);
		// -1 is MATCH_PARENT, so the content fills what the title bar leaves.
		root.addView(content, new LinearLayout.LayoutParams(-1, -1));
		// Set before onViewsReady so that findViewById in initTitleBar finds the title views.
		setContentView(root);
		onViewsReady();
	}

	public void setTitleText(String title) {
		((TextView) findViewById(R.id.titlebar_title)).setText(title);
	}

	public void setRightButton(String text, OnClickListener listener) {
		// The right button becomes visible only when this is called.
		Button button = (Button) findViewById(R.id.titlebar_right);
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Tells the user how a payment ended. */
	public void handlePayResponse(int orderStatus, boolean isSuccess, String backInfo,
			String backActionUrl, String appInfo) {
		// backInfo is appended after a colon when it is not empty; the other values don't change
		// the text.
		ToastUtil.toast((isSuccess ? "支付成功" : "支付未完成")
				+ (CheckUtil.isEmpty(backInfo) ? "" : "：" + backInfo));
	}
}
