/*
 * Static helpers for the SDK: config lookups passed to CommonUtils; orientation, clipboard and
 * dialer through the game activity from MMContext; apk install; a shared double-click guard; and
 * an adult check on an 18-digit ID.
 */
package com.lanravex.mmsdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.lanravex.hotfix.utils.CommonUtils;
import com.lanravex.mmsdk.logic.MMContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {

    private static final long FAST_CLICK_MILLIS = 500;
    private static long lastClickTime;

    public static String getString(Activity activity, String key) {
        return CommonUtils.getString(activity, key);
    }

    public static int getInt(Activity activity, String key) {
        return CommonUtils.getInt(activity, key);
    }

    /** Whether the game activity is in portrait. */
    public static boolean isPortrait() {
        return MMContext.getGameActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void installUseAS(Activity activity, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** True when called again within FAST_CLICK_MILLIS of the last call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Each call moves lastClickTime even when it answers true, so taps 400 ms apart stay fast
        // however long they go on; calls at 1000 and 1600 ms give false for the second. The guard
        // is static, so every caller shares it.
        boolean fast = now - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    /** 18 or older by the birth date of an 18-digit ID; false for anything else. */
    public static boolean isAdult(String cardID) {
        if (cardID == null || cardID.length() != 18) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            Calendar adult = Calendar.getInstance();
            // Characters 7 to 14 are read as yyyyMMdd, and non-lenient parsing rejects a month 13
            // or a 31st of April.
            adult.setTime(format.parse(cardID.substring(6, 14)));
            adult.add(Calendar.YEAR, 18);
            // The birth date plus 18 years must not be later than now, so the 18th birthday itself
            // counts as adult.
            return !adult.after(Calendar.getInstance());
        } catch (Exception e) {
            return false;
        }
    }

    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) MMContext.getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; nothing is called.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MMContext.getGameActivity().startActivity(intent);
    }
}
