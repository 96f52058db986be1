package com.lanravex.mmsdk.utils.permission.callback;

/**
 * 显示描述栏接口
 * 主要是当第一次请求权限被拒绝之后，向用户显示一个为什么要这个权限的说明
 */
public interface RationaleListener {
    /**
     * 显示一条消息，为什么要这个权限
     * @param requestCode
     * @param rationale
     */
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
