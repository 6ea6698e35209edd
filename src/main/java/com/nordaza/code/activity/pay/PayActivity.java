/*
 * Buys a module in two requests. getPayOrder creates an order at payPath and the parsed order goes
 * to the callback's onWeChatPay; then queryOrder fetches the order's status, and report passes it
 * to onPayResult and finishes the screen. payPath and payCallback are static and shared by all
 * instances, so both must be set before this screen starts.
 */
package com.nordaza.code.activity.pay;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.ext.RequestInfo.NetRequestCallback;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.PayEntity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;

/**
 * Buys a module: gets the order for the pay path from the backend, hands it to the callback's
 * WeChat payment, then reports the order's outcome through the callback and finishes.
 */
public class PayActivity extends BaseActivity {

	public interface PayCallback {
		void onPayResult(Context context, int order_status, boolean isSuccess, String backInfo,
				String backActionUrl, String appInfo);

		void onWeChatPay(Context context, PayEntity pay);
	}

	/**
	 * Joined to the server address by NetLoading.getPayOrder.
	 */
	private static String payPath = "";
	private static PayCallback payCallback = null;
	private int appid = 0;

	public static void setPayPath(String path) {
		payPath = path;
	}

	public static void setPayCallback(PayCallback callback) {
		payCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView statusView = new TextView(this);
		statusView.setText("正在获取订单…");
		setTitledContent(statusView);
		// Put by BaseNewReadActivity, and 0 when absent; it is sent with the order and returned as
		// appInfo in report.
		appid = getIntent().getIntExtra("appid", 0);
		NetLoading.getInstance().getPayOrder(this, payPath, appid, new NetRequestCallback() {
			@Override
			public void requestSuccess(Exception ex, int statusCode, String response, boolean isCache) {
				PayEntity pay = parse(statusCode, response);
				if (pay == null) {
					report(0, "订单创建失败");
					return;
				}
				payCallback.onWeChatPay(PayActivity.this, pay);
				// The status query starts as soon as onWeChatPay returns, using the order id from
				// the creation answer.
				queryOrder(pay.data.order_id);
			}
		});
	}

	@Override
	protected void initTitleBar() {
		setTitleText("支付");
	}

	private static PayEntity parse(int statusCode, String response) {
		// Any status but 200 skips parsing. A parsed answer also needs code 200 and a data object,
		// so every failure gives null.
		PayEntity pay = statusCode == 200 ? ModelParser.parseModel(response, PayEntity.class) : null;
		return CheckUtil.isEmpty(pay) || !pay.CheckCode() || pay.data == null ? null : pay;
	}

	private void queryOrder(final String orderId) {
		NetLoading.getInstance().queryOrder(this, orderId, new NetRequestCallback() {
			@Override
			public void requestSuccess(Exception ex, int statusCode, String response, boolean isCache) {
				PayEntity order = parse(statusCode, response);
				if (order == null) {
					report(0, "订单" + orderId + "查询失败");
				} else {
					// Only status 1 counts as paid; report turns that into isSuccess.
					report(order.data.order_status,
							"订单" + orderId + (order.data.order_status == 1 ? "已支付" : "未支付"));
				}
			}
		});
	}

	private void report(int orderStatus, String info) {
		if (payCallback != null) {
			// backActionUrl is always empty here, and appInfo carries the appid as text, e.g. "7".
			payCallback.onPayResult(this, orderStatus, orderStatus == 1, info, "",
					String.valueOf(appid));
		}
		// Every answer, network failures included, reaches report, so the screen closes after one
		// attempt.
		finish();
	}
}
