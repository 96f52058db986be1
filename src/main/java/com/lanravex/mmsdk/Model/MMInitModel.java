/*
 * Holds the SDK start-up settings sent by the server: login and float-button flags, the menu list,
 * the float icon, the package source URL, MD5 and version, and the upload-log switch and timeout.
 * Parsing reads everything through a JsonBuilde and converts the timeout from seconds to
 * milliseconds. It also saves a non-empty souceVer to the "MMSDK" shared preferences of
 * MMContext's game activity.
 */
package com.lanravex.mmsdk.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.utils.JsonBuilde;
import com.lanravex.mmsdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MMInitModel extends MMBaseModel {
	private int isFastLogin;				// 是否需要快速登录
	private int isShowDock;					// 是否显示浮标
	private ArrayList<MMMenuItemModel> menuList;		// 菜单列表
	private String floatIconUrl;			// 浮标图片地址
	private String souceUrl;				// 游戏加固包下载地址
	private String souceMd5;				// 游戏加固包MD5值
	private String souceVer;			// 游戏加固包版本值
	private int uploadLogTimeout = 10 * 1000; // 上传异常日志超时时间(毫秒, 服务端下发单位为秒)
	/**
	 * True only when the server sends exactly "1" for "uploadLogSwitch".
	 */
	private boolean uploadLogSwitch; 

	@Override
	public void createModelFromJsonObject(JSONObject jsonObject) {
		JsonBuilde jsonBuilde = JsonUtils.seleJson(jsonObject);
		this.isFastLogin = jsonBuilde.getInt("isFastLogin");
		this.isShowDock = jsonBuilde.getInt("isShowDock");
		JSONArray array = jsonBuilde.getJSONArray("menuList");
		// modelsWithArray returns an empty list if any menu entry throws JSONException.
		this.menuList = MMMenuItemModel.modelsWithArray(array);
		this.floatIconUrl = jsonBuilde.getString("floatIconUrl");
		this.souceUrl = jsonBuilde.getString("souceUrl");
		this.souceMd5 = jsonBuilde.getString("souceMd5");
		this.souceVer = jsonBuilde.getString("souceVer");
		this.uploadLogSwitch = "1".equals(jsonBuilde.getString("uploadLogSwitch"));
		String timeoutLimit = jsonBuilde.getString("uploadLogTimeout");
		// An empty value or the text "null" keeps the 10000 ms default; otherwise the seconds are
		// scaled, e.g. "30" becomes 30000. A non-numeric string makes parseInt throw
		// NumberFormatException, which this method does not catch.
		if (!TextUtils.isEmpty(timeoutLimit) && !"null".equals(timeoutLimit)) {
			this.uploadLogTimeout = Integer.parseInt(timeoutLimit) * 1000;
		}
		if(!TextUtils.isEmpty(souceVer)){
			// commit writes synchronously. The version is stored under the key "souceVer", so it
			// persists after this object is gone.
			SharedPreferences sPreferences = MMContext.getGameActivity().getSharedPreferences("MMSDK", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putString("souceVer", souceVer);
			editor.commit();
		}
	}

	public int getIsFastLogin() {
		return isFastLogin;
	}

	public String getFloatIconUrl() {
		return floatIconUrl;
	}

	public String getSouceUrl() {
		return souceUrl;
	}

	public String getSouceMd5() {
		return souceMd5;
	}

	public int getUploadLogTimeout() {
		return uploadLogTimeout;
	}

	public boolean getUploadLogSwitch() {
		return uploadLogSwitch;
	}

	public int getIsShowDock() {
		return isShowDock;
	}
	
}
