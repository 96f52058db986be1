/*
 * Turns a JSON array of ad entries into MMAdModel objects that each hold the "adImg" and "adUrl"
 * strings. modelsWithArray creates one model per element and calls createModelFromJsonObject on
 * it.
 */
package com.lanravex.mmsdk.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMAdModel extends MMBaseModel {
	private String adImage;
	private String adUrl;
	

	@Override
	public void createModelFromJsonObject(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is absent, so a missing "adImg" or "adUrl"
		// fails the whole entry.
		adImage = json.getString("adImg");
		adUrl = json.getString("adUrl");
	}
	
	public static ArrayList<MMAdModel> modelsWithArray(JSONArray array) {
		ArrayList<MMAdModel> aList = new ArrayList<MMAdModel>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				MMAdModel model = new MMAdModel();
				model.createModelFromJsonObject(jsonObject);
				aList.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// One failing element empties the list, so callers get every entry or none; e.g. three
			// elements where the second lacks "adUrl" return an empty list.
			aList.clear();
		}
		return aList;
	}	
	
	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}	
}
