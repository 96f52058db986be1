package com.lanravex.mmsdk.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lanravex.mmsdk.utils.permission.callback.PermissionListener;
import com.lanravex.mmsdk.utils.permission.callback.SettingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and sorts the answers into granted and denied.
 */
public class PermissionSteward {

    /**
     * Only the latest request is kept. A second request before the first answer replaces it.
     */
    private static String[] sRequested = new String[0];

    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        sRequested = permissions;
        // Below M nothing is asked, so no result arrives and the listener is not called from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * All granted reaches onSucceed; otherwise onFailed hears only the denied ones. An interrupted
     * request answers with empty arrays: all that was asked counts as denied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        if (permissions.length == 0) {
            // An interrupted request answers with no names, so the names last asked for stand in.
            permissions = sRequested;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // A name with no matching grant result counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            // On success every permission asked for is in the granted list.
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    /**
     * A denied permission whose rationale the system no longer offers was denied for good.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : deniedPermissions) {
            // Called only for denied permissions, where a false rationale means "don't ask again".
            // One such permission is enough.
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A dialog whose positive button opens the app's settings page.
     */
    public static SettingDialog defaultSettingDialog(final Activity activity, final int requestCode) {
        return new SettingDialog(activity, new SettingService() {
            @Override
            public void execute() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                // The request code lets the caller's onActivityResult tell when the user comes
                // back from settings.
                activity.startActivityForResult(intent, requestCode);
            }

            // Cancelling does nothing. The dialog simply closes.
            @Override
            public void cancel() {
            }
        });
    }
}
