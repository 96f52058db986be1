/*
 * Receives one request's result object and its decrypted response JSON, or null.
 */
package com.lanravex.mmsdk.logic.netRequest;

import org.json.JSONObject;

/**
 * 请求回调
 * */
public interface MMClientCallBack<T> {

	public void clientFinished(T param,JSONObject json);
	
}
