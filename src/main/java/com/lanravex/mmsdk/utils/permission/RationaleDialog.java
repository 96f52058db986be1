/*
 * Shows a fixed prompt explaining why SD card read/write access is needed, with a cancel button
 * wired to Rationale.cancel and a confirm button wired to Rationale.resume; the constructor is
 * package-private, and show() only displays the prepared dialog.
 */
package com.lanravex.mmsdk.utils.permission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lanravex.mmsdk.utils.permission.callback.Rationale;
import com.lanravex.mmsdk.utils.permission.dialog.CommonHintDialog;

/**
 * 调取第三方权限描述框
 *   当第一次请求权限被拒绝后，会向用户显示一个为什么需要这个权限的说明
 */

public class RationaleDialog {

    private CommonHintDialog mBuilder;
    private Rationale rationale;

    RationaleDialog(@NonNull Context context, final @NonNull Rationale rationale) {

        // Buttons take layout slots in call order, so cancel lands in the first slot and confirm
        // in the second; neither handler dismisses the dialog itself.
        this.mBuilder = CommonHintDialog.builder(context)
                .setMessage("应用曾被拒绝SD卡读写授权，请您同意授权，否则部分功能将无法正常使用")
                .addButton("取消", new CommonHintDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonHintDialog dialog, View v) {
                         rationale.cancel();
                    }
                }).addButton("确定", new CommonHintDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonHintDialog dialog, View v) {
                        rationale.resume();
                    }
                });
        this.rationale = rationale;
    }

    public void show(){
        this.mBuilder.show();
    }
}
