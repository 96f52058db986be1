/*
 * Checks and requests external storage read/write permission and turns the async grant result into
 * a callback. isPermissionWriteReadSD(activity, listener) stores the listener in a static field,
 * then either reports success at once or asks PermissionSteward to request both storage
 * permissions. The host Activity must forward its onRequestPermissionsResult here, which hands the
 * result to PermissionSteward with a fresh instance as listener. onSucceed and onFailed update the
 * static isPermissionWriteRead flag and notify the stored listener, and onFailed may also open a
 * settings prompt on MMContext's game activity.
 */
package com.lanravex.mmsdk.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.utils.ToastUtils;
import com.lanravex.mmsdk.utils.permission.callback.PermissionJudgeListener;
import com.lanravex.mmsdk.utils.permission.callback.PermissionListener;

import java.util.List;

/**
 * 6.0 权限
 */

public class PermissionManage implements PermissionListener {

    /**
     * Request codes route results in onSucceed and onFailed; only 300 drives the storage flag,
     * while 100 and 200 only toast or reach empty branches.
     */
    public static final int REQUEST_CODE_PERMISSION_CALENDAR = 100;
    public static final int REQUEST_CODE_PERMISSION_SMS_AND_CONTACTS = 200;
    private static final int REQUEST_CODE_SETTING = 80000;
    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 300;

    /**
     * Cached result of the last storage request this class saw; it is public and static, so other
     * code can set it too, and it is not re-read from the system.
     */
    public static boolean isPermissionWriteRead = false;
    private static PermissionJudgeListener sdWriteReadListener;


    // ----------------- 读写文件 ------------------------------------------------------------------
    public static void isPermissionWriteReadSD(Activity activity, PermissionJudgeListener listener) {

        // One static slot: each call replaces the listener, so when two callers overlap only the
        // later one hears the async result.
        sdWriteReadListener = listener;

        // 判断是否有读写权限
        if (!isPermissionWriteRead && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 需要去获取
            PermissionSteward.requestPermission(activity, REQUEST_CODE_WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            // Reached below API 23, where runtime grants do not apply, or when the flag is already
            // true; the listener then fires synchronously, before this method returns.
            isPermissionWriteRead = true;
            if (sdWriteReadListener != null) {
                sdWriteReadListener.onHavePermission();
            }
        }
    }

    // SD卡是否可用
    public static boolean isPermissionWriteReadSD() {
        // True only when the cached flag is set and storage is mounted right now; e.g. flag true
        // but card unmounted gives false.
        boolean isSdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return isPermissionWriteRead && isSdcardExist;
    }

    // ------------------- 另外的Activity回调的数据 -------------------------------------------------
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        // All state lives in static fields, so a new instance per result behaves the same as a
        // shared one.
        PermissionSteward.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionManage());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 用户同意授权了
     *
     * @param requestCode        请求码
     * @param grantPermissionList 允许用户允许的所有权限
     */
    @Override
    public void onSucceed(int requestCode, List<String> grantPermissionList) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_CALENDAR: {
                ToastUtils.ToastShort("获取到日历权限");
                break;
            }
            case REQUEST_CODE_PERMISSION_SMS_AND_CONTACTS: {
                ToastUtils.ToastShort("获取到短信、联系人权限");
                break;
            }
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE: {
                // Set before notifying, so a listener that calls isPermissionWriteReadSD() from
                // onHavePermission already sees the flag.
                isPermissionWriteRead = true;
                if (sdWriteReadListener != null) {
                    sdWriteReadListener.onHavePermission();
                }
                break;
            }
        }
    }

    /**
     * 拒绝授权，返回那些权限被拒绝了
     *
     * @param requestCode    请求码
     * @param deniedPermissionList 拒绝的权限有哪些
     */
    @Override
    public void onFailed(int requestCode, List<String> deniedPermissionList) {
        switch (requestCode) {

            case REQUEST_CODE_PERMISSION_SMS_AND_CONTACTS: {
                // Size 2 means both were denied; otherwise element 0 names the single denied one,
                // so a one-entry list is expected here.
                if (deniedPermissionList.size() == 2) {
                    // 短信、联系人都拒绝了
                } else {
                    if (deniedPermissionList.get(0).equals(Manifest.permission.READ_SMS)) {
                        // 短信拒绝了，联系人同意了
                    } else {
                        // 短信同意了，联系人拒绝了
                    }
                }
                break;
            }
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE: {
                // All three branches clear the flag and call onNotPermission, so a denial of
                // either storage permission reports no permission.
                if (deniedPermissionList.size() == 2) {
                    // 都拒绝
                    isPermissionWriteRead = false;
                    if (sdWriteReadListener != null) {
                        sdWriteReadListener.onNotPermission();
                    }
                } else {
                    if (deniedPermissionList.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // 只拒绝写
                        isPermissionWriteRead = false;
                        if (sdWriteReadListener != null) {
                            sdWriteReadListener.onNotPermission();
                        }
                    } else {
                        // 只拒绝读
                        isPermissionWriteRead = false;
                        if (sdWriteReadListener != null) {
                            sdWriteReadListener.onNotPermission();
                        }
                    }
                }
                break;
            }
        }

        // 是否有不再提示并拒绝的权限，
        if (PermissionSteward.hasAlwaysDeniedPermission(MMContext.getGameActivity(), deniedPermissionList)) {
            PermissionSteward.defaultSettingDialog(MMContext.getGameActivity(), REQUEST_CODE_SETTING)
                    .setMessage("需要的一些权限被拒绝授权，请到设置页面手动授权，否则功能无法正常使用")
                    .setNegativeButton("取消").setPositiveButton("好，去设置").show();
        }
    }
}
