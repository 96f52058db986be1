/*
 * Fluent wrapper that builds a CommonHintDialog whose buttons call a SettingService: the negative
 * button calls cancel and the positive button calls execute. Setters return this, and the order of
 * the setNegativeButton and setPositiveButton calls decides which on-screen slot each button
 * takes.
 */
package com.lanravex.mmsdk.utils.permission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lanravex.mmsdk.utils.permission.callback.SettingService;
import com.lanravex.mmsdk.utils.permission.dialog.CommonHintDialog;

/**
 * 设置界面，只有在第三方回调拒绝并且还不再提示才会弹出
 */

public class SettingDialog{

    private final CommonHintDialog mBuilder;
    private SettingService settingService;

    SettingDialog(@NonNull Context context, @NonNull SettingService settingService ) {
        this.settingService = settingService;
        this.mBuilder = CommonHintDialog.builder(context);
    }

    /**
     * Set dialog message.
     *
     * @param message dialog message.
     */
    @NonNull
    public SettingDialog setMessage(@NonNull String message) {
        // Uses the one-argument CommonHintDialog.setMessage, which also hides the title view.
        this.mBuilder.setMessage(message);
        return this;
    }


    /**
     * Add cancel button.
     */
    @NonNull
    public SettingDialog setNegativeButton(@NonNull String text) {
        // Takes the next free slot of three; a call after all three are used adds nothing and
        // raises no error.
        this.mBuilder.addButton( text, new CommonHintDialog.OnClickListener() {
            @Override
            public void onClick(CommonHintDialog dialog, View v) {
                    settingService.cancel();
            }
        });
        return this;
    }

    /**
     * Add setting button.
     */
    @NonNull
    public SettingDialog setPositiveButton(@NonNull String text ) {
        this.mBuilder.addButton(text, new CommonHintDialog.OnClickListener() {
            @Override
            public void onClick(CommonHintDialog dialog, View v) {
                settingService.execute();
            }
        });
        return this;
    }

    /**
     * Show dialog.
     */
    public void show() {
        this.mBuilder.show();
    }
}
