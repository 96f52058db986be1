/*
 * One unpaid order: order number, pay and coupon amounts, creation date and status, all kept as
 * the strings received. Each key is read with jsonToString, so a missing key gives "" and parsing
 * does not fail.
 */
package com.lanravex.mmsdk.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class MMNonPaymentModel extends MMBaseModel{
	/**
	 * The fields are package-private, so other classes in this package can read them without the
	 * getters.
	 */
	String orderSn;
	String payMoney;
	String couponMoney;
	String createDate;
	String payStatus;

	@Override
	public void createModelFromJsonObject(JSONObject json) throws JSONException {
		orderSn = jsonToString(json, "orderSn");
		payMoney = jsonToString(json, "payMoney");
		couponMoney = jsonToString(json, "couponMoney");
		createDate = jsonToString(json, "createDate");
		payStatus = jsonToString(json, "payStatus");
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getPayStatus() {
		return payStatus;
	}

}
