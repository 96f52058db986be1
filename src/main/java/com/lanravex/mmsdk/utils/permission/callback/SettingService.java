package com.lanravex.mmsdk.utils.permission.callback;

/**
 * 设置跳转页面，只有不再提示并拒绝的会跳入这里
 * 当用户选择永远拒绝的时候，下次还可以设置跳转到设置页面
 */
public interface SettingService {
    /**
     * 跳转到设置页面
     */
    void execute();

    /**
     * 不去设置页面
     */
    void cancel();
}
