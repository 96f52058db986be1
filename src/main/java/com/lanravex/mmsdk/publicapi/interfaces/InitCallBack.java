package com.lanravex.mmsdk.publicapi.interfaces;

/**
 * 初始化 回调接口 init
 */

public interface InitCallBack {
     /**
      * Signals that initialization has finished, whatever its outcome.
      */
     void onInitEnd();
}
