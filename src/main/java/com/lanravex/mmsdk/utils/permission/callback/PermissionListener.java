package com.lanravex.mmsdk.utils.permission.callback;

import java.util.List;

/**
 * Result callback for a request code. A mixed outcome reaches onFailed with only the denied
 * permissions listed.
 */
public interface PermissionListener {
    /**
     * 授权成功
     *
     * @param requestCode    请求码
     * @param grantPermissionList 允许用户允许的所有权限
     */
    void onSucceed(int requestCode, List<String> grantPermissionList);

    /**
     * 授权失败
     *
     * @param requestCode    请求码
     * @param deniedPermissionList 拒绝的权限有哪些
     */
    void onFailed(int requestCode, List<String> deniedPermissionList);
}
