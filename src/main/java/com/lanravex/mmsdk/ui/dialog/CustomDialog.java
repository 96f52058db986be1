/*
 * Wraps Dialog with a Builder that adds a full-size content view and then adjusts window position,
 * size, animation and back-key handling. A dialog is created only through the static Builder
 * factory with the MMDialogStyle theme. build returns that same instance, so every setter acts on
 * it directly. Order matters only between setters that install a key listener, where the later one
 * replaces the earlier.
 */
package com.lanravex.mmsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanravex.mmsdk.utils.MMRes;

/**
 * 自定义dialog.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
    }

    private CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Every setter returns its own builder, so chained calls stay on the dialog they started on.
     */
    public static Builder Builder(Context context, View mContentView) {
        CustomDialog mDialog = new CustomDialog(context, MMRes.style("MMDialogStyle"));
        return new Builder(mDialog, mContentView);
    }



    public static class Builder {

        private CustomDialog mDialog;
        private Window mWindow;


        public Builder(CustomDialog dialog, View mContentView) {
            mDialog = dialog;
            // The window is cached once, and the size, gravity and animation setters all change
            // this same Window.
            mWindow = dialog.getWindow();
            mDialog.addContentView(mContentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));
            // Default back handling: dismiss, notify the listener, then return false so the
            // Dialog's own key handling still runs. Held-key repeats are ignored.
            mDialog.setOnKeyListener(new OnKeyListener() { // 监听返回键
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        mDialog.dismiss();

                        // mBackClickListener is read when the key arrives, so
                        // setOnBackClickListener works whether it is called before or after this
                        // listener is installed.
                        if (mBackClickListener != null) {
                            mBackClickListener.onBackClickListener();
                        }
                    }
                    return false;
                }
            });
        }



        public CustomDialog build() {//构建dialog
            return mDialog;
        }

        /**
         * Does nothing beyond returning this builder.
         */
        public Builder setRemoveOutBackground() {
            return this;
        }

        /**
         * With false, touches outside the window do not cancel the dialog.
         */
        public Builder setOnClickOutClose(boolean close) {//是否允许点击外部关闭自定义Dialog
            mDialog.setCanceledOnTouchOutside(close);
            return this;
        }

        /**
         * Takes a style resource that holds the window's enter and exit animations.
         */
        public Builder setAnima(@StyleRes int anim) {//设置进入和取出的动画
            mWindow.setWindowAnimations(anim);
            return this;
        }

        public Builder setBottom() {//设置dialog位置在手机底部
            mWindow.setGravity(Gravity.BOTTOM);
            return this;
        }

        public Builder setMeasuredHeight(View parent) {//Dialog的高度设置为布局的高度
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // measure(0, 0) passes an UNSPECIFIED spec, so the view reports the height its content
            // wants; a layout that needs 300 px gives a 300 px window.
            parent.measure(0, 0);
            lp.height = parent.getMeasuredHeight();
            mWindow.setAttributes(lp);

            return this;
        }

        public Builder setMeasuredHeight(Context context) {//Dialog的高度设置为手机屏幕的高度
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.height = context.getResources().getDisplayMetrics().heightPixels;
            mWindow.setAttributes(lp);

            return this;
        }

        public Builder setMeasuredWidth(Context context) {//Dialog的宽度设置为手机屏幕的宽度
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            mWindow.setAttributes(lp);

            return this;
        }

        public Builder setMeasuredWidth(View parent) {//Dialog的宽度设置为布局的宽度
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            parent.measure(0, 0);
            lp.width = parent.getMeasuredWidth();
            mWindow.setAttributes(lp);

            return this;
        }

        /**
         * Replaces the default key listener. On back it dismisses, finishes the given activity
         * when it is not null, then notifies the listener.
         */
        public Builder setOnClickBackAllOut(final Activity activity) {//监听返回键，finish传入的activity

            mDialog.setOnKeyListener(new OnKeyListener() { // 监听返回键
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        mDialog.dismiss();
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
         * Replaces the default key listener with one that returns true for back. This consumes the
         * key, so neither this listener nor Dialog dismisses, and only the back listener is told.
         */
        public Builder setOnClickBackNoOut() {//点击返回键dialog，无法关闭

            mDialog.setOnKeyListener(new OnKeyListener() { // 监听返回键
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean consumed = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (mBackClickListener != null) {
                            mBackClickListener.onBackClickListener();
                        }
                        consumed = true;
                    }
                    return consumed;
                }
            });
            return this;
        }


        public Builder setOnBackClickListener(BackClickListener backClickListener) {//监听按下返回键
            mBackClickListener = backClickListener;
            return this;
        }


        public interface BackClickListener {
            void onBackClickListener();
        }

        /**
         * Optional; when null, back presses are handled without a callback.
         */
        private BackClickListener mBackClickListener;
    }


}
