/*
 * Callback contract for account binding: success reports a type string, and failure carries
 * nothing.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

/**
 * 账号绑定 回调接口
 */

public interface BindCallBack {
     void onSuccess(String type);
     void onFailed();
}
