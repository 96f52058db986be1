/*
 * Shows a spinner and status text while a WebView loads a payment or QQ service URL taken from the
 * parameter map. initData reads payUrl and payWebType, picks the message from the URL and, for the
 * two pay types, registers a callback with MMWebPayLogic that reports unknown results to
 * MMWebResult. initView then starts the animation, configures the WebView and loads the URL,
 * routing every navigation to MMWebQQLogic or MMWebPayLogic by type.
 */
package com.lanravex.mmsdk.ui.view;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.web.MMJSInteractive;
import com.lanravex.mmsdk.logic.web.MMWebPayLogic;
import com.lanravex.mmsdk.logic.web.MMWebQQLogic;
import com.lanravex.mmsdk.logic.web.MMWebResult;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.SmartScaleUtils;

import java.util.HashMap;

public class MMWaitPayView extends MMBaseView {
    private WebView mWebView;
    private String mPayUrl = "";
    private String mMsg;
    private int mPayWebType;
    private MMWebPayLogic.PayCallBack mPayCallBack;

    public MMWaitPayView(@NonNull Context context, int viewType, HashMap<String, String> paramHash, @LayoutRes int layoutResId) {
        super(context, viewType, paramHash, layoutResId);
    }

    @Override
    public void initData() {
        // With no parameter map nothing is read, so mPayWebType stays 0, matches none of the type
        // constants, and no callback is registered.
        if (paramHash != null) {
            mPayUrl = paramHash.get("payUrl");
            // payWebType must be present and numeric, or Integer.parseInt throws
            // NumberFormatException out of the constructor.
            mPayWebType = Integer.parseInt(paramHash.get("payWebType"));
            if (mPayWebType == MMWebView.JS_PAY_WEB_TYPE){
                // payUrl must be non-null for both pay types. The match is case-insensitive and
                // "alipay" is tested first, so a URL containing both "AliPay" and "weixin" gets
                // the Alipay message.
                if (mPayUrl.toLowerCase().contains("alipay")){
                    mMsg="正在启用支付宝中";
                }else if (mPayUrl.toLowerCase().contains("weixin")){
                    mMsg="正在启用微信中";
                }else {
                    mMsg="正在启用中";
                }
                // For the JS pay type every unknown-result report passes false; the callback goes
                // to a static setter on MMWebPayLogic.
                mPayCallBack =new MMWebPayLogic.PayCallBack() {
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
                        MMWebResult.xPayUnknown(false);
                    }
                };
                MMWebPayLogic.setPayCallBack(mPayCallBack);

            }else if (mPayWebType==MMWebView.PAY_WEB_TYPE){
                if (mPayUrl.toLowerCase().contains("alipay")){
                    mMsg="正在启用支付宝中";
                }else if (mPayUrl.toLowerCase().contains("weixin")){
                    mMsg="正在启用微信中";
                }else {
                    mMsg="正在启用中";
                }
                // Same shape as the JS branch, but the WeChat and Alipay reports pass true while
                // xPayUnknown still passes false.
                mPayCallBack =new MMWebPayLogic.PayCallBack() {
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
                        MMWebResult.xPayUnknown(false);
                    }
                };
                MMWebPayLogic.setPayCallBack(mPayCallBack);
            }else if (mPayWebType==MMWebView.QQ_SERVICE_WEB_TYPE){
                mMsg="正在启用QQ中";
            }else {
                mMsg="正在启用中";
            }

        }
    }

    @Override
    public void initViewData() {
    }

    @Override
    public void initListener() {
    }
    @Override
    public void initView() {
        // initView runs after initData, so mMsg and mPayWebType are already set here.
        TextView loading_tv = (TextView) mView.findViewById(MMRes.id("loading_tv"));
        RelativeLayout loading_container = (RelativeLayout) mView.findViewById(MMRes.id("loading_container"));
        ImageView im_wait = (ImageView) mView.findViewById(MMRes.id("im_wait"));
        mWebView = (WebView) mView.findViewById(MMRes.id("web_view"));
        SmartScaleUtils.WH(im_wait);
        SmartScaleUtils.margin(im_wait);
        SmartScaleUtils.WH(loading_container);
        SmartScaleUtils.size(loading_tv);
        if (!TextUtils.isEmpty(mMsg)) {
            loading_tv.setText(mMsg);
        }
        //动画
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(700);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        im_wait.startAnimation(rotateAnimation);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // This bridge gets an empty next parameter and no title bar.
        mWebView.addJavascriptInterface(new MMJSInteractive(mWebView, "",null), "MMJSObject");
        // Mixed-content mode exists from API 21; NEVER_ALLOW blocks HTTP resources on HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MMLog.d("Web-URL-Smail",url);
                if (mPayWebType==MMWebView.QQ_SERVICE_WEB_TYPE){
                    return MMWebQQLogic.webQQOperate(MMContext.getGameActivity(), url, view);
                }else {
                    return MMWebPayLogic.webPayOperate(MMContext.getGameActivity(), url, view, mPayWebType);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading any page with a certificate error.
                handler.cancel();
            }
        });
        mWebView.loadUrl(mPayUrl);
    }
}
