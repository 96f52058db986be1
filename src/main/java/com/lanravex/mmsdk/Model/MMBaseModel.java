/*
 * Base for the response models: each subclass fills itself in createModelFromJsonObject and may
 * use the two lenient readers here, which return a default instead of throwing.
 */
package com.lanravex.mmsdk.Model;

import com.lanravex.mmsdk.utils.MMLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MMBaseModel {
	
	abstract public void createModelFromJsonObject(JSONObject jsonObject) throws JSONException;
	
	public String jsonToString (JSONObject jsonObject, String key) {
		String result = "";
		try {
			result = jsonObject.getString(key);
		} catch (Exception e) {
			MMLog.isExceptionInfo(e);
		}
		return result;
	}
	
	public int jsonToInt (JSONObject jsonObject, String key) {
		int result = 0;
		try {
			result = jsonObject.getInt(key);
		} catch (Exception e) {
			MMLog.isExceptionInfo(e);
		}
		return result;
	}
	

}
