/*
 * Shows short or long toasts from any thread by posting the work to the given Activity's UI
 * thread. Only one toast is kept at a time, and the message text is centered when the toast view
 * exposes the system text view. The toast is built with the context stored by setContext, not with
 * the Activity, so setContext must be called before any toast is shown.
 */
package com.lanravex.hotfix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 用于在非UI线程时也可以使用Toast
 *
 */

public class ToastUtils {
    protected static Context mContext = null;
    protected static Toast toast;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void ToastShort(Activity context, final CharSequence message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void ToastLong(Activity context, final CharSequence message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    private static void showToast(Activity context, final CharSequence message, final int t) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(mContext, message, t);
                } else {
                    // Cancelling the previous toast makes the new message replace it at once
                    // instead of waiting behind it.
                    toast.cancel();
                    toast = Toast.makeText(mContext, message, t);
                }

                //系统Toast布局中文本控件的id
                int tvToastId = Resources.getSystem().getIdentifier("message", "id", "android");
                // getView may return null; the text then keeps its default gravity.
                TextView tvToast = toast.getView() == null ? null : (TextView) toast.getView().findViewById(tvToastId);
                if (tvToast != null) {
                    tvToast.setGravity(Gravity.CENTER);
                }

                toast.show();
            }
        });
    }
}
