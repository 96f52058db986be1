/*
 * Single callback with no arguments, used for switching accounts.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

/**
 * 账号 切换回调接口
 */

public interface SwitchAccountCallBack {

     void back();

}
