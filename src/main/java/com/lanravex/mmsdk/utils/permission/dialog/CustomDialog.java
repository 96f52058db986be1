/*
 * Dialog subclass created only through the static Builder factory, which themes it with
 * MMDialogStyle and hands it to a Builder. The Builder attaches the content view and installs a
 * back-key handler, and its setters change the dialog or its window directly before build()
 * returns that same dialog. A Dialog holds one key listener, so each of the two back-key setters
 * replaces whichever handler was installed before; every handler calls the BackClickListener,
 * which is read when the key arrives.
 */
package com.lanravex.mmsdk.utils.permission.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanravex.mmsdk.utils.MMRes;

/**
 * 对于Dialog的封装，提供一些方法的使用规则
 */

public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
    }

    private CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each setter returns its own builder, so an older builder's setters stay on its own dialog.
     */
    public static Builder Builder(Context context, View view) {
        CustomDialog customDialog = new CustomDialog(context, MMRes.style("MMDialogStyle"));
        return new Builder(customDialog, view);
    }

    public static class Builder {
        private CustomDialog mDialog;
        private Window mWindow;
        private BackClickListener mBackClickListener;

        /**
         * The content view is added at full width and height inside the themed window.
         */
        public Builder(CustomDialog dialog, View view) {
            this.mDialog = dialog;
            this.mWindow = mDialog.getWindow();
            mDialog.addContentView(view, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));


            // Default back handling: dismiss, then notify. The check ignores the key action, so
            // the listener can fire for both the down and the up event of one press.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        mDialog.dismiss();
                        if (mBackClickListener != null) {
                            mBackClickListener.onBackClickListener();
                        }
                    }
                    // Returning false lets the dialog's own key handling run as well.
                    return false;
                }
            });
        }

        // 创建
        public CustomDialog build() {
            return mDialog;
        }

        /**
         * Does nothing but return this builder.
         */
        public Builder setRemoveOutBackground() {
            return this;
        }

        /**
         * 设置点击外面是否消失
         *
         * @param isClose
         */
        public Builder setOnClickOutClose(boolean isClose) {
            // Passing false keeps the dialog open when the user taps outside it.
            mDialog.setCanceledOnTouchOutside(isClose);
            return this;
        }

        /**
         * 外展动画效果
         */
        public Builder setAnima(@StyleRes int effect) {
            mWindow.setWindowAnimations(effect);
            return this;
        }

        /**
         * 底部对话框
         */
        public Builder setBottom() {
            mWindow.setGravity(Gravity.BOTTOM);
            return this;
        }

        /**
         * 动态设置对话框高
         *
         * @param parent
         */
        public Builder setMeasuredHeight(View parent) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // measure(0, 0) uses an unspecified spec of size 0, so the view reports the size it
            // wants, which becomes the window height.
            parent.measure(0, 0);
            lp.height = parent.getMeasuredHeight();
            mWindow.setAttributes(lp);
            return this;
        }

        /**
         * 动态设置对话框高
         *
         * @param context
         */
        public Builder setMeasuredHeight(Context context) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // Sets the window to the full display height in pixels, e.g. 1920 on a 1080x1920
            // screen.
            lp.height = context.getResources().getDisplayMetrics().heightPixels;
            mWindow.setAttributes(lp);
            return this;
        }

        /**
         * 动态设置对话框宽
         *
         * @param context
         */
        public Builder setMeasuredWidth(Context context) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            mWindow.setAttributes(lp);
            return this;
        }

        /**
         * 动态设置对话框宽
         *
         * @param parent
         */
        public Builder setMeasuredWidth(View parent) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            parent.measure(0, 0);
            lp.width = parent.getMeasuredWidth();
            mWindow.setAttributes(lp);
            return this;
        }


        /**
         * 设置点击返回键，全部退出软件
         */
        public Builder setOnClickBackAllOut(final Activity activity) {
            // Replaces the constructor's listener; on back the dialog is dismissed, the activity
            // finished, then the back listener called.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        mDialog.dismiss();
                        // The check passes for any non-null activity.
                        if (activity instanceof Activity) {
                            activity.finish();
                        }
                        if (mBackClickListener != null) {
                            mBackClickListener.onBackClickListener();
                        }
                    }

                    return false;
                }
            });
            return this;
        }

        /**
         * 设置点击返回键，点击无效
         */
        public Builder setOnClickBackNoOut() {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the back press so the dialog stays open; other keys and repeated
                    // back events return false and get default handling.
                    boolean isOut = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (mBackClickListener != null) {
                            mBackClickListener.onBackClickListener();
                        }
                        isOut = true;
                    }
                    return isOut;
                }
            });
            return this;
        }

        public interface BackClickListener {
            void onBackClickListener();
        }

        /**
         * The handlers read this field when a key arrives, so it can be set before or after
         * choosing a back-key mode.
         */
        public Builder setOnBackClickListener(final BackClickListener listener) {
            mBackClickListener = listener;
            return this;
        }
    }
}
