package com.selnevel.xiaoxiaole;

import static com.lanravex.mmsdk.SdkTestSupport.await;

import android.webkit.WebView;

import com.lanravex.mmsdk.MMSDK;
import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.OnlineTimeCallBack;
import com.lanravex.mmsdk.ui.MMDialog;
import com.lanravex.mmsdk.ui.MMDialogManager;
import com.lanravex.mmsdk.utils.MMRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the game's part against a stand-in server already running on 127.0.0.1:18766 (see
 * README); left out of the normal test run. Account: -Dexample.account=name:password.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private final StringBuilder answer = new StringBuilder();

    @Test
    public void play() throws Exception {
        String[] account = System.getProperty("example.account", "alice:secret").split(":", 2);
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MMContext.getI().getInitModel() != null && MMContext.getI().getZipConfigModel() != null;
            }
        });
        System.out.println("init done, 101 stored");

        MMSDK sdk = MMSDK.getInstance();
        sdk.login(account[0], account[1]);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MMContext.getI().getUserModel() != null || topPage() != null;
            }
        });
        System.out.println("after login: page " + topPage());

        sdk.onlineTime("2026-12-12", 1, 30, new OnlineTimeCallBack() {
            @Override
            public void results(int minutes) {
                answer.append("onlineTime total ").append(minutes);
            }
        });
        printAnswer();

        HashMap<String, String> player = new HashMap<String, String>();
        player.put("roleName", "hero");
        player.put("serverId", "1");
        sdk.callExtendMethod("submitPlayerInfo", player, new ExtendCallBack() {
            @Override
            public void onSuccess(HashMap<String, String> map) {
                answer.append("submitPlayerInfo onSuccess ").append(map);
            }

            @Override
            public void onFailure(String errorInfo) {
                answer.append("submitPlayerInfo onFailure ").append(errorInfo);
            }
        });
        printAnswer();

        MMDialogManager.getInstance().closeAllDialog();
        sdk.showUserCenter();
        await(pageOpen());
        System.out.println("showUserCenter: page " + topPage());

        MMDialogManager.getInstance().closeAllDialog();
        PayInfo payInfo = new PayInfo();
        payInfo.billNo = "bill-1";
        payInfo.subject = "60 gems";
        payInfo.money = "6";
        payInfo.serverId = "1";
        payInfo.extraInfo = "example";
        sdk.pay(payInfo);
        await(pageOpen());
        System.out.println("pay: page " + topPage());

        sdk.logout();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !sdk.IsLogin;
            }
        });
        System.out.println("logout done");
        sdk.isExit = true;
    }

    private void printAnswer() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.length() > 0;
            }
        });
        System.out.println(answer);
        answer.setLength(0);
    }

    private static Callable<Boolean> pageOpen() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topPage() != null;
            }
        };
    }

    /** The url of the page on top of the SDK's page stack, or null. */
    private static String topPage() {
        List<MMDialog> dialogs = MMDialogManager.getInstance().getDialogList();
        if (dialogs.isEmpty()) {
            return null;
        }
        WebView web = (WebView) dialogs.get(dialogs.size() - 1).getView().findViewById(MMRes.id("web_content"));
        return web == null ? null : web.getUrl();
    }
}
