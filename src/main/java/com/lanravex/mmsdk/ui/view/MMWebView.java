/*
 * Hosts a WebView inside the common title-bar dialog, configured from a parameter map: URL or
 * inline HTML, title, title-bar visibility, web type, orientation and page size. initData parses
 * the map and, for the two pay types, registers an unknown-result callback; initView sizes the
 * container, configures the WebView and its JavaScript bridge, and loads the content. A Handler
 * closes the dialog with a toast if a page runs 20 seconds without finishing, and initViewData
 * rewires the title-bar icons set up by the base class.
 */
package com.lanravex.mmsdk.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanravex.mmsdk.MMConst;
import com.lanravex.mmsdk.logic.MMCallbackManage;
import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.MMOpenWindow;
import com.lanravex.mmsdk.logic.web.MMJSInteractive;
import com.lanravex.mmsdk.logic.web.MMWebPayLogic;
import com.lanravex.mmsdk.logic.web.MMWebResult;
import com.lanravex.mmsdk.ui.custom.MMWaitingView;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.SmartScaleUtils;
import com.lanravex.mmsdk.utils.ToastUtils;

import java.util.HashMap;

public class MMWebView extends MMCommonBaseView {
    private WebView mWebView;
    private String mWebUrl;
    private String mWebTitle;
    private String mWebContent;
    private boolean mIsShowTitleBar;
    private String mNextParam;
    public static int ORIENTATION_LANDSCAPE =1;
    public static int ORIENTATION_PORTRAIT =0;
    private int mOrientation;
    private boolean isFullScreen = false;
    private int webPageHeight;
    private int webPageWidth;

    /**
     * Run by the right title-bar icon at most once before all dialogs close; it is held in a
     * static field shared by every instance.
     */
    public interface IsCloseLastPageListener{
        void needClose();
    }
    private int mWebType;

    /**
     * Values of the webType and payWebType parameters; the two pay types route navigation through
     * MMWebPayLogic.
     */
    public static final int MENU_ITEM_WEB_TYPE = 100;
    public static final int PAY_WEB_TYPE = 200;
    public static final int JS_PAY_WEB_TYPE = 201;
    public static final int QQ_SERVICE_WEB_TYPE= 500;
    public static final int GAME_RECOMMEND_WEB_TYPE = 600;
    /** 登陆Web页 */
    public static final int LOGIN_WEB_TYPE = 700;
    public static final int ANNUNCIATE_TYPE=800;

    public MMJSInteractive mjsInteractive;

    public MMWebView(@NonNull Context context, int viewType, HashMap<String, String> paramHash, @LayoutRes int layoutResId) {
        super(context, viewType, paramHash, layoutResId);
    }

