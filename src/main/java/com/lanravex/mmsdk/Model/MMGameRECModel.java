/*
 * Parses one page of the game recommendation list: four paging counters plus an "items" array
 * whose elements each become an MMGameRECItemModel.
 */
package com.lanravex.mmsdk.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMGameRECModel extends MMBaseModel {
	
	private List<MMGameRECItemModel> mItemModels;

	private int totalItems;		     // 游戏列表总数
	private int currentPage;         // 当前页数
	private int  itemsPrePage;       // 每页游戏数量
	private int totalPages;          // 总页数

	@Override
	public void createModelFromJsonObject(JSONObject json) throws JSONException {
		// The counters go through jsonToInt, so a missing one reads as 0.
		totalItems = jsonToInt(json, "totalItems");
		currentPage = jsonToInt(json, "currentPage");
		itemsPrePage = jsonToInt(json, "itemsPrePage");
		totalPages = jsonToInt(json, "totalPages");
		
		// Unlike the counters, a missing "items" key throws JSONException here. The counters are
		// already overwritten, but mItemModels keeps its previous value (null on the first parse)
		// because the new list is created only after this line.
		JSONArray array = json.getJSONArray("items");
		mItemModels = new ArrayList<MMGameRECItemModel>();
		for (int i = 0; i < array.length(); i++) {
			MMGameRECItemModel gameRECItemModel = new MMGameRECItemModel();
			// getJSONObject throws if an element is not an object, which ends the parse with the
			// new list partly filled.
			gameRECItemModel.createModelFromJsonObject(array.getJSONObject(i));
			mItemModels.add(gameRECItemModel);
		}
	}


	public List<MMGameRECItemModel> getItemModels() {
		return mItemModels;
	}


	public int getTotalItems() {
		return totalItems;
	}


	public int getCurrentPage() {
		return currentPage;
	}


	public int getItemsPrePage() {
		return itemsPrePage;
	}


	public int getTotalPages() {
		return totalPages;
	}


	
	 
	
	

}
