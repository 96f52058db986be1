/*
 * One payment method: flag, name, sort order and icon URL. modelsWithArray parses an array
 * strictly and then sorts the result by sortOrder in ascending order for MMPayTypeModel.
 */
package com.lanravex.mmsdk.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMPayTypeItemModel extends MMBaseModel {
	private String payFlag;
	private String payName;
	private int sortOrder;
	private String iconUrl;
	

	@Override
	public void createModelFromJsonObject(JSONObject json) throws JSONException {
		// All four keys are required; a missing one throws JSONException.
		payFlag = json.getString("payFlag");
		sortOrder = json.getInt("sortOrder");
		payName = json.getString("payName");
		iconUrl = json.getString("iconUrl");
	}
	
	public static ArrayList<MMPayTypeItemModel> modelsWithArray(JSONArray array) {
		ArrayList<MMPayTypeItemModel> aList = new ArrayList<MMPayTypeItemModel>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				MMPayTypeItemModel model = new MMPayTypeItemModel();
				model.createModelFromJsonObject(jsonObject);
				aList.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// After a parse failure the list is empty, so the sort below has nothing to order.
			aList.clear();
		}
		
		// Sorts in ascending sortOrder, e.g. orders 3, 1, 2 come out as 1, 2, 3. Collections.sort
		// is stable, so entries with equal sortOrder keep the server's order.
		Collections.sort(aList, new Comparator<MMPayTypeItemModel>() {
			@Override
			public int compare(MMPayTypeItemModel lhs, MMPayTypeItemModel rhs) {
				// A negative result puts lhs first; e.g. 1 - 3 = -2 places the item with order 1
				// ahead of the one with order 3.
				return lhs.getSortOrder() - rhs.getSortOrder();
			}
		});
		
		return aList;
	}	
	
	public String getPayFlag() {
		return payFlag;
	}

	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}	
	
}
