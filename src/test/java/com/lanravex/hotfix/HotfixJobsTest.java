/*
 * Tests the hotfix classes on a Robolectric activity against a JDK HttpServer on a free loopback
 * port. setUp fills a 600 KB buffer with seeded random bytes and serves it in two ways: /file/
 * honours an open-ended Range and first waits on the gate semaphore, while /whole always sends
 * everything. /api checks an MD5 sign over posted JSON, and /fail always answers 500. Download
 * tests drain the gate and then release one permit per /file/ request they expect. Static state is
 * reset around each test: setUp nulls MMDownload.mDownloadUtils, and tearDown dismisses the
 * waiting view, clears Hotfix and stops the server.
 */
package com.lanravex.hotfix;

import static com.lanravex.mmsdk.SdkTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravex.hotfix.network.Network;
import com.lanravex.hotfix.special.FixDexManager;
import com.lanravex.hotfix.special.ResManager;
import com.lanravex.hotfix.utils.ChannelUtils;
import com.lanravex.hotfix.utils.CommonUtils;
import com.lanravex.hotfix.utils.MMRes;
import com.lanravex.hotfix.utils.MMWaitingView;
import com.lanravex.hotfix.utils.SmartScaleUtils;
import com.lanravex.hotfix.utils.ToastUtils;
import com.lanravex.hotfix.utils.download.BaseDownloadListener;
import com.lanravex.hotfix.utils.download.DownloadBean;
import com.lanravex.hotfix.utils.download.DownloadUtils;
import com.lanravex.hotfix.utils.download.MMDownload;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The hotfix library as an app shell calls it, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class HotfixJobsTest {

    /** Loaded by name through the app class loader after the dex is fixed. */
    public static class Patch {
        /**
         * Returns a new Patch on each call. The dex test only checks that FixDexManager's lookups
         * hand back a Patch.
         */
        public static Patch getInstance() {
            return new Patch();
        }
    }

    private HttpServer server;
    private String base;
    private Activity activity;
    /**
     * Each /file/ request takes one permit before answering. The 100 permits let ordinary requests
     * pass, and a drained gate holds a request until the test releases a permit.
     */
    private final Semaphore gate = new Semaphore(100);
    /**
     * Counts /fail requests, so the test can see how many attempts came before the error callback.
     */
    private final AtomicInteger failHits = new AtomicInteger();
    /**
     * 614400 bytes, more than two 262144-byte (256 KB) steps, so a download crosses three steps.
     * Seed 7 gives the same bytes on every run.
     */
    private final byte[] file = new byte[600 * 1024];

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(file);
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps a handler blocked on the gate from stalling other contexts'
        // requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/file/", ex -> {
            gate.acquireUninterruptibly();
            String range = ex.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped, which suits the open-ended form: "bytes=262144-"
            // becomes 262144.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A range starting at or past the end, as from a complete temp file, gets 416 with no
            // body.
            if (from >= file.length) {
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            // 206 with the remaining length is sent even when no Range header came, since from is
            // then 0.
            ex.sendResponseHeaders(206, file.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file, from, file.length - from);
            } catch (Exception ignored) {
                // the client left (cleared download)
            }
        });
        // Ignores any Range and sends the whole file with 200, like a server without range
        // support.
        server.createContext("/whole", ex -> reply(ex, 200, file));
        // Rebuilds the sign: keys other than sign with non-empty values, sorted, joined as k=v
        // with &. For name=bob, b=2, empty="" that gives "b=2&name=bob". The lowercase MD5 of that
        // string is compared with "sign". The reply is 200 on a match, 403 otherwise, and both
        // carry {"hello": name}. A parse failure answers 400 with the exception text.
        server.createContext("/api", ex -> {
            JSONObject in;
            try {
                in = new JSONObject(new String(readAll(ex), "UTF-8"));
                TreeMap<String, String> sorted = new TreeMap<>();
                for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    if (!k.equals("sign") && !in.getString(k).isEmpty()) {
                        sorted.put(k, in.getString(k));
                    }
                }
                StringBuilder sb = new StringBuilder();
                for (String k : sorted.keySet()) {
                    sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(sorted.get(k));
                }
                byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
                // BigInteger with signum 1 reads the digest as positive, and %032x pads leading
                // zeros to 32 hex digits.
                boolean signed = String.format("%032x", new BigInteger(1, md5)).equals(in.getString("sign"));
                reply(ex, signed ? 200 : 403, new JSONObject().put("hello", in.getString("name")).toString());
            } catch (Exception e) {
                reply(ex, 400, e.toString());
            }
        });
        server.createContext("/fail", ex -> {
            failHits.incrementAndGet();
            reply(ex, 500, "down");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static download helper is cleared, so a DownloadUtils left by an earlier test does
        // not carry over.
        MMDownload.mDownloadUtils = null;
    }

    @After
    public void tearDown() {
        MMWaitingView.dismissprogress();
        Hotfix.getI().clear();
        // Stops at once, with no grace period for open exchanges.
        server.stop(0);
    }

    private static byte[] readAll(HttpExchange ex) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until the stream reports -1, so the whole request body is taken.
        for (int n; (n = ex.getRequestBody().read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String body) throws java.io.IOException {
        reply(ex, code, body.getBytes("UTF-8"));
    }

    private static void reply(HttpExchange ex, int code, byte[] b) throws java.io.IOException {
        // The exact length is declared first, so the body is sent with a fixed length; close ends
        // the exchange.
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    @Test
    public void initReadiesToastResourcesDeviceInfoAndScale() {
        Hotfix.getI().init(activity);
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(w, DeviceInfo.getI().getScreenWidth());
        assertEquals(h, DeviceInfo.getI().getScreenHeight());
        // Expected scale against a 720×1280 design, turned to match orientation: 1080×1920
        // portrait gives min(1.5, 1.5) = 1.5.
        float scale = h > w ? Math.min(w / 720f, h / 1280f) : Math.min(w / 1280f, h / 720f);
        assertEquals(scale, SmartScaleUtils.getMultiple(), 0.0001f);
        View wrapMatch = new View(activity);   // wrap/match stay as they are in both scalers
        wrapMatch.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SmartScaleUtils.WH(wrapMatch);
        com.lanravex.mmsdk.utils.SmartScaleUtils.WH(wrapMatch);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, wrapMatch.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, wrapMatch.getLayoutParams().height);
        // A non-zero id shows MMRes resolves layout names once init has run.
        assertNotEquals(0, MMRes.layout("mm_wait_progress"));
        ToastUtils.ToastShort(activity, "ready");
        assertEquals("ready", ShadowToast.getTextOfLatestToast());
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // setAccessible opens private fields such as isInit, isCompletePause and isStart to the
        // test.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void dexDownloadedThenFixedOnceThenLoaded() throws Exception {
        final Context app = activity.getApplicationContext();
        MMDownload.fixDexDownload(activity, "v2", base + "/file/classes.dex", "classes.dex");
        // The saved "var" only becomes "v2" once the download has finished.
        await(() -> "v2".equals(app.getSharedPreferences("dexVar", 0).getString("var", null)));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The downloaded dex sits under newdex in a folder named versionCode followed by
        // versionName, for example 1 and "1.0" give "11.0".
        File dex = new File(new File(app.getDir("newdex", 0), info.versionCode + info.versionName), "classes.dex");
        assertArrayEquals(file, Files.readAllBytes(dex.toPath()));

        Field isInit = field(FixDexManager.class, "isInit");
        // init is guarded by the static isInit, so it is reset before each repeated call.
        isInit.set(null, false);
        FixDexManager.init(activity);
        File fixed = new File(app.getDir("fixdex", 0), "classes.dex");
        assertArrayEquals(file, Files.readAllBytes(fixed.toPath()));
        // The applied copy has lost owner write permission.
        assertFalse(Files.getPosixFilePermissions(fixed.toPath()).contains(PosixFilePermission.OWNER_WRITE));
        assertEquals("v2", app.getSharedPreferences("dexVar", 0).getString("fixedVar", null));

        // an applied version is only loaded; a newer one is copied again
        Files.write(dex.toPath(), new byte[] {1, 2, 3});
        isInit.set(null, false);
        FixDexManager.init(activity);
        assertArrayEquals(file, Files.readAllBytes(fixed.toPath()));
        // saveDexVar makes "var" differ from "fixedVar", so the next init copies the 3-byte file
        // over.
        MMDownload.saveDexVar(activity, "v3");
        isInit.set(null, false);
        FixDexManager.init(activity);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(fixed.toPath()));
        assertEquals("v3", app.getSharedPreferences("dexVar", 0).getString("fixedVar", null));
        // a second patch under another name: only it is applied
        MMDownload.fixDexDownload(activity, "v4", base + "/file/patch2.dex", "patch2.dex");
        await(() -> "v4".equals(app.getSharedPreferences("dexVar", 0).getString("var", null)));
        isInit.set(null, false);
        FixDexManager.init(activity);
        // After the v4 patch, fixdex holds only patch2.dex; classes.dex is gone.
        assertArrayEquals(new String[] {"patch2.dex"}, app.getDir("fixdex", 0).list());

        String name = Patch.class.getName();
        assertTrue(FixDexManager.newInstance(activity, name) instanceof Patch);
        assertTrue(FixDexManager.getInstance(activity, name) instanceof Patch);
        // An unknown class name gives null rather than an exception.
        assertNull(FixDexManager.newInstance(activity, name + "Missing"));
    }

    /**
     * Only entry names matter to ChannelUtils here, so every entry is empty.
     */
    private File apk(String... entries) throws Exception {
        File f = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                zip.putNextEntry(new ZipEntry(e));
                zip.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void channelFromApkEntriesAndMetaData() throws Exception {
        activity.getApplicationInfo().sourceDir = apk("AndroidManifest.xml", "META-INF/MMSDK_abc_1",
                "META-INF/debug_1", "META-INF/gamecfg_x9").getPath();
        assertEquals("abc_1", ChannelUtils.getId(activity));
        assertEquals(7, ChannelUtils.getLog(activity.getApplicationInfo()));
        assertEquals("x9", ChannelUtils.getValueByPrefix(activity, "gamecfg"));

        // These values come from the test manifest's meta-data.
        assertEquals("http://127.0.0.1:18766", CommonUtils.getString(activity, "mmsdk_url"));
        assertEquals(100000000, CommonUtils.getInt(activity, "mmsdk_qqAppId"));
        assertEquals(1, CommonUtils.getInt(activity, "mmsdk_log"));
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("mmsdk_debug", true);
        assertTrue(CommonUtils.getBoolean(activity, "mmsdk_debug"));
        // An int meta-data value read as a boolean gives false.
        assertFalse(CommonUtils.getBoolean(activity, "mmsdk_log"));
    }

    @Test
    public void apkWithoutEntriesGivesDefaults() throws Exception {
        activity.getApplicationInfo().sourceDir = apk("META-INF/debug_0").getPath();
        // With no MMSDK_ entry the id is the text "null", not a null reference.
        assertEquals("null", ChannelUtils.getId(activity));
        assertEquals(0, ChannelUtils.getLog(activity.getApplicationInfo()));
        assertNull(ChannelUtils.getValueByPrefix(activity, "gamecfg"));
        activity.getApplicationInfo().sourceDir = apk("META-INF/MANIFEST.MF").getPath();
        assertEquals(-1, ChannelUtils.getLog(activity.getApplicationInfo()));
    }

    @Test
    public void signedPostAnsweredToListener() throws Exception {
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        // The empty parameter is left out of the server's sign string; the listener gets the reply
        // body as JSON.
        Network.getI().doPost(base + "/api").addParam("name", "bob").addParam("b", "2").addParam("empty", "")
                .setSucessListener(answer::set).MMStart();
        await(() -> answer.get() != null);
        assertEquals("bob", answer.get().getString("hello"));
    }

    @Test
    public void errorListenerAfterThreeFailures() throws Exception {
        final AtomicInteger errors = new AtomicInteger();
        Network.getI().doPost(base + "/fail").addParam("name", "bob").setErrorListener(errors::incrementAndGet).MMStart();
        // One error callback comes only after three requests reached /fail.
        await(() -> errors.get() == 1);
        assertEquals(3, failHits.get());

        // Binding and then closing a socket leaves a port that refuses connections, so this time
        // the failure happens without any server reply.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        Network.getI().doPost("http://127.0.0.1:" + closed.getLocalPort() + "/api").addParam("name", "bob")
                .setErrorListener(errors::incrementAndGet).MMStart();
        await(() -> errors.get() == 2);
    }

    @Test
    public void toastsResourcesDownloadsAndWaitingView() throws Exception {
        Hotfix.getI().init(activity);
        ToastUtils.ToastShort(activity, "short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastUtils.ToastLong(activity, "long");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("long", ShadowToast.getTextOfLatestToast());

        // getResources gives null until res/<versionCode>/res.apk exists.
        assertNull(ResManager.getResources(activity));
        int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        File resApk = new File(activity.getDir("res", 0), versionCode + "/res.apk");
        resApk.getParentFile().mkdirs();
        // The build's packaged resources serve as the res.apk.
        Files.copy(new File("target/resources.ap_").toPath(), resApk.toPath());
        Resources res = ResManager.getResources(activity);
        assertEquals(activity.getString(MMRes.string("app_name")), res.getString(res.getIdentifier("app_name", "string", activity.getPackageName())));

        // paused at the first 256 KB step, recovered to the end
        DownloadUtils downloads = new DownloadUtils(activity);
        final AtomicInteger done = new AtomicInteger();
        final AtomicInteger failed = new AtomicInteger();
        BaseDownloadListener listener = new BaseDownloadListener() {
            @Override
            public void onSuccess() {
                done.incrementAndGet();
            }

            @Override
            public void onFailure() {
                failed.incrementAndGet();
            }
        };
        // With no permits, the download's request waits in the handler, so pause takes hold before
        // any byte arrives.
        gate.drainPermits();
        final DownloadBean bean = new DownloadBean(base + "/file/a", new File(activity.getCacheDir(), "a.bin"));
        assertTrue(downloads.start(bean, listener));
        assertTrue(downloads.pause(bean));
        // One permit lets a's request answer. Recovery reaches the end without another permit.
        gate.release();
        final Field completePause = field(DownloadBean.class, "isCompletePause");
        await(() -> completePause.getBoolean(bean));
        // The final file does not exist yet while the download is paused.
        assertFalse(bean.filePath.exists());
        assertTrue(downloads.recover(bean));
        await(() -> done.get() == 1);
        assertArrayEquals(file, Files.readAllBytes(bean.filePath.toPath()));
        // A finished download can no longer be paused.
        assertFalse(downloads.pause(bean));

        // cleared while paused: stops at the next step without success
        final DownloadBean other = new DownloadBean(base + "/file/b", new File(activity.getCacheDir(), "b.bin"));
        assertTrue(downloads.start(other, listener));
        assertTrue(downloads.pause(other));
        // The permit lets b's request answer so it can reach the paused state.
        gate.release();
        await(() -> completePause.getBoolean(other));
        assertTrue(downloads.clear(other));
        final Field started = field(DownloadBean.class, "isStart");
        // isStart drops once the cleared download stops; done staying 1 shows no success came.
        await(() -> !started.getBoolean(other));
        assertEquals(1, done.get());
        assertFalse(other.filePath.exists());
        assertFalse(downloads.recover(other));

        // a server that ignores the range answers 200: the old temp file is dropped, the whole file kept
        final DownloadBean whole = new DownloadBean(base + "/whole", new File(activity.getCacheDir(), "w.bin"));
        // A 2-byte temp file makes the client ask for a range from 2. /whole ignores it and sends
        // all 614400 bytes, and the result matches the file without the 9, 9 prefix.
        Files.write(whole.tempFilePath.toPath(), new byte[] {9, 9});
        assertTrue(downloads.start(whole, listener));
        await(() -> done.get() == 2);
        assertArrayEquals(file, Files.readAllBytes(whole.filePath.toPath()));
        // a complete temp file is answered 416: that start fails, the next one downloads again
        gate.release(2);
        final DownloadBean stale = new DownloadBean(base + "/file/c", new File(activity.getCacheDir(), "c.bin"));
        // A temp file already holding the whole file makes the Range start at 614400, which the
        // server answers with 416.
        Files.write(stale.tempFilePath.toPath(), file);
        assertTrue(downloads.start(stale, listener));
        await(() -> failed.get() == 1 && downloads.isDownloadTask(stale));
        // A new DownloadBean with the same url and path starts the download afresh.
        assertTrue(downloads.start(new DownloadBean(stale.url, stale.filePath), listener));
        await(() -> done.get() == 3);
        assertArrayEquals(file, Files.readAllBytes(stale.filePath.toPath()));

        // last: its endless spin would keep the main looper busy if idled
        MMWaitingView.showprogress(activity, "loading");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MMWaitingView && dialog.isShowing());
        // The message is shown in the loading_tv view of the dialog's layout.
        assertEquals("loading", ((TextView) dialog.findViewById(MMRes.id("loading_tv"))).getText().toString());
        MMWaitingView.dismissprogress();
        assertFalse(dialog.isShowing());
    }
}
