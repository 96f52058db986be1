/*
 * Shows and hides one shared modal loading dialog with a spinning image and an optional message.
 * showprogress dismisses any dialog still held in the static field before building a new one, so
 * only one is tracked at a time. dismissprogress hides the tracked one on the game activity's UI
 * thread and clears the field.
 */
package com.lanravex.mmsdk.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.utils.AppUtils;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.SmartScaleUtils;

/**
 * 旋转动画的加载框
 */

public class MMWaitingView extends Dialog {

    /**
     * The tracked dialog; null before the first show and after dismissprogress clears it.
     */
    private static MMWaitingView mLoadingProgress;

    public MMWaitingView(@NonNull Context context) {
        super(context);
    }

    public MMWaitingView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static void showprogress(){
        showprogress(MMContext.getGameActivity(),"");
    }

    public static void showprogress(Context context,String message) {
        // Skipped entirely when AppUtils.isFastDoubleClick() returns true, which leaves any
        // current dialog in place.
        if (!AppUtils.isFastDoubleClick()) {
            if (mLoadingProgress != null) {
                // Errors from dismissing the old dialog are swallowed so a new one is still built.
                try {
                    mLoadingProgress.dismiss();
                } catch (Exception e) {
                }
                mLoadingProgress = null;
            }
            mLoadingProgress = new MMWaitingView(context, MMRes.style("MMDialogStyle"));
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            mLoadingProgress.getWindow().setDimAmount(0);
            mLoadingProgress.setCanceledOnTouchOutside(false);

            View mm_wait_progress = View.inflate(context, MMRes.layout("mm_wait_progress"), null);
            View ll_super = mm_wait_progress.findViewById(MMRes.id("ll_super"));
            SmartScaleUtils.WH(ll_super);

            TextView loading_tv = mm_wait_progress.findViewById(MMRes.id("loading_tv"));

            ImageView im_wait = mm_wait_progress.findViewById(MMRes.id("im_wait"));
            SmartScaleUtils.WH(im_wait);
            SmartScaleUtils.margin(im_wait);

            // A null or empty message takes the else branch, which leaves the text view as the
            // layout defines it and sets fixed sizes instead: 100 by 100 for the container and 80
            // by 80 for the image.
            if (!TextUtils.isEmpty(message)){
                SmartScaleUtils.margin(loading_tv);
                SmartScaleUtils.size(loading_tv);
                loading_tv.setText(message);
                loading_tv.setVisibility(View.VISIBLE);
            }else {
                SmartScaleUtils.WH(ll_super,100,100);
                SmartScaleUtils.margin(im_wait,0,0,10,0);
                SmartScaleUtils.WH(im_wait,80,80);
            }

            // One full turn about the image's centre every 700 ms at constant speed, repeated
            // 999999999 times, so it keeps spinning while the dialog is shown.
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(700);
            rotateAnimation.setRepeatCount(999999999);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            im_wait.startAnimation(rotateAnimation);

            try {
                mLoadingProgress.setContentView(mm_wait_progress);
                if (mLoadingProgress != null) {
                    // Not cancelable, so neither the back key nor an outside touch closes it; only
                    // dismissprogress or a later showprogress does.
                    mLoadingProgress.setCancelable(false);
                    mLoadingProgress.show();
                }
            } catch (Exception e) {
                MMLog.isExceptionInfo(e);
            }

        }
    }


    public static void dismissprogress() {
        if (MMContext.getGameActivity() != null) {
            if (mLoadingProgress != null) {
                // Captured now because the runnable runs later, when another showprogress may have
                // replaced the field.
                final MMWaitingView progress = mLoadingProgress;
                MMContext.getGameActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            progress.dismiss();
                        } catch (Exception e) {
                            MMLog.isExceptionInfo(e);
                        }
                        // Clears the field only if it still holds the dismissed dialog, so a newer
                        // one shown in between stays tracked.
                        if (mLoadingProgress == progress) mLoadingProgress = null;

                    }
                });
            }
        }
    }

}
