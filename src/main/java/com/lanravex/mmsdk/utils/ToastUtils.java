/*
 * Shows a toast from any thread by moving onto the game activity's UI thread. A single static
 * Toast is kept so that a new message cancels the one showing instead of queueing behind it. The
 * application context is read once when the class is first used, so MMContext must already be set
 * up by then.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravex.mmsdk.logic.MMContext;

public class ToastUtils {
    private static Toast toast;
    private static Context mContext;

    static {
        MMContext.getI();
        mContext = MMContext.getApplicationContext();
    }

    public static void ToastShort(final CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void ToastLong(final CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    private static void showToast(final CharSequence message, final int duration) {
        MMContext.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (toast == null) {
                    toast = Toast.makeText(mContext, message, duration);
                } else {
                    toast.cancel();
                    toast = Toast.makeText(mContext, message, duration);
                }
                // Looks up the platform's "message" TextView in the default toast view to center
                // the text; when the toast has no view, centering is skipped and the toast is
                // still shown.
                int tvToastId = Resources.getSystem().getIdentifier("message", "id", "android");
                TextView tvToast = toast.getView() == null ? null : (TextView) toast.getView().findViewById(tvToastId);
                if (tvToast != null) {
                    tvToast.setGravity(Gravity.CENTER);
                }
                toast.show();
            }
        });
    }

}
