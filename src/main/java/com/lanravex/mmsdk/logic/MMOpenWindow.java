/*
 * Opens and closes the SDK's dialog windows, mostly HTML pages stored in local storage. The page
 * openers first check HtmlUtils.isResourceSafe. They then look up the page's entry in the zip
 * config held by MMContext, hash the local .html file and compare it with that entry's type value.
 * Only on a match do they build a string parameter map in openWebPage and hand it to
 * MMDialogManager as a web view dialog. Show and close calls run directly on a thread named main
 * and are posted through ThreadUtil.executeOnMain from any other thread, so background callers
 * return before the dialog changes.
 */
package com.lanravex.mmsdk.logic;

import android.text.TextUtils;

import com.lanravex.mmsdk.Model.MMGameRECItemModel;
import com.lanravex.mmsdk.Model.MMMenuItemModel;
import com.lanravex.mmsdk.Model.MMZipConfigUIItemModel;
import com.lanravex.mmsdk.logic.web.MMWebPayLogic;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.ui.MMDialogManager;
import com.lanravex.mmsdk.ui.MMViewFactory;
import com.lanravex.mmsdk.ui.view.MMBaseView;
import com.lanravex.mmsdk.ui.view.MMWebView;
import com.lanravex.mmsdk.utils.AppUtils;
import com.lanravex.mmsdk.utils.FileUtils;
import com.lanravex.mmsdk.utils.HtmlUtils;
import com.lanravex.mmsdk.utils.JsonUtils;
import com.lanravex.mmsdk.utils.ThreadUtil;
import com.lanravex.mmsdk.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MMOpenWindow {
    /**
     * Builds the JSON string given to a page as nextParam, chosen by page name. login gets
     * isShowReturn 1, zf gets the current pay info and user id, and recommend gets a gameList
     * array. Any other name returns an empty string.
     */
    private static String getHtmlParam(String htmlName) {
        String nextParam = "";
        switch (htmlName) {
            case "login":
                nextParam = JsonUtils.newJson().put("isShowReturn", 1).toString();
                break;
            case "zf":
                // Pay info fields are read without a null check, so this case expects MMContext to
                // already hold the game's PayInfo.
                PayInfo payInfo = MMContext.getI().getGamePayInfo();
                nextParam = JsonUtils.newJson().put("billNo", payInfo.billNo).put("serverId", payInfo.serverId).put
                        ("extraInfo", payInfo.extraInfo).put("money", payInfo.money).put("subject", payInfo.subject).put("orderType", 0).put("uid", MMContext.getI().getUserId()).end().toString();
                break;
            case "recommend":
                // When the recommend model or its item list is null, the loop is skipped and the
                // result is a gameList holding an empty array.
                JSONArray array = new JSONArray();
                if (MMContext.getI().getGameRECModel() != null && MMContext.getI().getGameRECModel().getItemModels() != null) {
                    for (MMGameRECItemModel item : MMContext.getI().getGameRECModel().getItemModels()) {
                        JSONObject itemJson = JsonUtils.newJson().put("gameName", item.getDownUrl()).put
                                ("iconUrl", item.getDownUrl()).put("gameDesc", item.getGameDesc()).
                                put("gameSize", item.getGameSize()).put("gameType", item.getGameType()).
                                put("downUrl", item.getDownUrl()).put("gameCurrent", item.getGameCurrent()).
                                put("downState", item.getDownState()).end();
                        array.put(itemJson);
                    }
                }
                nextParam = JsonUtils.newJson().put("gameList", array).toString();
                break;
        }
        return nextParam;
    }

    /**
     * 打开个人中心
     */
    public static void openShowUserCenter() {
        // Passes a bare page name; openHtmlPage appends .html only when building the file path,
        // while the config lookup uses the name as given.
        openHtmlPage("usercenter", "", 0, 0, "");
    }

    /**
     * 打开绑定手机页面
     */
    public static void openBindPhonePage() {
        // The name already ends in .html, so openHtmlPage uses it unchanged for the local file
        // path.
        openHtmlPage("bindphone.html", "", 0, 0, "");
    }

    /**
     * 打开实名认证
     */
    public static void openCertificationPage() {
        openHtmlPage("certification.html", "", 0, 0, "");
    }

    /**
     * 打开客户中心
     */
    public static void openServicePage() {
        openHtmlPage("service.html", "", 0, 0, "");
    }

    public static void openFloatMenu(MMMenuItemModel menuItemModel) {
        // The menu item's web url is treated as a local page name and validated like the fixed
        // pages. nextParam is null here, so the dialog map carries a null value for that key.
        openHtmlPage(menuItemModel.getWebUrl(), "", 0, 0, null);
    }

    /**
     * 打开支付界面
     */
    public static void openPay() {
        // Pay fields are read directly, so the game pay info must be set before the pay page is
        // opened.
        PayInfo payInfo = MMContext.getI().getGamePayInfo();
        String uid = MMContext.getI().getUserId();
        // An empty or null user id is replaced with a fixed uid string, so the page always
        // receives some uid value.
        if (TextUtils.isEmpty(uid)) {
            uid = "100000000000";
        }
        String nextParam = JsonUtils.newJson().put("billNo", payInfo.billNo).put("serverId", payInfo.serverId).put("extraInfo", payInfo.extraInfo).put("money", payInfo.money).put("subject", payInfo.subject).put("orderType", 0).put("uid", uid).end().toString();
        // Uses the four-argument openHtmlPage, so the size comes from the zip config and the
        // portrait width rule for zf applies.
        openHtmlPage("zf", "", MMWebView.PAY_WEB_TYPE, nextParam);
    }

    /**
     * 打开登录界面
     */

    public static void openLogin() {
        // Opens with the login web type and the title bar hidden. Its nextParam carries isBack and
        // the user name, not the login entry built by getHtmlParam.
        openHtmlNotitleBarPage("login", "", MMWebView.LOGIN_WEB_TYPE);
    }

    /**
     * Validates the page the same way as openHtmlPage, but always appends .html and passes isBack
     * and userName as nextParam. It opens at the configured size with the title bar hidden. A
     * missing zip config, config entry or file ends the call without any message; only a hash
     * mismatch shows a toast.
     */
    public static void openHtmlNotitleBarPage(String webUrl, String webTitle, int webType) {
        if (!HtmlUtils.getI().isResourceSafe()) {
            ToastUtils.ToastLong("资源异常");
            return;
        }
        if (MMContext.getI().getZipConfigModel() != null) {
            String isBack = "1";
            String userName = MMContext.getI().getUserName();
            JSONObject object = JsonUtils.newJson().put("isBack", isBack).put("userName", userName).end();
            MMZipConfigUIItemModel mmZipConfigUIModel = MMContext.getI().getZipConfigModel().getConfigUIItemByHtmlName(webUrl);
            File uiDir = new File(FileUtils.getMMFiles(), "html/mmcy/ui/html/" + webUrl + ".html");
            if (uiDir != null && mmZipConfigUIModel != null) {
                if (uiDir.exists()) {
                    // The config entry's type field holds the expected MD5 of the page file, and
                    // string equality with the computed hash is the only content check before
                    // opening.
                    String uiMD5 = FileUtils.getMd5ByFile(uiDir);
                    if (uiMD5.equals(mmZipConfigUIModel.getType())) {
                        //表示校验 通过
                        openWebPage(HtmlUtils.getI().getHtmlUiDir(webUrl), webTitle, "", webType, MMWebView.ORIENTATION_LANDSCAPE, mmZipConfigUIModel.getHeight(), mmZipConfigUIModel.getWidth(), object.toString(),false);

                    } else {
                        //表示该资源有问题
                        ToastUtils.ToastLong("资源异常");
                    }
                }

            }

        }
    }

    /**
     * Skips the resource and hash checks and opens the page directly with type 0, landscape
     * orientation and no title bar.
     */
    public static void openHtmlNotitleBarPage(String webUrl, String webTitle, int height, int width, String nextParam) {
        openWebPage(HtmlUtils.getI().getHtmlUiDir(webUrl), webTitle, "", 0, MMWebView.ORIENTATION_LANDSCAPE, height, width, nextParam,false);
    }

    public static void openDialog(int openDialogCMD, HashMap<String, String> param) {
        openDialog(openDialogCMD, param, null);
    }


    /**
     * Shows dialog command openDialogCMD with the given parameters. The main thread is detected by
     * thread name; from any other thread the show is posted, and this method returns before the
     * dialog appears.
     */
    public static void openDialog(final int openDialogCMD, final HashMap<String, String> param, MMBaseView baseView) {
        if (Thread.currentThread().getName().equals("main")) {
            MMDialogManager.getInstance().showDialog(openDialogCMD, param);
        } else {
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    MMDialogManager.getInstance().showDialog(openDialogCMD, param);
                }
            });
        }

    }

    /**
     * 总的打开页面
     *
     * @param webUrl    网页的地址
     * @param webTitle  网页的title
     * @param webType   网页的类型
     * @param webHeight 网页的高度
     * @param webWidth  窗口宽度
     */
    public static void openWebPage(String webUrl, String webTitle, String webContent, int webType, int orientation, int webHeight, int webWidth, String nextParam, boolean isShowTitle) {
        // Every value is stored as a string: numbers are converted by appending an empty string,
        // and the title bar flag becomes "1" or "0".
        HashMap<String, String> param = new HashMap<>();
        param.put("webType", webType + "");
        param.put("webUrl", webUrl);
        param.put("webContent", webContent);
        param.put("webTitle", webTitle);
        param.put("orientation", orientation + "");
        param.put("nextParam", nextParam);
        param.put("isShowTitleBar", isShowTitle?"1":"0");
        // Size keys are added only when both dimensions are positive. For example, 488 by 634 adds
        // both keys, while 0 by 634 adds neither.
        if (webHeight > 0 && webWidth > 0) {
            param.put("webHeight", webHeight + "");
            param.put("webWidth", webWidth + "");
        }
        //打开网页的对话框
        showMMDialog(MMViewFactory.VIEW_TYPE_WEB_VIEW, param);
    }

    /**
     * 总的打开页面，横屏、不指定尺寸
     */
    public static void openWebPage(String webUrl, String webTitle, int webType) {
        // Passes empty content and nextParam, no size and a visible title bar.
        openWebPage(webUrl, webTitle, "", webType, MMWebView.ORIENTATION_LANDSCAPE, 0, 0, "",true);
    }

    /**
     * Same defaults as the three-argument form, but the size is passed through, so it is added to
     * the dialog map only when both values are above zero.
     */
    public static void openWebPage(String webUrl, String webTitle, int webType, int webHeight, int webWidth) {
        openWebPage(webUrl, webTitle, "", webType, MMWebView.ORIENTATION_LANDSCAPE, webHeight, webWidth, "",true);
    }

    /**
     * 校验本地html后打开页面，窗口尺寸固定为 634x488
     */
    public static void openHtmlPage(final String webUrl, String webTitle, int webHeight, int webWidth, String nextParam) {
        // A failed resource check shows a toast and opens nothing, before any config lookup.
        if (!HtmlUtils.getI().isResourceSafe()) {
            ToastUtils.ToastLong("资源异常");
            return;
        }
        if (MMContext.getI().getZipConfigModel() != null) {
            //1.先找到在zip内的MD5
            MMZipConfigUIItemModel mmZipConfigUIModel = MMContext.getI().getZipConfigModel().
                    getConfigUIItemByHtmlName(webUrl);
            //2.查看对应文件存在不存在
            File uiDir;
            // Names may arrive with or without the .html suffix. For example, bindphone.html maps
            // to html/mmcy/ui/html/bindphone.html and usercenter maps to
            // html/mmcy/ui/html/usercenter.html.
            if (webUrl.endsWith(".html")) {
                uiDir = new File(FileUtils.getMMFiles(), "html/mmcy/ui/html/" + webUrl);
            } else {
                uiDir = new File(FileUtils.getMMFiles(), "html/mmcy/ui/html/" + webUrl + ".html");
            }


            if (uiDir != null && mmZipConfigUIModel != null) {
                // A missing file ends the call silently, with no toast.
                if (uiDir.exists()) {
                    String uiMD5 = FileUtils.getMd5ByFile(uiDir);
                    if (uiMD5.equals(mmZipConfigUIModel.getType())) {
                        //表示校验 通过
                        if (webHeight == 0 || webWidth == 0) {
                            webHeight = mmZipConfigUIModel.getHeight();
                            webWidth = mmZipConfigUIModel.getWidth();
                        }
                        webWidth = 634;
                        webHeight = 488;
                        // The web type passed on is always 0 here, whatever page was opened, and
                        // the title bar is shown.
                        openWebPage(HtmlUtils.getI().getHtmlUiDir(webUrl), webTitle, "", 0, MMWebView
                                .ORIENTATION_LANDSCAPE, webHeight, webWidth, nextParam,true);
                    } else {
                        //表示该资源有问题
                        ToastUtils.ToastLong("资源异常");
                    }
                }
            }
        }
    }

    /**
     * 校验本地html后按配置尺寸打开页面，竖屏下zf宽度为750
     */
    public static void openHtmlPage(String webUrl, String webTitle, int webType, String nextParam) {
        if (!HtmlUtils.getI().isResourceSafe()) {
            ToastUtils.ToastLong("资源异常");
            return;
        }
        if (MMContext.getI().getZipConfigModel() != null) {
            //1.先找到在zip内的MD5
            MMZipConfigUIItemModel mmZipConfigUIModel = MMContext.getI().getZipConfigModel().
                    getConfigUIItemByHtmlName(webUrl);
            //2.查看对应文件存在不存在
            File uiDir = new File(FileUtils.getMMFiles(), "html/mmcy/ui/html/" + webUrl + ".html");
            // Unlike the five-argument form, this one always appends .html, so a name already
            // ending in .html would look for a doubled suffix.
            if (uiDir != null && mmZipConfigUIModel != null) {
                if (uiDir.exists()) {
                    String uiMD5 = FileUtils.getMd5ByFile(uiDir);
                    if (uiMD5.equals(mmZipConfigUIModel.getType())) {
                        //表示校验 通过
                        int webWidth = mmZipConfigUIModel.getWidth();
                        // Example: a config width of 600 becomes 750 for zf in portrait, and stays
                        // 600 in landscape and for every other page. Height always comes from the
                        // config, and orientation is still passed as landscape.
                        if (webUrl.equals("zf") && AppUtils.isPortrait()) {
                            webWidth = 750;
                        }
                        openWebPage(HtmlUtils.getI().getHtmlUiDir(webUrl), webTitle, "", webType, MMWebView
                                .ORIENTATION_LANDSCAPE, mmZipConfigUIModel.getHeight(), webWidth, nextParam,true);
                    } else {
                        //表示该资源有问题
                        ToastUtils.ToastLong("资源异常");
                    }
                }
            }
        }
    }


    /**
     * 获取当前显示的视图
     */
    public static MMBaseView getCurMMBaseView() {
        return MMViewFactory.getCurView();
    }


    /**
     * 打开支付网页
     *
     * @param url
     * @param webTitle
     * @param payWebType
     */
    public static void openPayWebPage(String url, String webTitle, int payWebType) {
        // Delegates entirely to MMWebPayLogic.init with the url and the pay web type.
        MMWebPayLogic.init(url, payWebType);
    }

    /**
     * 打开支付等待页面
     *
     * @param url
     * @param payWebType
     */
    public static void openWaitPage(String url, int payWebType) {
        // Goes through openDialog, so it shares the same main-thread check and posting.
        HashMap<String, String> param = new HashMap<>();
        param.put("payUrl", url);
        param.put("payWebType", payWebType + "");
        // The pay wait dialog gets the pay url and pay web type as strings.
        openDialog(MMViewFactory.view_Type_wait_pay, param);
    }

    /**
     * Uses the same main-thread dispatch as openDialog; openWebPage calls it to show the web view
     * dialog.
     */
    private static void showMMDialog(final int openDialogCMD, final HashMap<String, String> param) {
        if (Thread.currentThread().getName().equals("main")) {
            MMDialogManager.getInstance().showDialog(openDialogCMD, param);
        } else {
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    MMDialogManager.getInstance().showDialog(openDialogCMD, param);
                }
            });
        }
    }

    /**
     * Closes through MMDialogManager under the same rule: direct on the main thread, posted from
     * any other thread.
     */
    public static void closeDialog() {
        if (Thread.currentThread().getName().equals("main")) {
            MMDialogManager.getInstance().closeDialog();
        } else {
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    MMDialogManager.getInstance().closeDialog();
                }
            });
        }
    }

    /**
     * Closes all dialogs through MMDialogManager, posting to the main thread when called
     * elsewhere.
     */
    public static void closeAllDialog() {
        if (Thread.currentThread().getName().equals("main")) {
            MMDialogManager.getInstance().closeAllDialog();
        } else {
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    MMDialogManager.getInstance().closeAllDialog();
                }
            });
        }
    }

    /**
     * Delegates closeBeforeDialog to MMDialogManager with the same thread handling as the other
     * close methods.
     */
    public static void closeBeforeDialog() {
        if (Thread.currentThread().getName().equals("main")) {
            MMDialogManager.getInstance().closeBeforeDialog();
        } else {
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    MMDialogManager.getInstance().closeBeforeDialog();
                }
            });
        }
    }

    /**
     * index is final so the posted TimerTask can capture it when the call comes from a background
     * thread.
     */
    public static void closeIndexDialog(final int index) {
        if (Thread.currentThread().getName().equals("main")) {
            MMDialogManager.getInstance().closeIndexDialog(index);
        } else {
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    MMDialogManager.getInstance().closeIndexDialog(index);
                }
            });
        }
    }
}
