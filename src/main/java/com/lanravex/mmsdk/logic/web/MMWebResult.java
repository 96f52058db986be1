/*
 * Handles the three unknown-result cases in the same way, and the branch taken depends only on
 * whether the payment started inside the game.
 */
package com.lanravex.mmsdk.logic.web;

import com.lanravex.mmsdk.logic.MMCallbackManage;
import com.lanravex.mmsdk.logic.MMOpenWindow;

public class MMWebResult {
	/**
	 * 支付结果未知时的处理：游戏内回调支付成功并关闭所有弹窗，否则打开用户中心
	 */
	public static void weixinPayUnknown(boolean isGameIn){
		// In the game branch the success callback fires before the dialogs close; outside the
		// game, the user center opens first and the earlier dialog closes after it.
		if(isGameIn){
            MMCallbackManage.getI().PaySucceed();
			MMOpenWindow.closeAllDialog();
		}else{
			MMOpenWindow.openShowUserCenter();
			MMOpenWindow.closeBeforeDialog();
		}
	}
	/**
	 * 支付结果未知时的处理：游戏内回调支付成功并关闭所有弹窗，否则打开用户中心
	 */
	public static void aliPayUnknown(boolean isGameIn){
		if(isGameIn){
            MMCallbackManage.getI().PaySucceed();
			MMOpenWindow.closeAllDialog();
		}else{
			MMOpenWindow.openShowUserCenter();
			MMOpenWindow.closeBeforeDialog();
		}
	}
	/**
	 * 支付结果未知时的处理：游戏内回调支付成功并关闭所有弹窗，否则打开用户中心
	 */
	public static void xPayUnknown(boolean isGameIn){
		if(isGameIn){
            MMCallbackManage.getI().PaySucceed();
			MMOpenWindow.closeAllDialog();
		}else{
			MMOpenWindow.openShowUserCenter();
			MMOpenWindow.closeBeforeDialog();
		}
	}

}
