/*
 * Defines the public SDK surface as an abstract class whose every method has an empty body, so a
 * subclass overrides only what it supports and any call it leaves out does nothing. It covers
 * setup and account calls, payment, a floating control, callback setters, and hooks for the host
 * Activity's lifecycle, permission and activity-result events.
 */
package com.lanravex.mmsdk.publicapi;

import android.app.Activity;
import android.content.Intent;

import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.publicapi.interfaces.BindPhoneCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.InitCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginOutCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.OnlineTimeCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.PayCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.SwitchAccountCallBack;

import java.util.HashMap;
import java.util.Map;

public abstract class IMMAPI {

	/**
	 * Does nothing in the base class, so InitCallBack is never called unless a subclass calls it.
	 */
	public void init(final Activity context, String gameCode, HashMap extendParam, final InitCallBack initCallBack){};
	public void login(){};
	public void contactService() {};
	public void login(String username,String password){};
	public void logout(){};
	public void showUserCenter(){};
	public void bindPhone(){};
	
	public void pay(PayInfo payInfo){};
	public void showFloat(){};
	public void showFloat(int x, double y) {};
	public void hideFloat(){};
	public void setBindCallBack(BindPhoneCallBack bindCallBack){};
	public void setLogoutCallBack(LoginOutCallBack logoutCallBack){};
	public void setLoginCallBack(LoginCallBack loginCallBack){};
	public void setPayCallBack(PayCallBack payCallBack){};
	public void onExit() {};
	
	/**
	 * A subclass receives the host Activity's results here, while the base body ignores them.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {};
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {};
	public void onStop() {};
	public void onStart() {};
	public void onResume(Activity context) {};
	public void onPause() {};
	public void onDestroy() {};
	public void onBackPressed() {};
	public void onRestart() {};
	public void weixinLogin(String appId){};
	public void qqLogin(String appId){};
	/**
	 * A generic entry point selected by methodKey; the base ignores the key and the params and
	 * never calls callBack.
	 */
	public  void callExtendMethod(String methodKey, Map params, final ExtendCallBack callBack){};//调用额外的方法

	public void onWXonCreate(Activity context) {}

	public void accountLogin() {}

	public void quickLogin() {}

	/**
	 * The base ignores every argument and never calls callBack.
	 */
	public void onlineTime(String time, int uid, int total, OnlineTimeCallBack callBack) {}

	public void setSwitchAccountListener(SwitchAccountCallBack switchAccountCallBack) {}
}
