/*
 * Reads application-level manifest meta-data by key. Each getter catches every exception silently
 * and falls back to a fixed default. A missing metaData bundle also lands in that fallback,
 * because it throws a NullPointerException that is caught.
 */
package com.lanravex.hotfix.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CommonUtils {

    /**
     * Gives "" when the lookup throws, but null when the bundle exists and lacks the key, because
     * Bundle.getString returns null then.
     */
    public static String getString(Activity mContext,String metaDataKey) {
        String metaDataValue = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            metaDataValue = appInfo.metaData.getString(metaDataKey);
        } catch (Exception e) {
        }
        return metaDataValue;
    }

    /**
     * Both a failed lookup and an absent key give 0, so a stored 0 cannot be told apart.
     */
    public static int getInt(Activity mContext,String metaDataKey) {
        int metaDataValue = 0;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            metaDataValue = appInfo.metaData.getInt(metaDataKey);
        } catch (Exception e) {
        }
        return metaDataValue;
    }

    /**
     * Both a failure and an absent key give false.
     */
    public static boolean getBoolean(Activity mContext,String metaDataKey) {
        boolean metaDataValue = false;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            metaDataValue = appInfo.metaData.getBoolean(metaDataKey);
        } catch (Exception e) {
        }
        return metaDataValue;
    }

    /**
     * Unlike getBoolean, an absent key or a failed lookup gives true. Only a key that is present
     * can turn it false.
     */
    public static boolean getBoolean2(Activity mContext,String metaDataKey) {
        boolean metaDataValue = true;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData.containsKey(metaDataKey)) {
                metaDataValue = appInfo.metaData.getBoolean(metaDataKey);
            }
        } catch (Exception e) {
        }
        return metaDataValue;
    }
}
