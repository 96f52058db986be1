/*
 * Lazily created single holder of device and app facts. initDeviceInfo fills screen size, density,
 * Android ID, app version, carrier and channel from a Context, and the getters return them; OS
 * version, model and a request id are read fresh on each call. Fields keep their "" or 0 defaults
 * until initDeviceInfo runs, and nothing here fills imei, imsi or mac.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lanravex.hotfix.utils.ChannelUtils;

import java.util.UUID;

/**
 * What the SDK tells the server about the device and the game. Values the platform does not give
 * to an app stay "".
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    private int screenWidth;
    private int screenHeight;
    private int dpi;
    private String udid = "";
    private String imei = "";
    private String imsi = "";
    private String mac = "";
    private String apkVersion = "";
    private String apkVersionCode = "";
    private String source = "";
    private String carrierName = "";

    public static DeviceInfo getI() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public void initDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sizes follow the orientation at the moment of this call and are not updated later.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        dpi = dm.densityDpi;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an Android ID, udid stays "".
        udid = androidId == null ? "" : androidId;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            apkVersion = info.versionName == null ? "" : info.versionName;
            // If the package lookup fails, the failure is logged and the version fields keep their
            // previous values.
            apkVersionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            MMLog.isExceptionInfo(e);
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && tm.getNetworkOperatorName() != null) {
            // Kept only when not null, so an empty operator name is stored as "".
            carrierName = tm.getNetworkOperatorName();
        }
        String channel = ChannelUtils.getId(context);
        source = channel == null ? "" : channel;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getUdid() {
        return udid;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getApkVersionCode() {
        return apkVersionCode;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public int getDpi() {
        return dpi;
    }

    public String getRequestId() {
        // A new random UUID on each call, 36 characters with dashes.
        return UUID.randomUUID().toString();
    }

    public String getSource() {
        return source;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getCarrierName() {
        return carrierName;
    }
}
