/*
 * An order answer whose data carries the order id and status plus the fields a WeChat Pay request
 * takes.
 */
package com.nordaza.code.model;

import com.google.gson.annotations.SerializedName;

/** An order of the pay path, with what WeChat Pay needs. */
public class PayEntity extends BaseModel {

	public WxOrder data;

	public static class WxOrder {
		public String order_id;
		/** 1 once paid. */
		public int order_status;
		public String appid;
		public String partnerid;
		public String prepayid;
		public String noncestr;
		public String timestamp;
		/**
		 * Mapped by name because package is a Java keyword.
		 */
		@SerializedName("package")
		public String packageValue;
		public String sign;
	}
}
