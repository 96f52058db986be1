package com.lanravex.mmsdk.utils.permission.callback;

/**
 * 判断是否有读写权限接口
 */
public abstract class PermissionJudgeListener {
    // 权限
    public void onHavePermission() {};
    // 没有权限
    public void onNotPermission(){};

}