    @Override
    protected void initData() {
        super.initData();
        if (paramHash != null) {
            mWebUrl = paramHash.get("webUrl");
            mWebTitle = paramHash.get("webTitle");
            mWebContent = paramHash.get("webContent");
            mNextParam = paramHash.get("nextParam");
            mIsShowTitleBar = "1".equals(paramHash.get("isShowTitleBar"));
            // webType and orientation must be present and numeric, or Integer.parseInt throws
            // NumberFormatException out of the constructor.
            mWebType = Integer.parseInt(paramHash.get("webType"));
            mOrientation = Integer.parseInt(paramHash.get("orientation"));
            String webHeight = paramHash.get("webHeight");
            String webWidth = paramHash.get("webWidth");
            // An empty or missing size falls back to the screen size and marks the page
            // full-screen. Example: webWidth "800" and webHeight "600" leave isFullScreen false;
            // webWidth "800" with no webHeight takes the screen height and sets isFullScreen true.
            if (TextUtils.isEmpty(webHeight)){
                webPageHeight = DeviceInfo.getI().getScreenHeight();
                isFullScreen = true;
            }else{
                webPageHeight = Integer.parseInt(webHeight);
            }
            if (TextUtils.isEmpty(webWidth)){
                webPageWidth = DeviceInfo.getI().getScreenWidth();
                isFullScreen = true;
            }else{
                webPageWidth = Integer.parseInt(webWidth);
            }
            // The JS pay type reports unknown results with false, the plain pay type with true,
            // and other types register nothing.
            if (mWebType==JS_PAY_WEB_TYPE){
                MMWebPayLogic.PayCallBack payCallBack=new MMWebPayLogic.PayCallBack() {
                    @Override
                    public void weixinPayUnknown() {
                        MMWebResult.weixinPayUnknown(false);
                    }

                    @Override
                    public void AliPayUnknown() {
                        MMWebResult.aliPayUnknown(false);
                    }

                    @Override
                    public void xPayUnknown() {
                        MMWebResult.aliPayUnknown(false);
                    }
                };
                MMWebPayLogic.setPayCallBack(payCallBack);

            }else if (mWebType==PAY_WEB_TYPE){
                MMWebPayLogic.PayCallBack payCallBack=new MMWebPayLogic.PayCallBack() {
                    @Override
                    public void weixinPayUnknown() {
                        MMWebResult.weixinPayUnknown(true);
                    }

                    @Override
                    public void AliPayUnknown() {
                        MMWebResult.aliPayUnknown(true);
                    }

                    @Override
                    public void xPayUnknown() {
                        MMWebResult.aliPayUnknown(true);
                    }
                };
                MMWebPayLogic.setPayCallBack(payCallBack);
            }
        }
    }

