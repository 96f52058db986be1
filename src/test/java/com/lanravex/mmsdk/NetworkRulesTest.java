/*
 * Tests the rules the network jobs rest on, without the server or SdkTestSupport. These are the
 * sign string and RSA, how MMRequestResult dispatches finished results by actionType, the
 * slow-call settings MMInitModel parses, and the Waiting gate that holds calls until every startup
 * key has arrived. Main-looper work runs by idling Robolectric's looper.
 */
package com.lanravex.mmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import com.lanravex.mmsdk.Model.MMAdModel;
import com.lanravex.mmsdk.Model.MMInitModel;
import com.lanravex.mmsdk.Model.MMMenuItemModel;
import com.lanravex.mmsdk.logic.MMCallbackManage;
import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.netRequest.MMRequestResult;
import com.lanravex.mmsdk.logic.netRequest.MMResult;
import com.lanravex.mmsdk.publicapi.bean.MMUser;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.utils.MD5;
import com.lanravex.mmsdk.utils.MMEncrypt;
import com.lanravex.mmsdk.utils.waiting.ArriveListener;
import com.lanravex.mmsdk.utils.waiting.Waiting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The rules the network jobs rest on: sign and RSA, result dispatch, the slow-call timeout, init's gates. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    @After
    public void clear() {
        // MMCallbackManage and MMContext are singletons. Without clearing them, a callback set
        // here would still receive results in later tests.
        MMCallbackManage.getI().clear();
        MMContext.getI().clear();
    }

    @Test
    public void signSkipsEmptyValuesInKeyOrderAndRsaTakesManyBlocks() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("udid", "u1");
        params.put("appId", "10001");
        params.put("imei", "");
        params.put("mac", null);
        // Keys are sorted, so appId comes before udid. The empty imei and the null mac are left
        // out, and the pairs are joined with & before MD5.
        assertEquals(MD5.encrypt32byte("appId=10001&udid=u1"), MMEncrypt.createSignWith(params));

        StringBuilder text = new StringBuilder();
        while (text.length() < 300) text.append("实名认证 realName&cardID ");
        String cipher = MMEncrypt.encryptByRSA(text.toString());
        int bytes = text.toString().getBytes("UTF-8").length;
        // Each cipher block is 128 bytes and holds at most 117 plain bytes. The 21-character piece
        // is repeated 15 times to pass 300 characters, and each piece is 29 UTF-8 bytes. That
        // gives 435 bytes, so (435 + 116) / 117 = 4 blocks and 512 decoded cipher bytes.
        assertEquals(128 * ((bytes + 116) / 117), Base64.decode(cipher, Base64.DEFAULT).length);
        // Decryption must rebuild the text across all of the blocks.
        assertEquals(text.toString(), MMEncrypt.decryptByRSA(cipher));
    }

    @Test
    public void requestResultDispatchesByAction() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A game activity is set in MMContext before dispatch, and the looper is idled so the
        // posted loginFailed runs before the check.
        MMContext.getI().setGameActivity(activity);
        final String[] failed = {null};
        MMCallbackManage.getI().setLoginCallBack(new LoginCallBack() {
            public void loginSuccess(MMUser u) { }
            public void loginFailed(String msg) { failed[0] = msg; }
            public void loginCannel() { }
        });
        // Both 104 and 107 with a nonzero code pass errorMsg to loginFailed.
        for (int action : new int[] {104, 107}) {
            dispatch(action, 1, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("refused " + action, failed[0]);
        }
        SharedPreferences errors = activity.getApplication().getSharedPreferences("errorInfo", Context.MODE_PRIVATE);
        errors.edit().putString("exceptionInfo", "{\"logType\":\"2\"}").commit();
        dispatch(207, 1, "2");       // refused: kept for the next pass
        dispatch(207, 0, "1");       // a slow-call report accepted: the crash report is still to be sent
        dispatch(158, 0, null);      // logged only
        // So far the stored crash report is untouched: neither the refused logType 2 report, the
        // accepted logType 1 report nor 158 clears it.
        assertFalse(errors.getString("exceptionInfo", "").isEmpty());
        dispatch(207, 0, "2");
        // Only an accepted 207 with logType 2 clears the report, and it is set to an empty string
        // rather than removed.
        assertEquals("", errors.getString("exceptionInfo", null));
    }

    @Test
    public void initModelGivesTheSlowCallTimeoutInMillis() throws Exception {
        MMInitModel model = new MMInitModel();
        model.createModelFromJsonObject(new JSONObject("{\"menuList\":[],\"uploadLogSwitch\":\"1\",\"uploadLogTimeout\":\"30\"}"));
        // The timeout arrives in seconds and is kept in milliseconds, so 30 gives 30000. The
        // switch value "1" reads as true.
        assertEquals(30000, model.getUploadLogTimeout());
        assertTrue(model.getUploadLogSwitch());
        model = new MMInitModel();
        model.createModelFromJsonObject(new JSONObject("{\"menuList\":[],\"uploadLogSwitch\":\"0\",\"uploadLogTimeout\":null}"));
        // A null timeout falls back to 10000, and a switch of "0" reads as false.
        assertEquals(10000, model.getUploadLogTimeout());
        assertFalse(model.getUploadLogSwitch());
        // a list item that is no object empties the list, as a bad object does
        assertTrue(MMMenuItemModel.modelsWithArray(new JSONArray("[1]")).isEmpty());
        assertTrue(MMAdModel.modelsWithArray(new JSONArray("[\"adImg\"]")).isEmpty());
    }

    @Test
    public void waitingEndsOnlyAfterEveryKeyArrived() {
        // All four keys must arrive before anything waiting is released.
        Waiting<String> waiting = Waiting.newWaiting("unZipAssets", "downloadHtml", "initApi", "login");
        final int[] before = {0}, end = {0};
        ArriveListener login = new ArriveListener() {
            public void waitBefore() { before[0]++; }
            public void waitEnd() { end[0]++; }
        };
        waiting.arrive("login", login);
        waiting.arrive("unZipAssets");
        waiting.arrive("initApi");
        // "other" is not one of the keys and is ignored.
        waiting.arrive("other");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, before[0]);
        // downloadHtml is still missing, so waitBefore ran once and waitEnd has not run.
        assertEquals(0, end[0]);
        waiting.arrive("downloadHtml");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, end[0]);
        waiting.arrive("initApi");
        shadowOf(Looper.getMainLooper()).idle();
        // initApi arriving again after the end does not run waitEnd a second time.
        assertEquals(1, end[0]);
        waiting.arrive("login", login);   // a later login call ends at once
        waiting.arrive("initApi");        // arriving again before it runs ends it only once
        shadowOf(Looper.getMainLooper()).idle();
        // Once every key has arrived, a new login with a listener ends at once. The repeated
        // initApi does not add a third end.
        assertEquals(2, end[0]);
    }

    private static void dispatch(int action, int code, String logType) {
        MMResult result = new MMResult();
        result.setActionType(action);
        result.setCode(code);
        // A nonzero code gets the message "refused N", so the assertion shows which action
        // reported.
        result.setErrorMsg(code == 0 ? null : "refused " + action);
        HashMap<String, String> params = new HashMap<>();
        // logType is placed in the request params, which is where 207 handling reads it.
        if (logType != null) params.put("logType", logType);
        MMRequestResult.getI().onReqFinished(params, result, null);
    }
}
