/*
 * Holds one recommended game. Six text fields are read from JSON, and three fields that are never
 * read from JSON track download state and user clicks through setters. MMGameRECModel builds one
 * of these for each element of its "items" array.
 */
package com.lanravex.mmsdk.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class MMGameRECItemModel extends MMBaseModel {
	private String gameName;	// 游戏名字
	private String iconUrl;		// icon下载地址
	private String gameDesc;	// 游戏的描述
	private String gameSize;	// 游戏大小
	private String gameType;	// 游戏类型
	private String downUrl;     // 下载地址
	/**
	 * Not parsed from JSON; it starts at 0 and changes only through setGameCurrent.
	 */
	private long gameCurrent;
	/**
	 * Starts at 0 and changes only through setDownState; no values are defined in this class.
	 */
	private int downState = 0; //游戏推荐item的下载状态
	private boolean isUserClickDownload = false; // 用户是否点击过下载
	
	
	@Override
	public void createModelFromJsonObject(JSONObject json) throws JSONException {
		// jsonToString never throws, so a missing key leaves "" instead of failing; the declared
		// JSONException is not raised by this body.
		gameName = jsonToString(json, "gameName");
		iconUrl = jsonToString(json, "iconUrl");
		gameDesc = jsonToString(json, "gameDesc");
		gameSize = jsonToString(json, "gameSize");
		gameType = jsonToString(json, "gameType");
		downUrl = jsonToString(json, "downUrl");
	}


	public String getGameName() {
		return gameName;
	}


	public String getIconUrl() {
		return iconUrl;
	}


	public String getGameDesc() {
		return gameDesc;
	}


	public String getGameSize() {
		return gameSize;
	}


	public String getGameType() {
		return gameType;
	}


	public String getDownUrl() {
		return downUrl;
	}

	public boolean isUserClickDownload() {
		return isUserClickDownload;
	}

	public void setUserClickDownload(boolean isUserClickDownload) {
		this.isUserClickDownload = isUserClickDownload;
	}

	public long getGameCurrent() {
		return gameCurrent;
	}


	public void setGameCurrent(long gameCurrent) {
		this.gameCurrent = gameCurrent;
	}


	public int getDownState() {
		return downState;
	}


	public void setDownState(int downState) {
		this.downState = downState;
	}
	
	
	
}
