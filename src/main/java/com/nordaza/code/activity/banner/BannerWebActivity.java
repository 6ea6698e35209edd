/*
 * Opens the web page of the banner passed in the "banner_share_info" extra in a WebView placed
 * under the title bar.
 */
package com.nordaza.code.activity.banner;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.entity.BannerEntity;

/** Shows the page of a banner (extra "banner_share_info") under the title bar. */
public class BannerWebActivity extends BaseActivity {

	private BannerEntity info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setTitledContent, because that call runs initTitleBar, which reads
		// info.title.
		info = (BannerEntity) getIntent().getSerializableExtra("banner_share_info");
		WebView webView = new WebView(this);
		// A plain WebViewClient makes links load inside this WebView instead of leaving the app.
		webView.setWebViewClient(new WebViewClient());
		setTitledContent(webView);
		webView.loadUrl(info.getLocation());
	}

	@Override
	protected void initTitleBar() {
		setTitleText(info.title);
	}
}
