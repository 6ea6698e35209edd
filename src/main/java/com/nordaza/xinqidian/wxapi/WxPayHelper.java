/*
 * Copies a server-made WeChat order field by field into a PayReq and sends it through an API
 * object that is created and registered with the order's app id on every call. getInstance always
 * returns the one shared helper.
 */
package com.nordaza.xinqidian.wxapi;

import android.content.Context;

import com.nordaza.code.model.PayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Hands an order to WeChat Pay through the WeChat Open SDK. */
public class WxPayHelper {

	private static final WxPayHelper instance = new WxPayHelper();

	public static WxPayHelper getInstance(Context context) {
		return instance;
	}

	/** Returns whether the order reached WeChat (never without a WeChat app). */
	public boolean pay(Context context, PayEntity.WxOrder order) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, order.appid);
		api.registerApp(order.appid);
		PayReq req = new PayReq();
		req.appId = order.appid;
		req.partnerId = order.partnerid;
		req.prepayId = order.prepayid;
		req.nonceStr = order.noncestr;
		req.timeStamp = order.timestamp;
		req.packageValue = order.packageValue;
		req.sign = order.sign;
		return api.sendReq(req);
	}
}
