/*
 * Runs each public network job of MMSDK against the local test server. Each test then checks what
 * reached the game: callbacks, SharedPreferences, MMContext and the dialog stack. Fields on server
 * steer it per test (failInit, fastLogin, zip, delayMillis, stop), and its recorded players and
 * logs show what the SDK sent. The login field writes LoginCallBack results into user and failed,
 * which tests poll through await. Helpers read the top page of MMDialogManager's stack and the
 * last log of a given type, so tests can wait on asynchronous results without fixed sleeps.
 */
package com.lanravex.mmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanravex.mmsdk.Model.MMInitModel;
import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.netRequest.MMNetRequest;
import com.lanravex.mmsdk.publicapi.bean.MMUser;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.ui.MMDialog;
import com.lanravex.mmsdk.ui.MMDialogManager;
import com.lanravex.mmsdk.ui.view.FloatView;
import com.lanravex.mmsdk.utils.ExceptionCrashHandler;
import com.lanravex.mmsdk.utils.FileUtils;
import com.lanravex.mmsdk.utils.MMRes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The network jobs through MMSDK.getInstance() against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest extends SdkTestSupport {

    /**
     * Set only by loginSuccess. It stays null when a login stops at the certification page.
     */
    private MMUser user;
    private String failed;
    private final LoginCallBack login = new LoginCallBack() {
        public void loginSuccess(MMUser u) { user = u; }
        public void loginFailed(String msg) { failed = msg; }
        public void loginCannel() { }
    };

    @Test
    public void initRetriesAFailed101AndLoadsTheDownloadedHtml() throws Exception {
        // With failInit set to 1, the test expects the first init request to fail, which shows the
        // failure dialog with its retry button.
        server.failInit = 1;
        MMSDK.getInstance().init(activity, "10001", null, () -> initEnd = true);
        // Waits for both the failure dialog and the unpacked bundled html, because the config read
        // below must exist before a changed copy is built from it.
        await(() -> ShadowDialog.getLatestDialog() != null && "1.0.0".equals(FileUtils.readZipVersion()));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("初始化失败,请重试", ((TextView) hint.findViewById(MMRes.id("tv_hint"))).getText().toString());
        // A failed init stores no init model.
        assertNull(MMContext.getI().getInitModel());
        // the server's next html zip: the bundled config with another version
        File config = new File(FileUtils.getMMFiles(), "html/mmcy/config.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)).put("version", "1.0.1");
        // The zip entry mmcy/config.json is expected to replace the html/mmcy/config.json read
        // above once the retry unpacks it, so a loaded 1.0.1 proves the download was used.
        server.zip = new File(activity.getCacheDir(), "next.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(server.zip))) {
            zip.putNextEntry(new ZipEntry("mmcy/config.json"));
            zip.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        TextView retry = hint.findViewById(MMRes.id("bt_3"));
        assertEquals("重试", retry.getText().toString());
        // bt_3 is the retry button, and clicking it runs init again.
        retry.performClick();
        await(() -> MMContext.getI().getZipConfigModel() != null);
        assertEquals("1.0.1", MMContext.getI().getZipConfigModel().getVersion());
        MMInitModel init = MMContext.getI().getInitModel();
        assertEquals(0, init.getIsFastLogin());
        assertTrue(init.getUploadLogSwitch());
        assertEquals(5000, init.getUploadLogTimeout());
        // menuList is read by reflection, and the server's init answer is expected to carry two
        // menu items.
        java.lang.reflect.Field menu = MMInitModel.class.getDeclaredField("menuList");
        menu.setAccessible(true);
        assertEquals(2, ((List<?>) menu.get(init)).size());
        assertTrue(initEnd);
    }

    @Test
    public void loginWithPassword() throws Exception {
        initSdk();
        MMSDK.getInstance().setLoginCallBack(login);
        MMSDK.getInstance().login("alice", "wrong");
        await(() -> failed != null);
        // The server's error text reaches loginFailed unchanged.
        assertEquals("用户名或密码错误", failed);
        MMSDK.getInstance().login("alice", "secret");
        // A correct password for an account with no real-name data opens the certification page
        // instead of reporting success, so user stays null.
        await(() -> topPage().endsWith("certification.html"));
        assertNull(user);
        // what the certification page sends (121), then the login again
        final String uid = MMContext.getI().getUserId();
        final boolean[] named = {false};
        // Posts 121 directly with the uid from MMContext, as the certification page would. Result
        // code 0 means the server accepted it.
        MMNetRequest.getI().postClient(121, params("uid", uid, "realName", "张三", "cardID", "11010119900307123X"),
                (p, result, json) -> named[0] = result.getCode() == 0);
        await(() -> named[0]);
        MMSDK.getInstance().login("alice", "secret");
        await(() -> user != null);
        assertEquals(uid, user.getUid());
        // 32 characters is the length of a hex MD5 digest.
        assertEquals(32, user.getSign().length());
        assertTrue(user.isAdult());
        assertEquals("alice", user.getExtend().get("userName"));
        assertEquals("false", user.getExtend().get("isTokenLogin"));
        SharedPreferences info = prefs("sdkInfo");
        assertEquals("alice", info.getString("userName", null));
        assertEquals(32, info.getString("userToken", "").length());
        // The token stored in sdkInfo must be the one MMContext holds, because later logins reuse
        // it.
        assertEquals(MMContext.getI().getUserModel().getToken(), info.getString("userToken", null));
        // A finished login leaves no SDK page open.
        assertTrue(MMDialogManager.getInstance().getDialogList().isEmpty());
    }

    @Test
    public void fastLoginMakesAGuestThenUsesItsToken() throws Exception {
        // With server.fastLogin set, login() without arguments is expected to create a guest
        // account instead of opening the login page.
        server.fastLogin = true;
        initSdk();
        MMSDK.getInstance().setLoginCallBack(login);
        MMSDK.getInstance().login();
        await(() -> topPage().endsWith("certification.html"));
        String guest = MMContext.getI().getUserName();
        assertTrue(guest.startsWith("guest"));
        // The first login uses a new account, not a stored token.
        assertFalse(MMContext.getI().isTokenLogin());
        assertStoredLoginRenewedBy107(guest, () -> MMSDK.getInstance().login());
    }

    @Test
    public void accountLoginOpensTheLoginPageOrUsesTheToken() throws Exception {
        initSdk();
        MMSDK.getInstance().setLoginCallBack(login);
        MMSDK.getInstance().accountLogin();
        await(() -> topPage().endsWith("login.html"));
        // 700 is the login page's viewType, as PageJobsTest also expects.
        assertEquals(700, topDialog().getViewType());
        MMSDK.getInstance().login("alice", "secret");
        await(() -> topPage().endsWith("certification.html"));
        assertStoredLoginRenewedBy107("alice", () -> MMSDK.getInstance().accountLogin());
    }

    @Test
    public void quickLoginMakesAGuestThenUsesItsToken() throws Exception {
        initSdk();
        MMSDK.getInstance().setLoginCallBack(login);
        MMSDK.getInstance().quickLogin();
        await(() -> topPage().endsWith("certification.html"));
        String guest = MMContext.getI().getUserName();
        assertTrue(guest.startsWith("guest"));
        // quickLogin stores the guest name in sdkInfo, which is what lets the next quickLogin log
        // in by token.
        assertEquals(guest, prefs("sdkInfo").getString("userName", null));
        assertStoredLoginRenewedBy107(guest, () -> MMSDK.getInstance().quickLogin());
    }

    @Test
    public void logoutClearsTheTokenKeepsTheName() throws Exception {
        initSdk();
        final boolean[] out = {false};
        // The logout callback sets out[0], so stored state is checked only after logout has
        // completed.
        MMSDK.getInstance().setLogoutCallBack(() -> out[0] = true);
        MMSDK.getInstance().setLoginCallBack(login);
        MMSDK.getInstance().login("alice", "secret");
        // The wait also requires the float to be visible, so the GONE check below proves that
        // logout hid it.
        await(() -> MMSDK.getInstance().IsLogin && floatView().getVisibility() == View.VISIBLE);
        MMSDK.getInstance().logout();
        await(() -> out[0]);
        // The token is cleared to an empty string while the name is kept for the next login.
        assertEquals("", prefs("sdkInfo").getString("userToken", null));
        assertEquals("alice", prefs("sdkInfo").getString("userName", null));
        assertEquals(View.GONE, floatView().getVisibility());
        assertFalse(MMSDK.getInstance().IsLogin);
    }

    @Test
    public void extendMethods() throws Exception {
        initSdk();
        final Object[] answer = {null};
        ExtendCallBack extend = new ExtendCallBack() {
            public void onSuccess(HashMap<String, String> map) { answer[0] = map; }
            public void onFailure(String errorInfo) { answer[0] = errorInfo; }
        };
        HashMap<String, String> player = params("roleId", "r7", "roleName", "勇者", "serverId", "s1");
        MMSDK.getInstance().callExtendMethod("submitPlayerInfo", player, extend);
        await(() -> answer[0] != null);
        // On success the callback receives the same map object that was passed in.
        assertSame(player, answer[0]);
        assertEquals("勇者", server.players.get(0).get("roleName"));
        MMSDK.getInstance().callExtendMethod("setBindCallBack", null, extend);
        // setBindCallBack needs no params and is asserted at once, with no wait: the callback is
        // stored in MMContext.
        assertSame(extend, MMContext.getI().getBindPhoneCallBack());
        // The showFloat extend method takes direction and scale as strings.
        MMSDK.getInstance().callExtendMethod("showFloat", params("direction", "1", "scale", "0.5"), null);
        await(() -> floatView().getVisibility() == View.VISIBLE);
        // With the server stopped, submitPlayerInfo fails and onFailure receives an empty string.
        server.stop();
        answer[0] = null;
        MMSDK.getInstance().callExtendMethod("submitPlayerInfo", player, extend);
        await(() -> answer[0] != null);
        assertEquals("", answer[0]);
    }

    @Test
    public void onlineTimeGivesTheServersTotalOrTheLastOne() throws Exception {
        initSdk();
        final int[] minutes = {-1};
        MMSDK.getInstance().onlineTime("20240501", 100001, 30, m -> minutes[0] = m);
        await(() -> minutes[0] == 30);
        MMSDK.getInstance().onlineTime("20240501", 100001, 15, m -> minutes[0] = m);
        // The server adds up the minutes it is sent, so 30 and then 15 gives 45.
        await(() -> minutes[0] == 45);
        server.stop();
        minutes[0] = -1;
        // With the server stopped, the callback gets the last known total of 45, not the 5 passed
        // in.
        MMSDK.getInstance().onlineTime("20240501", 100001, 5, m -> minutes[0] = m);
        await(() -> minutes[0] != -1);
        assertEquals(45, minutes[0]);
    }

    @Test
    public void menuCrashReportAndSlowCall() throws Exception {
        final Throwable[] handedOn = {null};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is replaced to catch what ExceptionCrashHandler hands on. The
        // finally block restores it so later tests keep the previous one.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            initSdk();
            Throwable crash = new IllegalStateException("boom in the game");
            // The handler is called directly. It must store a report and pass the same throwable
            // on to the previous default handler.
            ExceptionCrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            JSONObject stored = new JSONObject(prefs("errorInfo").getString("exceptionInfo", ""));
            String content = stored.getString("content");
            // The stored content is Base64 of a text that includes the exception message.
            assertTrue(new String(Base64.decode(content, Base64.DEFAULT)).contains("boom in the game"));
            // the first login starts the loop: menu (123) and the stored report (207), cleared once accepted
            MMSDK.getInstance().login("alice", "secret");
            await(() -> MMContext.getI().getMenuItems() != null && prefs("errorInfo").getString("exceptionInfo", "").isEmpty());
            assertEquals(2, MMContext.getI().getMenuItems().size());
            assertEquals(1, MMContext.getI().getMenuItems().get(0).getMsgCount());
            // The report the server accepted, logType 2, carries the same content that was stored.
            assertEquals(content, log("2").get("content"));
            // a call as slow as 101's uploadLogTimeout (5 s) is reported with logType 1
            server.delayMillis = 5000;
            final int[] minutes = {-1};
            MMSDK.getInstance().onlineTime("20240501", 100001, 1, m -> minutes[0] = m);
            // The slow call is still answered. Its report is sent afterwards, so it gets its own
            // wait.
            await(() -> minutes[0] != -1);
            // The delay is reset before waiting so the report upload itself is not slowed.
            server.delayMillis = 0;
            await(() -> log("1") != null);
            assertEquals(158, new JSONObject(log("1").get("content")).getInt("actionType"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** With the name and token stored, the call logs in again by 107: same user, a fresh token. */
    private void assertStoredLoginRenewedBy107(String name, Runnable call) throws Exception {
        // The token before the call is kept so that renewal shows up as a different token, not
        // merely as any login.
        final String token = MMContext.getI().getUserToken();
        assertEquals(token, prefs("sdkInfo").getString("userToken", null));
        call.run();
        // The certification page opens again because the account still has no real-name data.
        await(() -> !token.equals(MMContext.getI().getUserToken()) && topPage().endsWith("certification.html"));
        // isTokenLogin shows that the stored token, not a password, was used.
        assertTrue(MMContext.getI().isTokenLogin());
        assertEquals(name, MMContext.getI().getUserName());
    }

    /** The last log (207) of that type the server took. */
    private Map<String, String> log(String logType) {
        Map<String, String> found = null;
        // Locks the list because the server thread appends to it while the test reads it.
        synchronized (server.logs) {
            // found is overwritten on each match, so the last matching log wins. It is null when
            // no log matches.
            for (Map<String, String> log : server.logs) if (logType.equals(log.get("logType"))) found = log;
        }
        return found;
    }

    private SharedPreferences prefs(String name) {
        return activity.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException when the
        // last key's value is read.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static MMDialog topDialog() {
        List<MMDialog> stack = MMDialogManager.getInstance().getDialogList();
        // The top page is the last in the list, and the result is null when the list is empty.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The url the top page of the SDK's dialog stack loaded, "" when none is open. */
    private static String topPage() {
        MMDialog top = topDialog();
        if (top == null) return "";
        String url = shadowOf((WebView) top.getView().findViewById(MMRes.id("web_content"))).getLastLoadedUrl();
        // A page that has loaded nothing gives null, which is returned as an empty string so
        // endsWith checks never throw.
        return url == null ? "" : url;
    }

    private FloatView floatView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatView) return (FloatView) content.getChildAt(i);
        }
        // Throws instead of returning null so a missing float view fails right at the call.
        throw new AssertionError("no float view");
    }
}
