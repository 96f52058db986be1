/*
 * Routes the URLs met in a payment WebView: result pages are loaded into it, app-scheme links
 * launch external activities under a request code per scheme, and one cashier page reopens as a
 * new web page. Shared static flags link the calls: init clears isSkipFilure, a failed weixin or
 * alipays launch sets it, and onActivityResult checks it before forwarding unknown results to the
 * listener from setPayCallBack.
 */
package com.lanravex.mmsdk.logic.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanravex.mmsdk.logic.MMCallbackManage;
import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.MMOpenWindow;
import com.lanravex.mmsdk.ui.dialog.CommonHintDialog;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.ToastUtils;

public class MMWebPayLogic{
	public static int REQUEST_WEIXIN_CODE=19990;
	public static int REQUEST_ALI_PAY_CODE=19991;
	public static int REQUEST_WEIXIN_KUAIYING_CODE=19902;
	public static int REQUEST_X_PAY_CODE=19903;

	/**
	 * Read under the class lock when a scheme link arrives; while it is true, no external app is
	 * started.
	 */
	public static boolean isClosePay = false;

	public static boolean isCallPay = false;//是否已经调起了支付宝,或者微信

	public static boolean isSkipFilure = false;//调起支付失败后置为true，用以屏蔽之后的支付结果回调
	
	public MMWebPayLogic(){
		isCallPay =false;
	}
	
	private static String mAliToken;//支付宝返回的token；用以继续h5支付
	
	/**
	 * Returns true for the two result pages, and for the alipays and other-scheme branches when
	 * isClosePay is set; otherwise it returns false. Starting an activity with no matching app
	 * throws, and each catch block treats that as the app not being installed.
	 */
	public static boolean webPayOperate(Activity activity, String url, WebView web_Pay,int payWebType){
		boolean isOperate = false;
		MMLog.i("url", url);
		if(url.contains("/PayBack/Success")){
            MMCallbackManage.getI().PaySucceed();
			web_Pay.loadUrl(url);
			isOperate = true;
		} else if (url.contains("/PayBack/Fail")){
			web_Pay.loadUrl(url);
			isOperate = true;
		} else if(url.startsWith("weixin://wap/")){
			try {
			    synchronized (MMWebPayLogic.class) {
					isCallPay = true;
					if(isClosePay){
						isOperate = false;
					}else{
						web_Pay.loadData("", "text/html", "utf-8");//清空当前页面
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						activity.startActivityForResult(intent, REQUEST_WEIXIN_CODE);
					}
				}
			} catch (Exception e) {
				isSkipFilure = true;
				MMOpenWindow.closeDialog(); 
				ToastUtils.ToastShort("未安装微信请下载微信");
			}
		} else if(url.startsWith("weixin://dl/")){
			// Follows the same flow as the wap branch but uses REQUEST_WEIXIN_KUAIYING_CODE, so
			// the return shows a confirmation dialog instead of reporting at once.
			try {
			    synchronized (MMWebPayLogic.class) {
					isCallPay = true;
					if(isClosePay){
						isOperate = false;
					}else{
						web_Pay.loadData("", "text/html", "utf-8");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						activity.startActivityForResult(intent, REQUEST_WEIXIN_KUAIYING_CODE);
					}
				}
			} catch (Exception e) {
				isSkipFilure = true;
				MMOpenWindow.closeDialog(); 
				ToastUtils.ToastShort("未安装微信请下载微信");
			}
		} else if(url.contains("alipays://platformapi")){
			try {
				synchronized (MMWebPayLogic.class) {
					isCallPay = true;
					if(isClosePay){
						isOperate = true;
					}else{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						activity.startActivityForResult(intent, REQUEST_ALI_PAY_CODE);
					}
				}
			} catch (Exception e) {
				isSkipFilure = true;
				MMOpenWindow.closeDialog();
				// If the app cannot be launched, the payment continues in a web page built from
				// the route token.
				try{
					if(url.startsWith("alipays:")){
						// 11 is the length of the token%3D%22 marker, so a URL holding
						// token%3D%22abc%22%26is_h5 yields abc; without %22%26is_h5, substring
						// throws into the inner catch.
						int front = url.indexOf("token%3D%22")+11;
						int behind = url.indexOf("%22%26is_h5");
						mAliToken = url.substring(front, behind);
						MMOpenWindow.openWebPage("https://mclient.alipay.com/h5Continue.htm?h5_route_token="+mAliToken,"",payWebType);
					}else if(url.startsWith("intent://platformapi/startapp")){
						String aliUrl = "https://mclient.alipay.com/h5Continue.htm?h5_route_token="+mAliToken;
						MMOpenWindow.openWaitPage(aliUrl,payWebType);
					}
				}catch (Exception e1) {
					Toast.makeText(activity,"未安装支付宝,无法支付", Toast.LENGTH_SHORT).show();
					MMOpenWindow.closeDialog(); 
				}
			}
		} else if(!url.startsWith("https://") && !url.startsWith("http://")){
			try {
				synchronized (MMWebPayLogic.class) {
					isCallPay = true;
					if(isClosePay){
						isOperate = true;
					}else{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						activity.startActivityForResult(intent, REQUEST_X_PAY_CODE);
					}
				}
			} catch (Exception e) {
				Toast.makeText(activity, "未安装该支付方式插件,无法支付", Toast.LENGTH_SHORT).show();
				MMOpenWindow.closeDialog(); 
			}
		}else{
			// Among http and https URLs, only this cashier page is acted on: the dialog closes and
			// the page reopens through MMOpenWindow.
			if(url.startsWith("https://mcashier.95516.com/mobile/zh_CN/index.action")){
				//此处为银联跳转
				MMOpenWindow.closeDialog();
				MMOpenWindow.openWebPage(url,"" , payWebType);
			}
		}
		
		return isOperate;
	}
	private static void aliPaySucceed() {
		AliPayUnknown();
	}

