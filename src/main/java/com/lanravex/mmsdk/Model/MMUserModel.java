/*
 * Holds the logged-in user's session and profile: id, name, token, signature, timestamp, phone and
 * real-name status, membership level, and third-party login ids. createModelFromJsonObject reads
 * them all through a JsonBuilde from JsonUtils.seleJson. Callers can then update binding,
 * real-name, avatar, nickname and similar fields through setters, and toString gives a short
 * summary.
 */
package com.lanravex.mmsdk.Model;

import com.lanravex.mmsdk.utils.JsonBuilde;
import com.lanravex.mmsdk.utils.JsonUtils;

import org.json.JSONObject;

public class MMUserModel extends MMBaseModel {
	private String uid;					// 用户ID
	private String userName;			// 用户名
	private String token;				// 用户令牌
	private String sign;				// 用户签名
	private long timeSpan;				// 时间戳
	private boolean isBindPhone; 		// 是否绑定手机号
	private boolean isAuth;				// 是否实名认证
	private boolean isShowAuth; 		// 是否显示实名认证
	private boolean isAdult; 		// 是否成年
	private String realName;            // 会员真实姓名
	private String cardID;				// 会员证件号码
	private String score;				// 会员积分 
	private String headImgUrl; 			// 头像路径地址
	private String nickName; 			// 微信/QQ登陆昵称
	private String unionId; 			// 移动用户唯一标识
	private String openId; 			// 微信/QQ唯一标识
	private String phoneNo; 			// 用户手机号
	private boolean isHoliday; 			// 是否为节假日, true为节假日, false为非节假日.
	private String levelDate;			// 会员到期时间
	private String levelId; 		// 会员等级ID
	private String levelName;       // 会员名称 
	private int isMember; // 是否为会员

	//登录成功之后得到的基本信息:用户ID,用户名,token,绑定状态等
	@Override
	public void createModelFromJsonObject(JSONObject json) {
		// A null json leaves every field untouched, so a new object keeps its null, false and 0
		// defaults.
		if (json != null) {
			JsonBuilde jsonBuilde = JsonUtils.seleJson(json);
			uid = jsonBuilde.getString("uid");
			userName = jsonBuilde.getString("userName");
			token = jsonBuilde.getString("token");
			sign = jsonBuilde.getString("sign");
			timeSpan = jsonBuilde.getLong("timeSpan");
			isBindPhone = jsonBuilde.getBoolean("isBindPhone");
			isAuth = jsonBuilde.getBoolean("isAuth");
			// The key is "adult", not "isAdult".
			isAdult = jsonBuilde.getBoolean("adult");
			isShowAuth = jsonBuilde.getBoolean("isShowAuth");
			realName = jsonBuilde.getString("realName");
			cardID = jsonBuilde.getString("cardID");
			score = jsonBuilde.getString("score");
			isMember = jsonBuilde.getInt("isMember");
			levelId = jsonBuilde.getString("levelId");
			levelName = jsonBuilde.getString("levelName");
			levelDate = jsonBuilde.getString("levelDate");
			headImgUrl = jsonBuilde.getString("headImgUrl");
			nickName = jsonBuilde.getString("nickName");
			unionId = jsonBuilde.getString("unionId");
			openId = jsonBuilde.getString("openId");
			phoneNo = jsonBuilde.getString("phoneNo");
			// The key is "holiday", without the "is" prefix that the field name has.
			isHoliday = jsonBuilde.getBoolean("holiday");
		}
	}
	
	
	public boolean isAuth() {
		return isAuth;
	}


	/**
	 * Writes the same field as setIsAuth.
	 */
	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	/**
	 * Changes only this object's copy; nothing is written back to JSON or storage.
	 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}
	@Override
	public String toString() {
		// Includes only uid, userName, sign, token, isBindPhone, unionId and isHoliday; realName,
		// cardID, phoneNo and the membership fields are left out. Values are joined by string
		// concatenation, so a null field appears as the text null.
		return "{\"uid\":"+uid+",\"userName\":"+userName+",\"sign\":"+sign+",\"token\":"+token+",\"isBindPhone\":"+isBindPhone +
				"\"unionId\":" + unionId + "\"isHoliday\":" + isHoliday + "}" ;
	}

	public long getTimeSpan() {
		return timeSpan;
	}
	
	public String getUid() {
		return uid;
	}

	public String getSign() {
		return sign;
	}
	
	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isBindPhone() {
		return isBindPhone;
	}


	public void setBindPhone(boolean isBindPhone) {
		this.isBindPhone = isBindPhone;
	}


	public String getRealName() {
		return realName;
	}


	public String getCardID() {
		return cardID;
	}


	public String getScore() {
		return score;
	}


	/**
	 * Returns the raw "isMember" int; the values it can take are not checked here.
	 */
	public int getIsMember() {
		return isMember;
	}


	public String getLevelId() {
		return levelId;
	}


	public String getLevelName() {
		return levelName;
	}
	
	/**
	 * Same effect as setAuth; both overwrite isAuth.
	 */
	public void setIsAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}


	public String getLevelDate() {
		return levelDate;
	}
	public boolean isShowAuth() {
		return isShowAuth;
	}


	public String getHeadImgUrl() {
		return headImgUrl;
	}


	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOpenId() {
		return openId;
	}


	public String getPhoneNo() {
		return phoneNo;
	}
	
	public String getUnionId() {
		return unionId;
	}


	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}


	public boolean isAdult() {
		return isAdult;
	}


	public void setAdult(boolean isAdult) {
		this.isAdult = isAdult;
	}


	public boolean isHoliday() {
		return isHoliday;
	}


	public void setHoliday(boolean isHoliday) {
		this.isHoliday = isHoliday;
	}	
	
}
