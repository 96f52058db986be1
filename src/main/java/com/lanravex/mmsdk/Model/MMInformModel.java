/*
 * Parses one page of the notice list. The paging counters and the "items" array are read through a
 * JsonBuilde from JsonUtils.seleJson, and the array is passed to MMInformItemModel.modelsWithArray
 * to build the entries.
 */
package com.lanravex.mmsdk.Model;

import com.lanravex.mmsdk.utils.JsonBuilde;
import com.lanravex.mmsdk.utils.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告消息Model
 */
public class MMInformModel extends MMBaseModel {
	private List<MMInformItemModel> mItemModels;

	private int totalItems;		     // 公告列表总数
	private int currentPage;         // 当前页数
	private int  itemsPrePage;       // 每页公告数量
	private int totalPages;          // 总页数

	@Override
	public void createModelFromJsonObject(JSONObject json){
		JsonBuilde jsonBuilde = JsonUtils.seleJson(json);
		this.totalItems = jsonBuilde.getInt("totalItems");
		this.currentPage = jsonBuilde.getInt("currentPage");
		this.itemsPrePage = jsonBuilde.getInt("itemsPrePage");
		this.totalPages = jsonBuilde.getInt("totalPages");
		
		JSONArray array = jsonBuilde.getJSONArray("items");
		// mItemModels is replaced on every call with the list built from the "items" array.
		mItemModels = MMInformItemModel.modelsWithArray(array);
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


	public List<MMInformItemModel> getItemModels() {
		return mItemModels;
	}
	 
	
	

}
