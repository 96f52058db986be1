package com.lanravex.mmsdk.utils.permission.callback;

import android.support.annotation.NonNull;

/**
 * Fluent request builder. Each setter returns the builder, and send runs the request with whatever
 * has been set.
 */
public interface Permission {
    /**
     * 用户的请求码
     * @param requestCode 请求码
     */
    @NonNull
    Permission requestCode(int requestCode);

    /**
     * 多个权限，数组形式
     * @param permissions 数组
     */
    @NonNull
    Permission permission(String... permissions);

    /**
     * 提示语句实例类，
     * @param listener 监听类
     */
    @NonNull
    Permission rationale(RationaleListener listener);

    /**
     * 发送指令运行代码
     */
    void send();
}
