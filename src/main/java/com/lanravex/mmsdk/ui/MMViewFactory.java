/*
 * Builds the dialog for a requested view type. Only the web-view type and the wait-for-payment
 * type produce a view, and every other type gives null. The built view is kept in a static field
 * and placed in an MMDialog that fills its parent, with the window's dim amount set to 0.6.
 * MMDialogManager.showDialog calls createView and pushes the result onto its stack.
 */
package com.lanravex.mmsdk.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.lanravex.mmsdk.ui.view.MMBaseView;
import com.lanravex.mmsdk.ui.view.MMWaitPayView;
import com.lanravex.mmsdk.ui.view.MMWebView;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.MMRes;

import java.util.HashMap;

public class MMViewFactory {

    //支付等待界面
    public static final int view_Type_wait_pay = 19;
    //支付方式选择
    public static final int view_Type_Pay = 3;
    //微信登陆
    public static final int view_Type_Login = 1;

    //账号登陆
    public static final int view_Type_Login_Phone = 2;
    //账号注册
    public static final int view_Type_Register = 7;
    //忘记密码
    public static final int view_Type_ForgetPwd = 8;
    //通过手机号修改密码
    public static final int view_Type_ForgetPwd_Phone = 9;
    //客服
    public static final int view_Type_ForgetPwd_Service = 10;
    //用户服务条款
    public static final int view_Type_User_Procotol = 11;
    //加载h5页面
    public static final int view_Type_Web_Page = 12;
    //绑定手机号
    public static final int view_Type_Bind_Phone = 13;
    //绑定手机号成功，完成资料
    public static final int view_Type_Bind_Phone_Finish = 14;
    //修改密码-原手机号/游戏账号
    public static final int view_Type_Change_Pwd = 15;
    //修改密码-设置新密码
    public static final int view_Type_Change_Pwd_Finish = 16;
    public static final int view_Type_Certification = 17;
    //登入等待界面
    public static final int view_Type_Login_Waiting = 18;
    //非支付页面
    public static final int VIEW_TYPE_NON_PAYMENT = 20;
    //通知列表
    public static final int VIEW_TYPE_INFORM = 21;
    //加载web页面（实例化时使用）
    public static final int VIEW_TYPE_WEB_VIEW = 22;
    //游戏推荐（实例化时使用）
    public static final int VIEW_TYPE_GAME_REC = 23;
    //设置-实名认证页
    public static final int VIEW_TYPE_AUTONYM = 24;
    //设置-实名认证完成页
    public static final int VIEW_TYPE_AUTONYM_SUCC = 25;
    //个人中心h5（固定页面）
    public static final int view_Type_User_Center_Web = 26;
    /**
     * The last view built by createView, shared statically; each build of either type replaces it.
     */
    private static MMBaseView curView = null;
    /**
     * Recomputed on each build; true only for a web view whose page size equals the screen size.
     */
    private static boolean isFullScreen = false;

    /**
     * For any other viewType no dialog is made and null is returned.
     */
    public static MMDialog createView(@NonNull Context context, int viewType, HashMap<String, String> hashMap) {
        View mView = null;
        MMDialog dialog = null;
        switch (viewType) {
            case VIEW_TYPE_WEB_VIEW:
                curView = new MMWebView(context, viewType, hashMap, MMRes.layout("mm_web"));
                mView = curView.getView();
                isFullScreen = false;
                // The cast in getCurView holds here because curView was just set to an MMWebView.
                MMWebView mmWebView = getCurView();
                // Both dimensions must match exactly. For example, a 1080-wide, 1920-high page on
                // a 1080×1920 screen is full screen, while a 1080×1800 page is not.
                if (mmWebView.getWebPageHeight() == DeviceInfo.getI().getScreenHeight()
                        && mmWebView.getWebPageWidth() == DeviceInfo.getI().getScreenWidth()) {
                    isFullScreen = true;
                }
                break;
            case view_Type_wait_pay:
                curView = new MMWaitPayView(context, viewType, hashMap, MMRes.layout("mm_wait_pay"));
                mView = curView.getView();
                isFullScreen = false;
                break;
            default:
                break;
        }
        // A null view means an unhandled type, so the dialog stays null.
        if (mView != null) {
            dialog = new MMDialog(context, MMRes.style("MMDialogStyle"));
            // The view fills the dialog's content; setView and setMMView then give the dialog the
            // raw view and its MMBaseView.
            dialog.addContentView(mView, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            dialog.setView(mView);
            dialog.setMMView(curView);
            // Only full-screen web pages also size the window to fill the screen; the other
            // dialogs keep the window size set by their dialog style.
            if (isFullScreen) {
               dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
            // Dims what lies behind the dialog to 60 percent, on a scale where 0 is no dimming and
            // 1 is black.
            dialog.getWindow().getAttributes().dimAmount = 0.6f;//设置背景灰度
        }
        return dialog;
    }

    /**
     * Valid only while the last view built is an MMWebView; after a wait-pay build the cast throws
     * ClassCastException, and before any build it returns null.
     */
    public static MMWebView getCurView() {
        return (MMWebView) curView;
    }
}
