/*
 * Single callback with no arguments, used for logging out.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

/**
 * 注销 回调接口
 */

public interface LoginOutCallBack {
    void onLoginOut();
}
