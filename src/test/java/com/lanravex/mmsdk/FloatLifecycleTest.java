/*
 * Drives the SDK's floating ball in a Robolectric activity, using real clicks, and checks the view
 * tree and the SDK's dialog stack after each step. floats and find read the activity's views.
 * tapMenu combines three steps: a click on the ball, a click on a menu entry, and a wait on
 * MMDialogManager's page list. That lets each test check the page an entry opened by the url its
 * WebView last loaded. Pages stay open and pile up in the shared list, so tapMenu measures growth
 * from the size the list had before the click.
 */
package com.lanravex.mmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.web.MMJSInteractive;
import com.lanravex.mmsdk.ui.MMDialog;
import com.lanravex.mmsdk.ui.MMDialogManager;
import com.lanravex.mmsdk.ui.view.FloatView;
import com.lanravex.mmsdk.utils.MMRes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FloatLifecycleTest extends SdkTestSupport {

    /** The FloatViews over the game's content. */
    private int floats() {
        // Only direct children of the content frame are counted, and after init the tests expect
        // exactly one FloatView there.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatView) n++;
        }
        return n;
    }

    private View find(String id) {
        return activity.findViewById(MMRes.id(id));
    }

    /** Taps a menu entry and returns the url of the page that opens on top. */
    private String tapMenu(String entry) throws Exception {
        final List<MMDialog> pages = MMDialogManager.getInstance().getDialogList();
        // The size before the tap is the baseline. Waiting for the list to grow, not for a fixed
        // size, lets tapMenu be called again while earlier pages are still open.
        final int before = pages.size();
        find("float_view_icon_imageView").performClick();
        // The first click only opens the menu, and the entry is clicked while the menu is visible.
        assertEquals(View.VISIBLE, find("ll_menu").getVisibility());
        find(entry).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages.size() > before;
            }
        });
        // Once a page opens, the menu is expected to have closed itself.
        assertEquals(View.GONE, find("ll_menu").getVisibility());
        // The newest page is the last in the list, and its url comes from the Robolectric shadow
        // of its web_content WebView.
        WebView web = pages.get(pages.size() - 1).getView().findViewById(MMRes.id("web_content"));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void floatBallShowsHidesAndOpensItsMenuPages() throws Exception {
        initSdk();
        // Init adds the ball's view but keeps it hidden until showFloat is called.
        assertEquals(1, floats());
        View ball = find("float_view_icon_imageView");
        assertFalse(ball.isShown());
        MMSDK.getInstance().showFloat();
        assertTrue(ball.isShown());
        MMSDK.getInstance().hideFloat();
        assertFalse(ball.isShown());
        // The two-argument overload is expected to show the ball as well.
        MMSDK.getInstance().showFloat(1, 0.5);
        assertTrue(ball.isShown());

        assertTrue(tapMenu("tv_account").endsWith("/html/mmcy/ui/html/usercenter.html"));
        // The second page opens over the first, and tapMenu's baseline absorbs the larger list.
        assertTrue(tapMenu("tv_kefu").endsWith("/html/mmcy/ui/html/service.html"));

        MMSDK.getInstance().hideFloat();
        // Before login, onResume leaves a hidden ball hidden. After the login wait below, the same
        // hide followed by onResume shows it again, so showing on resume follows IsLogin.
        MMSDK.getInstance().onResume(activity);
        assertFalse(ball.isShown());
        MMSDK.getInstance().login("alice", "secret");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MMSDK.getInstance().IsLogin;
            }
        });
        MMSDK.getInstance().hideFloat();
        MMSDK.getInstance().onResume(activity);
        assertTrue(ball.isShown());
    }

    @Test
    public void destroyLetsInitRunAgain() throws Exception {
        initSdk();
        // The first init's model is kept so that the second init can be told apart from the first.
        final Object firstModel = MMContext.getI().getInitModel();
        MMSDK.getInstance().showFloat();
        MMSDK.getInstance().onDestroy();
        assertFalse(find("float_view_icon_imageView").isShown());
        // Resetting initEnd means its becoming true again proves the second init finished.
        initEnd = false;
        initSdk();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MMContext.getI().getInitModel() != firstModel;
            }
        });
        assertTrue(initEnd);
        // A second init after onDestroy must not add a second FloatView.
        assertEquals(1, floats());
    }

    @Test
    public void serverMenuOpensItsPagesAndItsBadgeFollows506() throws Exception {
        initSdk();
        MMSDK.getInstance().login("alice", "secret");
        final View dot = find("tv_red_dot");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The badge is polled together with IsLogin because the server menu and its unread
                // count arrive after login.
                return MMSDK.getInstance().IsLogin && dot.getVisibility() == View.VISIBLE;
            }
        });
        View icon = find("pj_float_view_icon_imageView");
        assertTrue(icon.isShown());
        icon.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's content holds its item list as the second child. Items 0 and 2 are checked
        // by their tv_name text.
        ViewGroup items = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(1);
        assertEquals("个人中心", ((TextView) items.getChildAt(0).findViewById(MMRes.id("tv_name"))).getText().toString());
        assertEquals("客服", ((TextView) items.getChildAt(2).findViewById(MMRes.id("tv_name"))).getText().toString());

        final List<MMDialog> pages = MMDialogManager.getInstance().getDialogList();
        items.getChildAt(2).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // No page was open before the click, so the first one to open must be the service
                // page.
                return pages.size() == 1;
            }
        });
        // Opening a page also closes the popup.
        assertFalse(popup.isShowing());
        WebView web = pages.get(0).getView().findViewById(MMRes.id("web_content"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/html/mmcy/ui/html/service.html"));

        MMJSInteractive bridge = (MMJSInteractive) shadowOf(web).getJavascriptInterface("MMJSObject");
        // This sends a bridge message the way a page would, with type 506 and readCount in the
        // param. The badge is expected to show the count as its text.
        bridge.wakeUpNativeObject(new JSONObject().put("type", 506).put("param", "{readCount: 3}").toString());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) dot).getText().toString().equals("3");
            }
        });
        assertTrue(dot.isShown());
        // A count of 0 hides the badge with GONE instead of showing "0".
        bridge.wakeUpNativeObject(new JSONObject().put("type", 506).put("param", "{readCount: 0}").toString());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dot.getVisibility() == View.GONE;
            }
        });
    }
}