	private static PayCallBack mPayCallBack;
	public static void setPayCallBack(PayCallBack paycallBack){
		mPayCallBack = paycallBack;
	}
	
	/**
	 * Clears isSkipFilure for the new payment, then opens a wait page when the lower-cased URL
	 * mentions alipay, weixin or wx; any other URL opens nothing.
	 */
	public static void init(String url,int payWebType){
		isSkipFilure = false;
		if(url.toLowerCase().contains("alipay")){
			MMOpenWindow.openWaitPage(url,payWebType);
		}else if(url.toLowerCase().contains("weixin")){
			MMOpenWindow.openWaitPage(url,payWebType);
		}else if(url.toLowerCase().contains("wx")){
			MMOpenWindow.openWaitPage(url,payWebType);
		}
	}
	public interface PayCallBack{
		public void weixinPayUnknown();
		public void AliPayUnknown();
		public void xPayUnknown();
	}
	
	public static void AliPayUnknown(){
		if(mPayCallBack != null){
			mPayCallBack.AliPayUnknown();
		}
	}
	
	public static void weixinPayUnknown(){
		if(mPayCallBack != null){
			mPayCallBack.weixinPayUnknown();
		}
	}
	
	public static void xPayUnknown(){
		if(mPayCallBack != null){
			mPayCallBack.xPayUnknown();
		}
	}
	
	/**
	 * REQUEST_WEIXIN_CODE reports an unknown result whatever isSkipFilure holds; the other codes
	 * report only while it is false. resultCode and data are not read.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == REQUEST_WEIXIN_CODE){
			MMOpenWindow.closeAllDialog();
			weixinPayUnknown();
		} else {
			if(!isSkipFilure){
				
				if(requestCode == REQUEST_WEIXIN_CODE){
					MMOpenWindow.closeAllDialog();
					weixinPayUnknown();
				} else if(requestCode == REQUEST_WEIXIN_KUAIYING_CODE){
					MMOpenWindow.closeAllDialog();
					CommonHintDialog.builder(MMContext.getGameActivity()).setMessage("支付页面正在跳转到微信!未支付完成请勿点击。")
					.addButton("我已完成支付", new CommonHintDialog.OnClickListener() {
						@Override
						public void onClick(CommonHintDialog dialog, View view) {
							weixinPayUnknown();
							dialog.dismiss();
						}
					}).show();

				} else if(requestCode == REQUEST_ALI_PAY_CODE){
					AliPayUnknown();
				} else if(requestCode == REQUEST_X_PAY_CODE){
					xPayUnknown();
				}
			}
		}

	}
	
}
