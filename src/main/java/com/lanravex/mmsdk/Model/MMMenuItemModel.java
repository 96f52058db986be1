/*
 * Describes one float-menu entry: title, icon, message count, web view size, external-browser
 * flag, title bar style, URL and extra parameter. createModelFromJsonObject reads every key
 * strictly. modelsWithArray builds the list used for MMInitModel's "menuList" and drops the whole
 * list if one entry is bad.
 */
package com.lanravex.mmsdk.Model;

import com.lanravex.mmsdk.utils.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMMenuItemModel extends MMBaseModel {
	private int floatPilotType;		// 浮标标志位
	private String itemTitle;		// 菜单标题
	private String itemUrl;		// 菜单对应的icon地址
	private int msgCount;		// 消息数字显示
	private int webWidth;		// 浏览器要显示的宽度
	private int webHeight;		// 浏览器要显示的高度
	private int bExternalWeb;		// 是否外部浏览器打开
	private int titleBarStyle;	// 标题栏显示样式
	private String webUrl;		// 网页url地址
	private String nextParam;	// 扩展参数

	@Override
	public void createModelFromJsonObject(JSONObject json) throws JSONException {
		// org.json getInt and getString throw JSONException for a missing key, so all ten keys are
		// required.
		floatPilotType = json.getInt("floatPilotType");
		itemTitle = json.getString("itemTitle");
		itemUrl = json.getString("itemUrl");
		msgCount = json.getInt("msgCount");
		webWidth = json.getInt("webWidth");
		webHeight = json.getInt("webHeight");
		// A negative size is replaced by the screen size, e.g. webWidth -1 becomes
		// DeviceInfo.getI().getScreenWidth(); 0 and positive values are kept as sent. These
		// replacements run before the remaining keys are read, so they happen even if a later key
		// fails.
		if (webWidth < 0) {
			webWidth = DeviceInfo.getI().getScreenWidth();
		}
		if (webHeight < 0) {
			webHeight = DeviceInfo.getI().getScreenHeight();
		}
		bExternalWeb = json.getInt("bExternalWeb");
		titleBarStyle = json.getInt("titleBarStyle");
		webUrl = json.getString("webUrl");
		nextParam = json.getString("nextParam");
	}
	
	public static ArrayList<MMMenuItemModel> modelsWithArray(JSONArray array) {
		ArrayList<MMMenuItemModel> aList = new ArrayList<MMMenuItemModel>();
		try {
			// Builds one model per array element, in array order.
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				MMMenuItemModel model = new MMMenuItemModel();
				model.createModelFromJsonObject(jsonObject);
				aList.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Clearing drops the entries already added, so the result holds every entry or none;
			// e.g. if entry 2 of 5 lacks "webUrl", an empty list is returned. Only JSONException
			// is caught.
			aList.clear();
		}
		return aList;
	}	
	
	public int getFloatPilotType() {
		return floatPilotType;
	}
	
	public void setFloatPilotType(int floatPilotType) {
		this.floatPilotType = floatPilotType;
	}
	
	public String getItemTitle() {
		return itemTitle;
	}
	
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public int getWebWidth() {
		return webWidth;
	}

	public void setWebWidth(int webWidth) {
		this.webWidth = webWidth;
	}

	public int getWebHeight() {
		return webHeight;
	}

	public void setWebHeight(int webHeight) {
		this.webHeight = webHeight;
	}

	public int getbExternalWeb() {
		return bExternalWeb;
	}

	public void setbExternalWeb(int bExternalWeb) {
		this.bExternalWeb = bExternalWeb;
	}

	public int getTitleBarStyle() {
		return titleBarStyle;
	}

	public void setTitleBarStyle(int titleBarStyle) {
		this.titleBarStyle = titleBarStyle;
	}

	
	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getNextParam() {
		return nextParam;
	}

	public void setNextParam(String nextParam) {
		this.nextParam = nextParam;
	}
	
}
