/*
 * Process-wide singleton that holds the host game's callbacks and turns SDK events into calls on
 * them. On login success it copies the user model into MMContext and persists it. It then shows
 * the floating view and either opens the certification page or hands an MMUser to the login
 * callback. It also starts, once, a background loop that refreshes the menu and resends stored
 * crash info every five minutes. Login failure, cancel and pay results are posted to the main
 * thread. logout and clearUserInfo reset MMContext's user state and save it.
 */
package com.lanravex.mmsdk.logic;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.util.Log;

import com.lanravex.mmsdk.MMSDK;
import com.lanravex.mmsdk.Model.MMMenuItemModel;
import com.lanravex.mmsdk.Model.MMUserModel;
import com.lanravex.mmsdk.logic.netRequest.MMNetRequest;
import com.lanravex.mmsdk.logic.netRequest.MMRequestActionType;
import com.lanravex.mmsdk.logic.netRequest.MMRequestCallBack;
import com.lanravex.mmsdk.logic.netRequest.MMResult;
import com.lanravex.mmsdk.publicapi.bean.MMUser;
import com.lanravex.mmsdk.publicapi.interfaces.BindCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.BindPhoneCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.InitCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginOutCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.PayCallBack;
import com.lanravex.mmsdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MMCallbackManage {
    private static MMCallbackManage instance;
    private LoginCallBack mLoginCallBack;
    private PayCallBack mPayCallBack;
    private LoginOutCallBack mLoginOutCallBack;
    private InitCallBack mInitCallBack;
    private BindPhoneCallBack mBindPhoneCallBack;
    private ExtendCallBack mPlayerInfoCallBack;
    private BindCallBack mBindCallBack;

    public void initBefore() {
    }

    public void initAfter() {
        // Requires setInitCallBack to have run first, since mInitCallBack is called without a null
        // check.
        mInitCallBack.onInitEnd();
    }
    //登录成功信息保存
    public void LoginSucceed() {
        // Requires MMContext's user model to be set before this is called.
        Log.e("kk-LoginSucceed", MMContext.getI().getUserModel().getUserName());
        MMContext.getI().setUserName(MMContext.getI().getUserModel().getUserName());
        // setUserToken blanks nickName and headUrl, so the token must be set before those two or
        // they would be lost.
        MMContext.getI().setUserToken(MMContext.getI().getUserModel().getToken());
        MMContext.getI().setNickName(MMContext.getI().getUserModel().getNickName());
        MMContext.getI().setHeadUrl(MMContext.getI().getUserModel().getHeadImgUrl());
        MMContext.getI().saveInfo();
        Log.e("kk", "登陆成功");
        MMSDK.getInstance().IsLogin = true;
        MMSDK.getInstance().showFloat();
        // Starts the refresh loop on the first successful login only; later calls return at once.
        updateMenu();
        if (mLoginCallBack != null) {
            MMUserModel userModel = MMContext.getI().getUserModel();
            boolean isAuth = userModel.isAuth();
            // Users who are not authenticated get the certification page instead, and loginSuccess
            // is not called on that path.
            if(!isAuth){
                MMOpenWindow.closeAllDialog();
                MMOpenWindow.openCertificationPage();
            }else{
                MMUser mmUser = new MMUser(
                        userModel.getSign(),userModel.getUid(),userModel.isBindPhone(),
                        userModel.getHeadImgUrl(),userModel.getNickName(),userModel.isAdult(),userModel.isHoliday()
                );
                // Values are taken straight from the model and may be null; isTokenLogin is sent
                // as "true" or "false".
                Map<String,String> extend = new HashMap<>();
                extend.put("unionId",userModel.getUnionId());
                extend.put("userName",userModel.getUserName());
                extend.put("isTokenLogin",String.valueOf(MMContext.getI().isTokenLogin()));
                extend.put("openId",userModel.getOpenId());
                extend.put("phoneNo",userModel.getPhoneNo());
                mmUser.setExtend(extend);
                MMOpenWindow.closeAllDialog();
                mLoginCallBack.loginSuccess(mmUser);
                MMSDK.getInstance().showFloat();
            }
        }
    }

    public void loginFailed(final String msg) {
        // Posting to the main thread means the host callback runs there, whatever thread reports
        // the failure.
        ThreadUtil.executeOnMain(new Runnable() {
            @Override
            public void run() {
                if (mLoginCallBack != null) {
                    mLoginCallBack.loginFailed(msg);
                }
            }
        });
    }

    public void loginCannel() {
        ThreadUtil.executeOnMain(new Runnable() {
            @Override
            public void run() {
                if (mLoginCallBack != null) {
                    mLoginCallBack.loginCannel();
                }
            }
        });
    }

    public void PaySucceed() {
        ThreadUtil.executeOnMain(new Runnable() {
            @Override
            public void run() {
                if (mPayCallBack != null) {
                    MMOpenWindow.closeAllDialog();
                    mPayCallBack.onSuccess(null);
                    // If portrait mode was recorded, the activity is set back to portrait after
                    // the result. This needs the game activity to be set.
                    if(MMContext.getI().isPortrait())MMContext.getGameActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    public void PayFail() {
        ThreadUtil.executeOnMain(new Runnable() {
            @Override
            public void run() {
                if (mPayCallBack != null) {
                    mPayCallBack.onFailure(null);
                    if(MMContext.getI().isPortrait())MMContext.getGameActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }
            }
        });
    }

    public void logout() {
        // Drops the token, user model and token-login flag and persists, but keeps the saved user
        // name. clearUserInfo also blanks the name and fires no callback.
        MMContext.getI().setUserToken("");
        MMContext.getI().setUserModel(null);
        MMContext.getI().setTokenLogin(false);
        MMContext.getI().saveInfo();
        if (mLoginOutCallBack != null) {
            mLoginOutCallBack.onLoginOut();
        }
    }

    public void clearUserInfo(){
        MMContext.getI().setUserName("");
        MMContext.getI().setUserToken("");
        MMContext.getI().setUserModel(null);
        MMContext.getI().setTokenLogin(false);
        MMContext.getI().saveInfo();
    }

    private MMCallbackManage() {
    }

    /**
     * Created on the first getI call. clear drops the reference, so the next getI returns a fresh
     * instance with no callbacks registered.
     */
    public static MMCallbackManage getI() {
        if (instance == null) {
            instance = new MMCallbackManage();
        }
        return instance;
    }

    public void clear() {
        instance = null;
    }

    public void setLoginOutCallBack(LoginOutCallBack loginOutCallBack) {
        mLoginOutCallBack = loginOutCallBack;
    }

    public void setBindPhoneCallBack(BindPhoneCallBack bindPhoneCallBack) {
        mBindPhoneCallBack = bindPhoneCallBack;
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        mPayCallBack = payCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        mLoginCallBack = loginCallBack;
    }

    public void setInitCallBack(InitCallBack initCallBack) {
        mInitCallBack = initCallBack;
    }

    /**
     * Set when the refresh loop starts and never reset on this instance.
     */
    private boolean isUpDateMenuRun = false;

    // 启动后台循环：定时刷新菜单并上报缓存的异常信息
    private void updateMenu() {
        if (!isUpDateMenuRun) {
            isUpDateMenuRun = true;
            // The TimerTask is only run as a task by ThreadUtil. The loop keeps going until
            // MMSDK's isExit becomes true.
            ThreadUtil.execute(new TimerTask() {
                @Override
                public void run() {
                    while (!MMSDK.getInstance().isExit) {
                        HashMap<String, String> map = new HashMap<>();
                        // getUserId gives "" when no user model is set, so the request then
                        // carries an empty uid.
                        map.put("uid", MMContext.getI().getUserId());
                        MMNetRequest.getI().postClient(MMRequestActionType.API_TYPE_FLOAT_MENU_LIST, map, new MMRequestCallBack() {
                            @Override
                            public void onReqFinished(HashMap<String, String> paramsMap, MMResult result, JSONObject json) {
                                // Code 0 marks success, and its data is then read as a JSONArray
                                // of menu items.
                                if (result.getCode() == 0) {
                                    ArrayList<MMMenuItemModel> newMenuItem = MMMenuItemModel.modelsWithArray((JSONArray) result.getData());
                                    MMContext.getI().setMenuItems(newMenuItem);
                                    if (MMSDK.getInstance().getMmFloatView() != null) {
                                        MMSDK.getInstance().getMmFloatView().updataBigRedDot();
                                    }
                                }
                            }
                        }, null);
                        MMAnomalyInfoCheck mmAnomalyInfoCheck = new MMAnomalyInfoCheck();
                        // Resends any crash record saved in preferences on each pass.
                        mmAnomalyInfoCheck.readException();
                        // 1000 * 60 * 5 = 300000 ms, or five minutes; this blocks only this worker
                        // thread.
                        SystemClock.sleep(1000 * 60 * 5);
                    }
                }
            });
        }
    }

    public void onBindPhoneSucceed() {
        if (mBindPhoneCallBack != null) mBindPhoneCallBack.onBindPhoneSuccess();
    }

    public ExtendCallBack getPlayerInfoCallBack() {
        return mPlayerInfoCallBack;
    }

    public void setPlayerInfoCallBack(ExtendCallBack playerInfoCallBack) {
        mPlayerInfoCallBack = playerInfoCallBack;
    }

    public BindCallBack getBindCallBack() {
        return mBindCallBack;
    }

    public void setBindCallBack(BindCallBack bindCallBack) {
        mBindCallBack = bindCallBack;
    }
}
