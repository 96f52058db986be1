package com.lanravex.mmsdk.utils.permission.callback;

 /**
 * 描述栏
 * 1.cancel取消
 * 2.resume继续请求
 */
public interface Rationale {

    /**
     * 取消
     */
    void cancel();

    /**
     * Asks for the permissions again after the user accepts the explanation.
     */
    void resume();
}
