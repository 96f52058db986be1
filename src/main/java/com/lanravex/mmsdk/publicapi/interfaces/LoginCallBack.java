/*
 * Login callback with three outcomes: success carries the MMUser, failure a message, and
 * cancellation nothing.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

import com.lanravex.mmsdk.publicapi.bean.MMUser;

/**
 * 登陆 回调接口
 */

public interface LoginCallBack {

     void loginSuccess(MMUser uinfo);
     void loginFailed(String msg);
     void loginCannel();
}