    @Override
    public void initView() {
        // A full-screen page shown while the SDK context reports portrait forces the game activity
        // to landscape.
        if (MMContext.getI().isPortrait() && isFullScreen){
            MMContext.getGameActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A zero size such as webHeight "0" skips resizing. Full-screen sizes go straight into the
        // layout params as raw pixels; sizes given in the map, like 800 by 600, are scaled through
        // SmartScaleUtils.
        if (webPageHeight>0 && webPageWidth>0){
            if (isFullScreen) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLl_super.getLayoutParams();
                lp.height = webPageHeight;
                lp.width = webPageWidth;
                mLl_super.setLayoutParams(lp);
            }else {
                SmartScaleUtils.WH(mLl_super,webPageWidth,webPageHeight);
            }
        }
        mWebView = (WebView) mView.findViewById(MMRes.id("web_content"));
        SmartScaleUtils.margin(mWebView);
        LinearLayout mLayoutWeb = (LinearLayout) mView.findViewById(MMRes.id("mm_layout_web"));
        SmartScaleUtils.padding(mLayoutWeb);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // Unlike the pay wait view's bridge, this one is given the next parameter and the title
        // bar.
        mjsInteractive = new MMJSInteractive(mWebView, mNextParam,mmTitleBarView);
        mWebView.addJavascriptInterface(mjsInteractive, "MMJSObject");
        WebSettings settings = mWebView.getSettings();
        settings.setLoadsImagesAutomatically(true); // 自动加载图片。
        settings.setBlockNetworkImage(false); // 是否阻止网络图像，false: 不阻止。
        settings.setBlockNetworkLoads(false); // 是否阻止网络访问, false: 不阻止。
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 页面加载优先级
        settings.setAppCacheEnabled(true);  // 开启H5(APPCache)缓存功能
        // getDir creates these cache and storage directories under the app's private data.
        settings.setAppCachePath(mWebView.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath()); //传入目录路径
        settings.setDomStorageEnabled(true); // 打开 Dom storage（HTML 5 DOM 本地存储）API 功能。
        settings.setDatabaseEnabled(true);  //打开 Web SQL storage API 功能。
        settings.setDatabasePath(mWebView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath()); //传入目录路径
        settings.setSupportZoom(false);
        // Set after the earlier setBuiltInZoomControls(true), so the zoom controls end up off.
        settings.setBuiltInZoomControls(false);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 不允许安全页面加载非安全内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pay types delegate to MMWebPayLogic. Other types handle only URLs without "://":
                // "page/help" is reloaded as MMConst.getUrl() plus "page/help" and true stops the
                // WebView loading the bare path; full URLs return false and load normally.
                boolean isOperate = false;
                MMLog.d("Web-URL-Big",url);
                if (mWebType==PAY_WEB_TYPE || mWebType==JS_PAY_WEB_TYPE){
                    isOperate= MMWebPayLogic.webPayOperate(MMContext.getGameActivity(), url, view, mWebType);
                }else {
                    if (!url.contains("://")){
                        view.loadUrl(MMConst.getUrl()+url);
                        isOperate = true;
                    }
                }
                return isOperate;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start queues a 20-second timeout and shows the waiting dialog, so a
                // redirect queues another.
                mTimeoutHandler.sendEmptyMessageDelayed(TIMEOUT_CLOSE_DIALOG, 20000);
                MMWaitingView.showprogress(MMContext.getGameActivity(), "加载中");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Null removes every pending message on this handler, clearing all queued timeouts
                // at once.
                mTimeoutHandler.removeCallbacksAndMessages(null);
                MMWaitingView.dismissprogress();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title fills the bar only when no webTitle was passed in.
                if (TextUtils.isEmpty(mWebTitle)) mmTitleBarView.setTitle(title);
            }
        });
        // A URL wins over inline HTML, and a relative one gets the same MMConst.getUrl() prefix as
        // links do. With no URL, webContent is loaded as UTF-8 HTML with no base URL.
        if (!TextUtils.isEmpty(mWebUrl)) {
            if (!mWebUrl.contains("://")){
                mWebUrl =MMConst.getUrl()+mWebUrl;
            }
            mWebView.loadUrl(mWebUrl);
        } else {
            mWebView.loadDataWithBaseURL(null, mWebContent, "text/html", "utf-8", null);
        }
    }

    @Override
    public void initViewData() {
        // Runs after init, so these listeners replace the ones MMCommonBaseView set.
        if (!TextUtils.isEmpty(mWebTitle)) mmTitleBarView.setTitle(mWebTitle);
        // The bar stays visible only when isShowTitleBar is exactly "1".
        if (!mIsShowTitleBar) mmTitleBarView.setVisibility(View.GONE);
        mmTitleBarView.setLeftIconVisibility(View.VISIBLE);
        mmTitleBarView.setOnClickRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared after one call so a later close does not fire it again.
                if (mIsCloseLastPageListener!=null) {
                    mIsCloseLastPageListener.needClose();
                    mIsCloseLastPageListener=null;
                }
                MMOpenWindow.closeAllDialog();
            }
        });
        mmTitleBarView.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out of a plain pay page reports a failed payment before closing; the JS
                // pay type does not.
                if (mWebType == PAY_WEB_TYPE) {
                    MMCallbackManage.getI().PayFail();
                }
                MMOpenWindow.closeDialog();
            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Drops any pending timeout so it cannot close a dialog or toast after this view is gone;
        // mjsInteractive is set in initView, which runs from the constructor.
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mjsInteractive.onWebViewDismiss();
    }

    private static MMWebView.IsCloseLastPageListener mIsCloseLastPageListener;

    public int getWebType(){return mWebType;}
    public int getWebPageHeight() {
        return webPageHeight;
    }
    public int getWebPageWidth() {
        return webPageWidth;
    }


    private static final int TIMEOUT_CLOSE_DIALOG = 1001;
    /**
     * A Handler built with no Looper uses the looper of the thread constructing this view; as a
     * field initializer it is assigned only after the base constructor and its hooks return.
     */
    Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires only if a page has not finished within 20 seconds: hides the progress,
                // closes the current dialog and shows a network-error toast.
                case TIMEOUT_CLOSE_DIALOG:
                    MMWaitingView.dismissprogress();
                    MMOpenWindow.closeDialog();
                    ToastUtils.ToastShort("网络状态异常请稍后再试!");
                    break;
            }
        }
    };

}
