/*
 * Shows how a game activity hooks in. onCreate starts Hotfix first, registers login, logout, pay
 * and bind-phone callbacks on the MMSDK singleton, and only then calls sdk.init. Each callback
 * just prints what it receives. Every lifecycle event, back press, activity result and permission
 * result afterwards is passed on to the same MMSDK instance, so the SDK sees the activity's whole
 * life.
 */
package com.selnevel.xiaoxiaole;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanravex.hotfix.Hotfix;
import com.lanravex.mmsdk.MMSDK;
import com.lanravex.mmsdk.publicapi.bean.MMUser;
import com.lanravex.mmsdk.publicapi.bean.PayResp;
import com.lanravex.mmsdk.publicapi.interfaces.BindPhoneCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.InitCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginOutCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.PayCallBack;

/**
 * Example of the game's part (the real host is the game's player activity, which is not built
 * here): it starts the hotfix library and the SDK, prints what the SDK calls back and forwards
 * its lifecycle to MMSDK.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Passed to sdk.init as the app id.
     */
    public static final String APP_ID = "10001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hotfix is set up with this activity before MMSDK is first touched.
        Hotfix.getI().init(this);
        MMSDK sdk = MMSDK.getInstance();
        sdk.setLoginCallBack(new LoginCallBack() {
            @Override
            public void loginSuccess(MMUser user) {
                // The uid, sign and extend of the logged-in user are printed as they come.
                System.out.println("loginSuccess uid=" + user.getUid() + " sign=" + user.getSign() + " extend=" + user.getExtend());
            }

            @Override
            public void loginFailed(String msg) {
                System.out.println("loginFailed " + msg);
            }

            // The method name is spelled as the LoginCallBack interface declares it.
            @Override
            public void loginCannel() {
                System.out.println("loginCannel");
            }
        });
        sdk.setLogoutCallBack(new LoginOutCallBack() {
            @Override
            public void onLoginOut() {
                System.out.println("onLoginOut");
            }
        });
        // Success and failure both get a PayResp, printed through its toString.
        sdk.setPayCallBack(new PayCallBack() {
            @Override
            public void onSuccess(PayResp payResp) {
                System.out.println("pay onSuccess " + payResp);
            }

            @Override
            public void onFailure(PayResp payResp) {
                System.out.println("pay onFailure " + payResp);
            }
        });
        sdk.setBindCallBack(new BindPhoneCallBack() {
            @Override
            public void onBindPhoneSuccess() {
                System.out.println("onBindPhoneSuccess");
            }
        });
        // The callbacks above are already set by the time init is called. The third argument is
        // passed as null here.
        sdk.init(this, APP_ID, null, new InitCallBack() {
            @Override
            public void onInitEnd() {
                System.out.println("onInitEnd");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        MMSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MMSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only onResume passes the activity itself to the SDK; the other lifecycle calls take no
        // arguments.
        MMSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MMSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MMSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy runs, while the activity is still intact.
        MMSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The SDK hears the press first, because super.onBackPressed finishes the activity by
        // default.
        MMSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the SDK started come back here; they reach the SDK after the
        // framework's own handling.
        MMSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are passed on unchanged, including the empty arrays of an interrupted
        // request.
        MMSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
