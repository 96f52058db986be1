/*
 * One notice entry: url, title, isNew flag and creation date. The static modelsWithArray does the
 * parsing, reading each element through JsonUtils.seleJson. MMInformModel calls it for its "items"
 * array.
 */
package com.lanravex.mmsdk.Model;

import com.lanravex.mmsdk.utils.JsonBuilde;
import com.lanravex.mmsdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMInformItemModel extends MMBaseModel{
	private int isNew;
	private String url;
	private String title; 
	private String createDate;

	@Override
	public void createModelFromJsonObject(JSONObject json) throws JSONException {}
	
	public static List<MMInformItemModel> modelsWithArray(JSONArray array) {
		List<MMInformItemModel> aList = new ArrayList<MMInformItemModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = null;
			try {
				// A JSONException is printed and not rethrown; jsonObject then stays null for the
				// calls below.
				jsonObject = array.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsonBuilde jsonBuilde = JsonUtils.seleJson(jsonObject);
			MMInformItemModel model = new MMInformItemModel();
			model.setUrl(jsonBuilde.getString("url"));
			model.setTitle(jsonBuilde.getString("title"));
			model.setIsNew(jsonBuilde.getInt("isNew"));
			// createDate is read with the base class's jsonToString and not with the JsonBuilde,
			// so a missing key gives "". There is no setter, so the field is assigned directly.
			model.createDate = model.jsonToString(jsonObject, "createDate");
			aList.add(model);
		}
		return aList;
	}

	public int getIsNew() {
		return isNew;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
	
	/**
	 * Returns createDate, the "createDate" string as received.
	 */
	public String getDateTime() {
		return createDate;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
