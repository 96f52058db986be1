/*
 * Opens QQ chat links from a service web page: init opens a wait page for wpa.b.qq URLs,
 * webQQOperate hands mqqwpa: links to the system under REQUEST_QQ_CODE, and onActivityResult
 * closes the dialog when that code comes back.
 */
package com.lanravex.mmsdk.logic.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lanravex.mmsdk.logic.MMOpenWindow;
import com.lanravex.mmsdk.ui.view.MMWebView;
import com.lanravex.mmsdk.utils.ToastUtils;

public class MMWebQQLogic {
	
	public static int REQUEST_QQ_CODE=19994;
	
	public static void init(String url){
		if(url.contains("wpa.b.qq")){//使用QQ方式
			MMOpenWindow.openWaitPage(url, MMWebView.QQ_SERVICE_WEB_TYPE);
		}
	}
	
	/**
	 * Always returns false, even after a launch; a missing handler only prints the stack trace and
	 * shows a toast.
	 */
	public static boolean webQQOperate(Activity activity,String url, WebView web_qq){
		if(url.startsWith("mqqwpa:")){
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivityForResult(intent, REQUEST_QQ_CODE);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.ToastShort("未安装QQ");
			}
		}
		return false;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_QQ_CODE){
			MMOpenWindow.closeDialog();
		}
	}
}
