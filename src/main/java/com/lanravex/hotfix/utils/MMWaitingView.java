/*
 * Shows one shared, non-cancelable loading dialog with a message and a spinning image.
 * showprogress closes any dialog already shown, then builds a new one from the "MMDialogStyle"
 * style and the "mm_wait_progress" layout found by name through MMRes. MMRes therefore needs its
 * context first. dismissprogress closes the current dialog and clears the reference.
 */
package com.lanravex.hotfix.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class MMWaitingView extends Dialog {

    /**
     * Holds at most one dialog at a time; null when none is showing.
     */
    private static MMWaitingView mLoadingProgress;

    public MMWaitingView(@NonNull Context context) {
        super(context);
    }

    public MMWaitingView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static void showprogress(Context context,String msg) {
        // Closes the previous dialog first, so repeated calls never stack dialogs.
        if (mLoadingProgress != null) {
            try {
                mLoadingProgress.dismiss();
            } catch (Exception e) {
            }
            mLoadingProgress = null;
        }
        mLoadingProgress = new MMWaitingView(context, MMRes.style("MMDialogStyle"));
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        mLoadingProgress.getWindow().setDimAmount(0f);
        mLoadingProgress.setCanceledOnTouchOutside(false);

        // The three view ids below must exist in this layout, or findViewById returns null and the
        // calls on it throw.
        View mm_wait_progress = View.inflate(context, MMRes.layout("mm_wait_progress"), null);

        View ll_super = mm_wait_progress.findViewById(MMRes.id("ll_super"));
        SmartScaleUtils.WH(ll_super);

        TextView loading_tv = (TextView) mm_wait_progress.findViewById(MMRes.id("loading_tv"));
        SmartScaleUtils.margin(loading_tv);
        SmartScaleUtils.size(loading_tv);
        loading_tv.setText(msg);

        ImageView im_wait = (ImageView) mm_wait_progress.findViewById(MMRes.id("im_wait"));
        SmartScaleUtils.WH(im_wait);
        SmartScaleUtils.margin(im_wait);
        // Pivots of 0.5 relative to the view spin the image around its own center.
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(700);
        // At 700 ms per turn, 999999999 repeats last about 22 years, so the spin runs until the
        // dialog goes away.
        rotateAnimation.setRepeatCount(999999999);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        im_wait.startAnimation(rotateAnimation);

        mLoadingProgress.setContentView(mm_wait_progress);
        // Together with setCanceledOnTouchOutside(false), neither back nor an outside touch closes
        // it; only dismissprogress or the next showprogress does.
        mLoadingProgress.setCancelable(false);
        // If show throws, the exception is dropped, yet mLoadingProgress still holds the dialog.
        try {
            mLoadingProgress.show();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog is held. Errors from dismiss are ignored, and the reference is
     * cleared either way.
     */
    public static void dismissprogress() {
        if (mLoadingProgress != null) {
            try {
                mLoadingProgress.dismiss();
            } catch (Exception e) {
            }
            mLoadingProgress = null;
        }
    }
}
