package com.lanravex.mmsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.permission.PermissionManage;
import com.lanravex.mmsdk.utils.permission.callback.PermissionJudgeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends SdkTestSupport {

    private static final String W = Manifest.permission.WRITE_EXTERNAL_STORAGE, R = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;
    private String heard;

    /** Asks for storage, then the game hands on the answer (none: interrupted); returns what the listener heard. */
    private String ask(int... results) {
        heard = null;
        PermissionManage.isPermissionWriteRead = false;
        PermissionManage.isPermissionWriteReadSD(activity, new PermissionJudgeListener() {
            @Override
            public void onHavePermission() {
                heard = "granted";
            }

            @Override
            public void onNotPermission() {
                heard = "denied";
            }
        });
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{W, R}, request.requestedPermissions);
        assertNull(heard);
        MMSDK.getInstance().onRequestPermissionsResult(request.requestCode, results.length == 0 ? new String[0] : request.requestedPermissions, results);
        return heard;
    }

    @Test
    public void storageAnswerReachesListenerAndAlwaysDeniedOffersSettings() throws Exception {
        initSdk();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(W, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(R, true);
        assertEquals("granted", ask(G, G));
        assertTrue(PermissionManage.isPermissionWriteRead);
        assertEquals("denied", ask(D, G));
        assertEquals("denied", ask(G, D));
        assertEquals("denied", ask());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(R, false);
        assertEquals("denied", ask(D, D));
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.findViewById(MMRes.id("bt_2")).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals(activity.getPackageName(), started.getData().getSchemeSpecificPart());
        PermissionManage.isPermissionWriteRead = false;
    }
}
