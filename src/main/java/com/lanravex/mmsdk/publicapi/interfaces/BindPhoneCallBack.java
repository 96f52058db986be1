/*
 * Single-method callback for a successful phone binding; it declares no failure method.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

/**
 *绑定手机号 回调接口
 */

public interface BindPhoneCallBack {
     void onBindPhoneSuccess();
}
