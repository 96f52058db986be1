/*
 * Coupon details used at payment: description, par value, coupon-user id and next-coupon text.
 * Each is read with jsonToString, so missing keys become "". MMPayTypeModel fills this model from
 * its "payCoupon" object.
 */
package com.lanravex.mmsdk.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class MMPayCouponModel extends MMBaseModel {
	String desc;
	String parValue;
	String couponUserId;
	String nextCouponDesc;

	@Override
	public void createModelFromJsonObject(JSONObject json)
			throws JSONException {
		desc = jsonToString(json,"desc");
		parValue = jsonToString(json,"parValue");
		couponUserId = jsonToString(json,"couponUserId");
		nextCouponDesc = jsonToString(json,"nextCouponDesc");
	}

	public String getDesc() {
		return desc;
	}

	public String getParValue() {
		return parValue;
	}

	public String getCouponUserId() {
		return couponUserId;
	}

	public String getNextCouponDesc() {
		return nextCouponDesc;
	}
	
	

}
