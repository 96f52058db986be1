/*
 * Payment options for one order: the sorted method list from "payTypeList" and the coupon from
 * "payCoupon".
 */
package com.lanravex.mmsdk.Model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MMPayTypeModel extends MMBaseModel {
	private ArrayList<MMPayTypeItemModel> payTypeList;
	private MMPayCouponModel payCouponModel;
	
	@Override
	public void createModelFromJsonObject(JSONObject json) throws JSONException {
		// A missing "payTypeList" throws here, before any field is assigned.
		payTypeList = MMPayTypeItemModel.modelsWithArray(json.getJSONArray("payTypeList"));
		payCouponModel = new MMPayCouponModel();
		// If "payCoupon" is absent, getJSONObject throws after payTypeList and a fresh, blank
		// payCouponModel are already set, so the object is left half filled.
		payCouponModel.createModelFromJsonObject(json.getJSONObject("payCoupon"));
	}

	public ArrayList<MMPayTypeItemModel> getPayTypeList() {
		return payTypeList;
	}
	
	public void setPayTypeList(ArrayList<MMPayTypeItemModel> payTypeList) {
		this.payTypeList = payTypeList;
	}

	public MMPayCouponModel getPayCouponModel() {
		return payCouponModel;
	}

}
