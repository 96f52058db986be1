/*
 * Logging front for the SDK. Each method checks the log switch on every call, so changing the
 * value MMConst returns takes effect at once. init must run before v() to get the package prefix.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.util.Log;

import com.lanravex.mmsdk.MMConst;

import java.util.Arrays;

/**
 * The SDK's log: written to android.util.Log when the log value given to MMConst is non-zero.
 */
public class MMLog {

    /**
     * Every message goes out under this one tag; the caller's tag is only put into the message
     * text.
     */
    private static final String TAG = "MMSDK";
    /**
     * Stays "" until init runs, so a v() line logged before init starts with a space instead of
     * the package name.
     */
    private static String packageName = "";

    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    private static boolean isLog() {
        return MMConst.getIsLog() != 0;
    }

    /**
     * Arrays.toString writes the messages as a list: v("t", "a", "b") logs "pkg t [a, b]".
     */
    public static void v(String tag, String... msgs) {
        if (isLog()) {
            Log.v(TAG, packageName + " " + tag + " " + Arrays.toString(msgs));
        }
    }

    public static void d(String tag, String msg) {
        if (isLog()) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void i(String tag, Object... msgs) {
        if (isLog()) {
            Log.i(TAG, tag + " " + Arrays.toString(msgs));
        }
    }

    /**
     * String.valueOf turns a null message into the text "null".
     */
    public static void e(String msg) {
        if (isLog()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * The exception goes to Log.e as the throwable, so its stack trace is logged along with it.
     */
    public static void isExceptionInfo(Exception e) {
        if (isLog()) {
            Log.e(TAG, "exception", e);
        }
    }
}
