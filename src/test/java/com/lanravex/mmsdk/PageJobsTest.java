/*
 * Drives the SDK's web pages as their script does. send puts a {type, param} JSON message into a
 * page WebView's MMJSInteractive object, and answer decodes the javascript: url the SDK loads
 * back, so each bridge type is checked from both sides. The test class is itself the game's login,
 * pay, bind and switch-account callback. Each callback appends a line to events, and tests compare
 * those lines as text. Pages are tracked in MMDialogManager's list, whose last entry is the top
 * page, and opened waits for a count and checks the url.
 */
package com.lanravex.mmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.web.MMJSInteractive;
import com.lanravex.mmsdk.logic.web.MMWebPayLogic;
import com.lanravex.mmsdk.logic.web.MMWebQQLogic;
import com.lanravex.mmsdk.publicapi.bean.MMUser;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.publicapi.bean.PayResp;
import com.lanravex.mmsdk.publicapi.interfaces.BindPhoneCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.PayCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.SwitchAccountCallBack;
import com.lanravex.mmsdk.ui.MMDialog;
import com.lanravex.mmsdk.ui.MMDialogManager;
import com.lanravex.mmsdk.ui.MMViewFactory;
import com.lanravex.mmsdk.ui.view.MMWaitPayView;
import com.lanravex.mmsdk.utils.CacheDataUtil;
import com.lanravex.mmsdk.utils.FileUtils;
import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.download.BaseDownloadListener;
import com.lanravex.mmsdk.utils.download.DownloadBean;
import com.lanravex.mmsdk.utils.download.MMDownload;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The pages' jobs, driven through the bridge object as mmcysdk.js drives it; the game's callbacks record here. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest extends SdkTestSupport
        implements LoginCallBack, PayCallBack, BindPhoneCallBack, ExtendCallBack, SwitchAccountCallBack {

    /**
     * Callbacks are recorded in the order the SDK made them. An empty list means no callback has
     * run yet.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Numbers the callback names so each send gets a fresh one, and an older answer cannot satisfy
     * a newer wait.
     */
    private int calls;

    /** Spinners repeat without end: stepped by the clock only, so idling the looper ends. */
    public void loginSuccess(MMUser u) { events.add("login " + u.getUid() + " adult " + u.isAdult()); }
    public void loginFailed(String msg) { events.add("failed " + msg); }
    public void loginCannel() { events.add("cancel"); }
    public void onSuccess(PayResp r) { events.add("paid"); }
    public void onFailure(PayResp r) { events.add("unpaid"); }
    public void onBindPhoneSuccess() { events.add("bound"); }
    /**
     * Bind results also arrive here, because initWithCallbacks registers this class through the
     * setBindCallBack extend method.
     */
    public void onSuccess(HashMap<String, String> map) { events.add("bind " + map.get("phone")); }
    public void onFailure(String errorInfo) { events.add("bind failed"); }
    public void back() { events.add("switch"); }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<MMDialog> pages() {
        return MMDialogManager.getInstance().getDialogList();
    }

    private static MMDialog top() {
        return pages().get(pages().size() - 1);
    }

    private static WebView web(MMDialog page) {
        WebView web = page.getView().findViewById(MMRes.id("web_content"));
        // Most pages hold their WebView as web_content; the others use web_view.
        return web != null ? web : (WebView) page.getView().findViewById(MMRes.id("web_view"));
    }

    /** Waits for the n-th page and checks what it loaded. */
    private static MMDialog opened(int n, String url) throws Exception {
        await(() -> pages().size() == n);
        // The loaded url is the failure message, so a wrong page shows what actually loaded.
        assertTrue(shadowOf(web(top())).getLastLoadedUrl(), shadowOf(web(top())).getLastLoadedUrl().endsWith(url));
        return top();
    }

    /** mmcysdk.js send(type, p, cb) from a page; returns the name of the callback it gave, if asked to. */
    private String send(MMDialog page, int type, String p, boolean cb) throws Exception {
        JSONObject param = new JSONObject(p);
        String name = "mmcb" + (++calls);
        // The callback name goes into param only when asked for, but it is returned either way.
        if (cb) param.put("callback", name);
        MMJSInteractive bridge = (MMJSInteractive) shadowOf(web(page)).getJavascriptInterface("MMJSObject");
        // param travels as a JSON string inside the message, not as a nested object.
        bridge.wakeUpNativeObject(new JSONObject().put("type", type).put("param", param.toString()).toString());
        // Idling lets work the bridge posted to the main thread run before send returns.
        idle();
        return name;
    }

    private String send(int type, String p, boolean cb) throws Exception {
        return send(top(), type, p, cb);
    }

    /** The last answer the page got on that callback, decoded as the script decodes it; null if none. */
    private static JSONObject answer(MMDialog page, String cb) throws Exception {
        String url = String.valueOf(shadowOf(web(page)).getLastLoadedUrl()), head = "javascript:" + cb + "('";
        // Any other last url gives null, including a page load that came after the answer.
        if (!url.startsWith(head)) return null;
        // Removes the head and the trailing "')", then decodes the Base64 to UTF-8 JSON.
        return new JSONObject(new String(Base64.decode(url.substring(head.length(), url.length() - 2), Base64.DEFAULT), "UTF-8"));
    }

    /** send with a callback, waiting for its answer. */
    private JSONObject call(int type, String p) throws Exception {
        final MMDialog page = top();
        final String cb = send(page, type, p, true);
        // Waits because some answers only come after a network reply.
        await(() -> answer(page, cb) != null);
        return answer(page, cb);
    }

    /** The page script's api(apiType, p): the 300 answer's data ({result, data} or {result: -1, msg}). */
    private JSONObject api(int apiType, JSONObject p) throws Exception {
        // The 300 message carries apiType and its param. The answer's data holds result with
        // either data or msg.
        return call(300, new JSONObject().put("apiType", apiType).put("bShowLoading", 1).put("param", p).toString()).getJSONObject("data");
    }

    private void initWithCallbacks() throws Exception {
        initSdk();
        MMSDK.getInstance().setLoginCallBack(this);
        MMSDK.getInstance().setPayCallBack(this);
        MMSDK.getInstance().setBindCallBack(this);
        MMSDK.getInstance().setSwitchAccountListener(this);
        MMSDK.getInstance().callExtendMethod("setBindCallBack", null, this);
    }

    private void pay() throws Exception {
        PayInfo info = new PayInfo();
        info.billNo = "B1";
        info.serverId = "s2";
        info.extraInfo = "x";
        info.money = "6";
        info.subject = "60 gems";
        // pay opens the zf page, and the PayInfo fields come back in its paramDic.
        MMSDK.getInstance().pay(info);
        opened(1, "/ui/html/zf.html");
    }

    @Test
    public void loginWithoutFastLoginOpensLoginPage() throws Exception {
        initSdk();
        MMSDK.getInstance().login();
        opened(1, "/mmsdk/html/mmcy/ui/html/login.html");
        assertEquals(700, top().getViewType());
        assertEquals("1", call(303, "{}").getJSONObject("paramDic").getString("isBack"));
    }

    @Test
    public void userCenterBindPhoneAndServiceOpenOnlyWhenTheirMd5Holds() throws Exception {
        initSdk();
        MMSDK.getInstance().showUserCenter();
        opened(1, "/ui/html/usercenter.html");
        MMSDK.getInstance().bindPhone();
        opened(2, "/ui/html/bindphone.html");
        MMSDK.getInstance().contactService();
        opened(3, "/ui/html/service.html");
        // Appending to service.html changes its MD5, so the next contactService fails the check
        // and shows a toast instead of opening a page.
        try (FileWriter changed = new FileWriter(new File(FileUtils.getMMFiles(), "html/mmcy/ui/html/service.html"), true)) {
            changed.write("<script>steal()</script>");
        }
        MMSDK.getInstance().contactService();
        await(() -> "资源异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, pages().size());
    }

    @Test
    public void payOpensZfWhoseOrderOpensTheUnpaidPayPage() throws Exception {
        initWithCallbacks();
        pay();
        JSONObject p = call(303, "{}").getJSONObject("paramDic");
        // paramDic echoes each PayInfo field and adds the uid.
        assertEquals("B1 s2 x 6 60 gems 100000000000", p.getString("billNo") + " " + p.getString("serverId") + " "
                + p.getString("extraInfo") + " " + p.getString("money") + " " + p.getString("subject") + " " + p.getString("uid"));
        // 117 creates an order from the paramDic with a payType. Its data holds payUrl, payFlag,
        // needPay, orderType and orderId.
        JSONObject o = api(117, p.put("payType", "alipay")).getJSONObject("data");
        // 505 hands those fields to the native side, which is expected to open the payUrl as a
        // viewType 200 page.
        send(505, new JSONObject().put("payParam", new JSONObject().put("payUrl", o.get("payUrl")).put("payFlag", o.get("payFlag"))
                .put("needPay", o.get("needPay")).put("orderType", o.get("orderType"))).toString(), false);
        opened(2, "/pay/" + o.getString("orderId"));
        assertEquals(200, top().getViewType());
        // Opening the pay page reports nothing to PayCallBack yet.
        assertTrue(events.isEmpty());
    }

    @Test
    public void activityResultsOfPayAndQqCloseAndReport() throws Exception {
        initWithCallbacks();
        pay();
        send(505, "{payParam: {payUrl: 'https://127.0.0.1/alipay', payFlag: 'alipay_webpay', needPay: 'true', orderType: '0'}}", false);
        opened(2, "/alipay");
        // An unknown request code is ignored, and both pages stay open.
        MMSDK.getInstance().onActivityResult(12345, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, pages().size());
        MMSDK.getInstance().onActivityResult(MMWebPayLogic.REQUEST_ALI_PAY_CODE, Activity.RESULT_OK, null);
        // The pay request code closes every page and reports paid.
        await(() -> pages().isEmpty() && events.contains("paid"));

        MMSDK.getInstance().contactService();
        opened(1, "/ui/html/service.html");
        send(202, "{customQ: '10000', customUrl: 'http://127.0.0.1:" + PORT + "/wpa.b.qq/10000'}", false);
        opened(2, "/wpa.b.qq/10000");
        // The request code for the customer-contact page closes only the page it opened.
        MMSDK.getInstance().onActivityResult(MMWebQQLogic.REQUEST_QQ_CODE, Activity.RESULT_OK, null);
        await(() -> pages().size() == 1);
    }

    @Test
    public void pageStackOpensAndClosesPages() throws Exception {
        initWithCallbacks();
        MMSDK.getInstance().login();
        MMDialog login = opened(1, "/ui/html/login.html");
        // Asking for the login page again while it is open adds no second copy.
        MMDialogManager.getInstance().showDialog(MMViewFactory.view_Type_Login, new HashMap<String, String>());
        assertEquals(1, pages().size());
        // 100 opens the named page. titleBarStyle 0 shows the title bar and 1 hides it.
        send(100, "{url: 'bindphone', webWidth: 634, webHeight: 488, nextParam: '{}', titleBarStyle: '0'}", false);
        assertEquals(View.VISIBLE, opened(2, "/ui/html/bindphone.html").getView().findViewById(MMRes.id("tbv_title")).getVisibility());
        send(100, "{url: 'service', webWidth: 634, webHeight: 488, nextParam: '{}', titleBarStyle: '1'}", false);
        MMDialog service = opened(3, "/ui/html/service.html");
        assertEquals(View.GONE, service.getView().findViewById(MMRes.id("tbv_title")).getVisibility());
        // 105 with index 1 removes the page at that position, bindphone, and keeps the pages on
        // both sides.
        send(105, "{index: 1}", false);
        assertEquals(2, pages().size());
        assertTrue(pages().get(0) == login && top() == service);
        // Starting a load arms the page's load timeout. Closing the page with 101 must cancel it,
        // which is checked by advancing the clock 21 s with nothing happening.
        shadowOf(web(service)).getWebViewClient().onPageStarted(web(service), "file:///service.html", null);
        send(101, "{num: 1}", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));   // a closed page's load timeout is gone
        assertTrue(top() == login && events.isEmpty());
        // Closing the last page, the login page, reports a login cancel.
        send(101, "{num: 1}", false);
        assertTrue(pages().isEmpty());
        await(() -> events.contains("cancel"));

        MMSDK.getInstance().showUserCenter();
        opened(1, "/ui/html/usercenter.html");
        send(100, "{url: 'bindphone', webWidth: 634, webHeight: 488, nextParam: '{}', titleBarStyle: '0'}", false);
        MMDialog bind = opened(2, "/ui/html/bindphone.html");
        // 103 from the bindphone page closes the pages below it, leaving bindphone alone.
        send(103, "{}", false);
        assertTrue(pages().size() == 1 && top() == bind);
        // 104 closes every page.
        send(104, "{}", false);
        assertTrue(pages().isEmpty());
    }

    @Test
    public void toastAskQqDialAndTitle() throws Exception {
        initSdk();
        MMSDK.getInstance().contactService();
        MMDialog service = opened(1, "/ui/html/service.html");
        send(200, "{msgContent: '验证码已发送'}", false);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        String cb = send(201, "{msgContent: '退出?', menuTitles: ['取消', '确定']}", true);
        // 201 shows a dialog whose buttons are the menuTitles. bt_2 is the second button and is
        // answered as menuItem 1.
        ShadowDialog.getLatestDialog().findViewById(MMRes.id("bt_2")).performClick();
        await(() -> answer(service, cb) != null);
        assertEquals(1, answer(service, cb).getInt("menuItem"));
        send(203, "{phone: '4000000000'}", false);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // 203 starts a dial intent with a tel: uri.
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
        send(204, "{title: '在线客服'}", false);
        // 204 sets the page's title bar text.
        assertEquals("在线客服", ((TextView) service.getView().findViewById(MMRes.id("tv_title"))).getText().toString());
        send(202, "{customQ: '10000', customUrl: 'http://127.0.0.1:" + PORT + "/wpa.b.qq/10000'}", false);
        // 202 opens customUrl in an MMWaitPayView page.
        assertTrue(opened(2, "/wpa.b.qq/10000").getMMBaseView() instanceof MMWaitPayView);
    }

    @Test
    public void requestsUserDeviceParamsDataAndClearingTheUser() throws Exception {
        initWithCallbacks();
        MMSDK.getInstance().login();
        opened(1, "/ui/html/login.html");
        JSONObject bad = api(103, new JSONObject("{userName: 'alice', password: 'wrong'}"));
        // A failed api call answers result -1 with the server's message.
        assertEquals("-1 用户名或密码错误", bad.getInt("result") + " " + bad.getString("msg"));
        String uid = api(103, new JSONObject("{userName: 'alice', password: 'secret'}")).getJSONObject("data").getString("uid");
        // 121 gives the uid a real name, so the next login can finish.
        assertEquals(0, api(121, new JSONObject("{realName: '张三丰', cardID: '110101199003071234'}").put("uid", uid)).getInt("result"));
        // 500 passes a login answer to the native side. Once the account has a real name, it
        // closes the pages and reports loginSuccess.
        send(500, new JSONObject().put("param", new JSONObject().put("data",
                api(103, new JSONObject("{userName: 'alice', password: 'secret'}")))).toString(), false);
        await(() -> pages().isEmpty() && events.contains("login " + uid + " adult true"));

        MMSDK.getInstance().showUserCenter();
        opened(1, "/ui/html/usercenter.html");
        JSONObject me = call(301, "{}");
        // 301 masks realName down to its first and last characters. It masks cardID down to its
        // first four and last one character, with 13 stars between them.
        assertEquals("alice " + uid + " 张*丰 1101*************4", me.getString("uname") + " " + me.getString("uid") + " "
                + me.getString("realName") + " " + me.getString("cardID"));
        JSONObject device = call(302, "{}");
        assertEquals("10001 " + MMConst.getSDKVersion(), device.getString("appId") + " " + device.getString("sdkVersion"));
        JSONObject params = call(303, "{param: 'p'}");
        assertEquals("p " + uid, params.getString("param") + " " + params.getJSONObject("paramDic").getString("uid"));
        // 304 stores dataString under dataKey and echoes it, and 305 reads it back.
        assertEquals("v", call(304, "{dataKey: 'k', dataString: 'v'}").getString("k"));
        assertEquals("v", call(305, "{dataKey: 'k'}").getString("k"));
        // 306 with a different account echoes it and leaves the user logged in. Sent with the
        // current account, it clears both the name and the token.
        assertEquals("bob", call(306, "{userAccount: 'bob'}").getString("userAccount"));
        assertEquals("alice", MMContext.getI().getUserName());
        call(306, "{userAccount: 'alice'}");
        assertEquals("", MMContext.getI().getUserName() + MMContext.getI().getUserToken());
    }

    @Test
    public void appDownloadStartPauseCancelInstallAndCopy() throws Exception {
        initSdk();
        // 600 KiB is 614400 bytes.
        final byte[] apk = new byte[600 * 1024];
        final CountDownLatch go = new CountDownLatch(1);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            try {
                // Every response waits on go, so start and pause are both sent before any byte
                // flows.
                go.await();
                ex.sendResponseHeaders(200, apk.length);
                ex.getResponseBody().write(apk);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ex.close();
            }
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            MMSDK.getInstance().showUserCenter();
            final MMDialog page = opened(1, "/ui/html/usercenter.html");
            // downEvent -1 starts no download. It gives the callback that later answers, with the
            // download list, are sent to.
            final String cb = send(400, "{downEvent: -1}", true);
            // downEvent 1 starts the download and 2 pauses it.
            send(400, "{downEvent: 1, downlUrl: '" + base + "/a.apk', gameid: 7}", false);
            send(400, "{downEvent: 2, downlUrl: '" + base + "/a.apk'}", false);
            go.countDown();
            await(() -> answer(page, cb) != null);
            // The sleep and idle give any late progress time to arrive. The answer must stay at
            // the paused position.
            Thread.sleep(300);
            idle();
            // download() gives gameid, donwType, gameCurrent and gameSize: 7, type 1, 262144 of
            // 614400.
            assertEquals("7 1 262144 614400", download(answer(page, cb)));
            DownloadBean paused = MMDownload.getDownBean(base + "/a.apk");
            assertEquals("614400 262144", paused.total + " " + paused.current);
            // downEvent 3 resumes, and the answer is then expected to hold at 524288.
            send(400, "{downEvent: 3, downlUrl: '" + base + "/a.apk'}", false);
            await(() -> download(answer(page, cb)).equals("7 1 524288 614400"));
            Thread.sleep(300);
            idle();
            assertEquals("7 1 524288 614400", download(answer(page, cb)));

            send(400, "{downEvent: 1, downlUrl: '" + base + "/b.apk', gameid: 8}", false);
            // A finished download answers type 3 with current equal to size, and starts an install
            // intent for the file.
            await(() -> download(answer(page, cb)).equals("8 3 614400 614400"));
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(614400, new File(install.getData().getPath()).length());
            // downEvent 4 starts the install again with the same file.
            send(400, "{downEvent: 4, downlUrl: '" + base + "/b.apk'}", false);
            assertEquals(install.getData(), shadowOf(activity).getNextStartedActivity().getData());
            // a target on another volume: the temp file cannot be moved there, so the download fails
            final List<String> ends = Collections.synchronizedList(new ArrayList<String>());
            File other = new File("/dev/shm", System.nanoTime() + ".apk");
            MMDownload.getDownloadUtils().start(new DownloadBean(base + "/c.apk", other), new BaseDownloadListener() {
                public void onSuccess() { ends.add("success"); }
                public void onFailure() { ends.add("failure"); }
            });
            await(() -> !ends.isEmpty());
            // Only the failure callback runs, and no file is left at the target.
            assertEquals("[failure] false", ends + " " + other.exists());
        } finally {
            // Stops the server even when an assertion fails.
            http.stop(0);
        }
        // 402 copies content to the clipboard and shows alertMsg as a toast.
        send(402, "{content: 'MM100001', alertMsg: '已复制'}", false);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MM100001 已复制", clip.getPrimaryClip().getItemAt(0).getText() + " " + ShadowToast.getTextOfLatestToast());
    }

    /** gameid, donwType, gameCurrent and gameSize of a download answer. */
    private static String download(JSONObject answer) throws Exception {
        // A null answer gives an empty object, so the result reads "0 0 0 0" until a real answer
        // arrives.
        JSONObject d = answer == null ? new JSONObject() : answer.getJSONArray("downloadList").getJSONObject(0);
        return d.optInt("gameid") + " " + d.optInt("donwType") + " " + d.optLong("gameCurrent") + " " + d.optLong("gameSize");
    }

    @Test
    public void noticesLogInRealNameBindChangePasswordAndLogOut() throws Exception {
        initWithCallbacks();
        MMSDK.getInstance().login();
        opened(1, "/ui/html/login.html");
        send(500, new JSONObject().put("param", new JSONObject().put("data",
                api(103, new JSONObject("{userName: 'alice', password: 'secret'}")))).toString(), false);
        // The 500 login notice opens certification instead, because the account has no real name
        // yet, and no event is recorded.
        opened(1, "/ui/html/certification.html");
        assertTrue(events.isEmpty() && "alice".equals(MMContext.getI().getUserName()));
        JSONObject me = call(301, "{}");
        // 121 here carries both the uid and the token from the 301 answer.
        assertEquals(0, api(121, new JSONObject("{realName: '李四', cardID: '11010120150307123X'}")
                .put("uid", me.get("uid")).put("token", me.get("token"))).getInt("result"));
        // After the real-name step, the 503 notice closes the pages and reports the login. For
        // this card number the user is expected to be not adult.
        send(503, "{param: {realName: '李四', cardID: '11010120150307123X'}}", false);
        await(() -> pages().isEmpty());
        assertEquals("[login " + me.get("uid") + " adult false]", events.toString());
        assertTrue(MMContext.getI().isAuth());

        MMSDK.getInstance().bindPhone();
        opened(1, "/ui/html/bindphone.html");
        // 114 sends a code, and the server keeps it in smsCodes for the 108 call below.
        assertEquals(0, api(114, new JSONObject("{mobile: '13800000000'}")).getInt("result"));
        JSONObject bound = api(108, new JSONObject("{mobile: '13800000000'}").put("uid", me.get("uid"))
                .put("code", server.smsCodes.get("13800000000")));
        send(502, new JSONObject().put("param", new JSONObject().put("data", bound)).toString(), false);
        // The 502 notice runs both bind callbacks and sets isBindPhone.
        assertTrue(events.contains("bound") && events.contains("bind 13800000000") && MMContext.getI().isBindPhone());

        send(504, "{param: {data: {data: {userName: 'alice', token: 'newtoken'}}}}", false);
        // The 504 notice writes the new token into sdkInfo.
        assertEquals("newtoken", CacheDataUtil.readFromSharedPreferences(activity, "sdkInfo").get("userToken"));
        send(501, "{}", false);
        // The 501 notice logs out and reports switch, keeping the name and clearing the token.
        await(() -> pages().isEmpty() && events.contains("switch"));
        assertEquals("alice", MMContext.getI().getUserName());
        assertEquals("", MMContext.getI().getUserToken());
    }

    @Test
    public void orderCreatedOpensWaitOrWebPageOrReportsPaid() throws Exception {
        initWithCallbacks();
        pay();
        MMDialog zf = top();
        send(zf, 505, "{payParam: {payUrl: 'https://127.0.0.1/wx', payFlag: 'webpay', needPay: 'false', orderType: '1'}}", false);
        // needPay false with a payUrl opens nothing and reports nothing.
        assertEquals(1, pages().size());
        send(zf, 505, "{payParam: {payUrl: 'https://127.0.0.1/wx', payFlag: 'webpay', needPay: 'true', orderType: '1'}}", false);
        assertTrue(opened(2, "/wx").getMMBaseView() instanceof MMWaitPayView);
        // orderType 1 with needPay true opens a waiting page, and its WebView never allows mixed
        // content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(top()).getSettings().getMixedContentMode());
        send(zf, 505, "{payParam: {payUrl: 'https://127.0.0.1/h5', payFlag: 'heepay_weixin', needPay: 'true', orderType: '0'}}", false);
        // A payFlag other than webpay with orderType 0 also opens a waiting page.
        assertTrue(opened(3, "/h5").getMMBaseView() instanceof MMWaitPayView);
        send(zf, 505, "{payParam: {payUrl: 'https://127.0.0.1/web', payFlag: 'webpay', needPay: 'true', orderType: '0'}}", false);
        // webpay with orderType 0 opens a viewType 200 page instead.
        assertEquals(200, opened(4, "/web").getViewType());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(top()).getSettings().getMixedContentMode());
        assertTrue(events.isEmpty());
        send(zf, 505, "{payParam: {payUrl: '', payFlag: 'webpay', needPay: 'false', orderType: '0'}}", false);
        // An empty payUrl with needPay false closes every page and reports paid exactly once.
        await(() -> pages().isEmpty() && events.equals(Collections.singletonList("paid")));
    }

    @Test
    public void configTypesAreTheMd5sOfThePages() throws Exception {
        // The relative path reads the html source tree from the working directory, not the
        // unpacked copy.
        File root = new File("src/main/html/mmcy");
        JSONObject ui = new JSONObject(new String(Files.readAllBytes(new File(root, "config.json").toPath()), "UTF-8"))
                .getJSONObject("ui");
        assertEquals(6, ui.length());
        for (Iterator<String> it = ui.keys(); it.hasNext(); ) {
            String page = it.next();
            // Each of the six ui entries must name the MD5 of its page file as its type.
            // contactService relies on this MD5 check to refuse a changed page.
            assertEquals(page, ui.getJSONObject(page).getString("type"), FileUtils.getMd5ByFile(new File(root, "ui/html/" + page)));
        }
    }
}
