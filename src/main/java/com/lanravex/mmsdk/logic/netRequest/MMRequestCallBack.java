package com.lanravex.mmsdk.logic.netRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求回调
 * */
public interface MMRequestCallBack {
	
	/**
	 * 请求完成回调
	 * */
	public void onReqFinished(HashMap<String, String> requestParamMap,MMResult mmResult,JSONObject jsonObject);

}
