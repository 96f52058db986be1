package com.lanravex.mmsdk.utils.permission.dialog;

import android.content.DialogInterface;

/**
 * 进行一些基本的Dialog的操作
 */

public interface IDialog {
    // --------- 进行Dialog的展示与销毁 -------------------------------------------------------------------
    /**
     * 展示
     */
    void show();

    /**
     * 销毁
     */
    void dismiss();

    /**
     * 判断是否显示
     */
    boolean isShow();

    // --------- 进行Dialog的监听 ------------------------------------------------------------------------
    /**
     * 展开的监听
     */
    void setOnShowListener(DialogInterface.OnShowListener onShowListener);

    /**
     * 消失的监听
     */
    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);
}
