package com.lanravex.mmsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.netRequest.MMNetRequest;
import com.lanravex.mmsdk.publicapi.interfaces.InitCallBack;
import com.lanravex.mmsdk.ui.MMDialogManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.Callable;

import sdkserver.SdkServer;

/** Starts the stand-in server on the manifest's port and a game activity; clears the SDK after. */
public abstract class SdkTestSupport {

    public static final int PORT = 18766;

    protected SdkServer server;
    protected Activity activity;
    protected boolean initEnd;

    @Before
    public void startServer() throws Exception {
        // The wait views' endless spin would otherwise keep the main looper from going idle.
        ShadowView.setUseRealViewAnimations(true);
        server = SdkServer.start(PORT, "alice:secret");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopAll() {
        MMSDK.getInstance().isExit = true;
        MMSDK.getInstance().onExit();
        MMContext.getI().clear();
        MMNetRequest.getI().clear();
        MMDialogManager.getInstance().getDialogList().clear();
        server.stop();
        ShadowView.setUseRealViewAnimations(false);
    }

    /** init as the game calls it, then waits until the 101 answer is stored. */
    protected void initSdk() throws Exception {
        MMSDK.getInstance().init(activity, "10001", null, new InitCallBack() {
            @Override
            public void onInitEnd() {
                initEnd = true;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MMContext.getI().getInitModel() != null && MMContext.getI().getZipConfigModel() != null;
            }
        });
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
