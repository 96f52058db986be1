/*
 * Provides the SDK's single entry object, which a game calls to initialise, log in, pay, show the
 * floating button and forward Activity lifecycle events. init starts three background tasks:
 * unpacking bundled assets, the init API request, and then downloading the HTML resources. It
 * builds a Waiting over four keys: those three tasks plus the login request. Each login entry
 * point marks the login key and defers its decision to the listener's waitEnd. Shared state lives
 * in MMContext and MMCallbackManage singletons plus this object's activity, wait and float-view
 * fields. init must run before any login, float or exit call, since those read fields that only
 * init sets.
 */
package com.lanravex.mmsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanravex.mmsdk.Model.MMInitModel;
import com.lanravex.mmsdk.logic.MMAnomalyInfoCheck;
import com.lanravex.mmsdk.logic.MMCallbackManage;
import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.MMOpenWindow;
import com.lanravex.mmsdk.logic.netRequest.MMNetRequest;
import com.lanravex.mmsdk.logic.netRequest.MMRequestActionType;
import com.lanravex.mmsdk.logic.netRequest.MMRequestCallBack;
import com.lanravex.mmsdk.logic.netRequest.MMRequestResult;
import com.lanravex.mmsdk.logic.netRequest.MMResult;
import com.lanravex.mmsdk.logic.web.MMWebPayLogic;
import com.lanravex.mmsdk.logic.web.MMWebQQLogic;
import com.lanravex.mmsdk.publicapi.IMMAPI;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.publicapi.interfaces.BindPhoneCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.InitCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.LoginOutCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.OnlineTimeCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.PayCallBack;
import com.lanravex.mmsdk.publicapi.interfaces.SwitchAccountCallBack;
import com.lanravex.mmsdk.ui.custom.MMWaitingView;
import com.lanravex.mmsdk.ui.dialog.CommonHintDialog;
import com.lanravex.mmsdk.ui.floatball.MMFloatView;
import com.lanravex.mmsdk.ui.view.FloatManager;
import com.lanravex.mmsdk.ui.view.FloatView;
import com.lanravex.mmsdk.utils.AppUtils;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.ExceptionCrashHandler;
import com.lanravex.mmsdk.utils.FileUtils;
import com.lanravex.mmsdk.utils.HtmlUtils;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.PasswordHelp;
import com.lanravex.mmsdk.utils.SmartScaleUtils;
import com.lanravex.mmsdk.utils.ThreadUtil;
import com.lanravex.mmsdk.utils.ToastUtils;
import com.lanravex.mmsdk.utils.download.BaseDownloadListener;
import com.lanravex.mmsdk.utils.download.MMDownload;
import com.lanravex.mmsdk.utils.permission.PermissionManage;
import com.lanravex.mmsdk.utils.waiting.ArriveListener;
import com.lanravex.mmsdk.utils.waiting.WaitConstant;
import com.lanravex.mmsdk.utils.waiting.Waiting;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton implementation of IMMAPI; the constructor is private, so getInstance is the only way
 * to obtain it.
 */
public class MMSDK extends IMMAPI {

    /**
     * Created lazily by getInstance and reset to null by clear, so the next getInstance after
     * onExit builds a fresh object whose isInit is false.
     */
    private static MMSDK instance;
    //保证初始化只执行一次
    private boolean isInit = false;
    //游戏退出
    public boolean isExit = false;
    //游戏登录
    public boolean IsLogin = false;

    /**
     * Game activity saved by init; showFloat, startSilentLogin and accountLogin post work to its
     * UI thread, so calling them before init throws a NullPointerException.
     */
    public Activity activity;

    /**
     * Gate over four keys; async tasks and login calls each mark their key with arrive, and login
     * decisions run in the listener passed with the LOGIN key.
     */
    private Waiting<String> mWaiting;
    /**
     * Floating view built on the UI thread during init and destroyed and nulled by logout; nothing
     * else here recreates it.
     */
    private MMFloatView mMmFloatView;
    public SwitchAccountCallBack switchAccountListener;

    private MMSDK() {
    }


    @Override
    public void init(final Activity activity, String appID, HashMap extendParam, InitCallBack initcallBack) {

        if (!isInit) {
            isInit = true;
            Context applicationContext = activity.getApplicationContext();
            this.activity = activity;
            // Runtime URL and log level are read through AppUtils and installed before MMLog.init
            // so logging starts with the configured level.
            initRuntime(AppUtils.getString(activity, "mmsdk_url"), AppUtils.getInt(activity, "mmsdk_log"));

            MMLog.init(applicationContext);
            MMLog.v("cycle", "init", "appid = " + appID, "initCallBack = " + initcallBack);
            MMContext.getI().setGameActivity(activity);
            MMContext.getI().setAppID(appID);
            MMContext.getI().setWXAppId(AppUtils.getString(activity, "mmsdk_wxAppId"));
            // The QQ app id is read as an int and stored as a string by concatenating with an
            // empty string.
            MMContext.getI().setQQAppid(AppUtils.getInt(activity, "mmsdk_qqAppId") + "");
            MMCallbackManage.getI().setInitCallBack(initcallBack);
            MMContext.getI().setZipVersion(FileUtils.readZipVersion());
            MMContext.getI().setPortrait(AppUtils.isPortrait());
            DeviceInfo.getI().initDeviceInfo(applicationContext);
            MMRes.setContext(applicationContext);
            SmartScaleUtils.init();
            // initBefore runs after the context, device info, resources and scaling are set up,
            // and initAfter only after the async tasks have been started.
            MMCallbackManage.getI().initBefore();
            MMContext.getI().readInfo();
            PasswordHelp.compatible();


            ExceptionCrashHandler.getInstance().init(activity);

            // 等待以下4个任务全部完成
            mWaiting = Waiting.newWaiting(new String[]{WaitConstant.UNZIP_ASSETS, WaitConstant.DOWNLOAD_HTML, WaitConstant.INIT_API, WaitConstant.LOGIN});
            // The wait is created on the line above before these two calls, because their
            // completion callbacks call mWaiting.arrive and would otherwise hit a null field.
            unZipAssets();
            initApi();
            MMCallbackManage.getI().initAfter();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // View work must run on the UI thread; the float's user button opens the user
                    // center and its service button opens the contact-service page, while the
                    // first callback slot is left null.
                    FloatManager.initView(activity);
                    mMmFloatView = new MMFloatView(activity);
                    FloatView.UserCallBack userCallback = new FloatView.UserCallBack() {
                        @Override
                        public void back() {
                            showUserCenter();
                        }
                    };
                    FloatView.ServiceCallBack serviceCallBack = new FloatView.ServiceCallBack() {
                        @Override
                        public void back() {
                            contactService();
                        }
                    };

                    FloatManager.setFloatViewCallBack(null, userCallback, serviceCallBack);
                }
            });
        }

    }

    /**
     * Marks UNZIP_ASSETS only when HtmlUtils reports the unzip has ended; if that callback never
     * fires, the login wait never completes.
     */
    private void unZipAssets() {
        HtmlUtils.getI().unZipAssets(new HtmlUtils.UnZipAssetsListener() {
            @Override
            public void unZipEnd() {
                mWaiting.arrive(WaitConstant.UNZIP_ASSETS);
            }
        });
    }

    /**
     * Runs only after the init API succeeds, because the source URL comes from the init model
     * stored by initApi. Every branch ends with initConfig followed by arrive(DOWNLOAD_HTML), so a
     * missing URL, missing zip or failed download still releases the wait.
     */
    private void downloadHtml() {
        String downloadHtmlAddress = MMContext.getI().getInitModel().getSouceUrl();
        MMLog.v("cycle", "downloadHtml", "downloadHtmlAddress = " + downloadHtmlAddress);
        if (TextUtils.isEmpty(downloadHtmlAddress)) {
            HtmlUtils.getI().initConfig();
            mWaiting.arrive(WaitConstant.DOWNLOAD_HTML);
        } else {
            MMDownload.downloadHtml(downloadHtmlAddress, new BaseDownloadListener() {
                @Override
                public void onSuccess() {
                    // After a successful download the zip is extracted into the html folder under
                    // the SDK files directory; the trailing slash is added to the output path
                    // string.
                    if (HtmlUtils.getI().getHtmlZipDir().exists()) {
                        File htmlOutputDir = new File(FileUtils.getMMFiles(), "html");
                        HtmlUtils.getI().readByApacheZipFile(HtmlUtils.getI().getHtmlZipDir(), htmlOutputDir.toString() + "/", new HtmlUtils.UnZipAssetsListener() {
                            @Override
                            public void unZipEnd() {
                                MMLog.v("cycle", "downloadHtml", "success");
                                HtmlUtils.getI().initConfig();
                                mWaiting.arrive(WaitConstant.DOWNLOAD_HTML);
                            }
                        });
                    } else {
                        HtmlUtils.getI().initConfig();
                        mWaiting.arrive(WaitConstant.DOWNLOAD_HTML);
                    }
                }

                @Override
                public void onFailure() {
                    HtmlUtils.getI().initConfig();
                    mWaiting.arrive(WaitConstant.DOWNLOAD_HTML);
                }
            });
        }
    }

    /**
     * Posts the init request; on code 0 the response data becomes the MMInitModel in MMContext,
     * and INIT_API is marked before the HTML download starts.
     */
    private void initApi() {
        MMNetRequest.getI().postClient(MMRequestActionType.API_TYPE_INIT, null, new MMRequestCallBack() {
            @Override
            public void onReqFinished(HashMap<String, String> paramsMap, MMResult mmResult, JSONObject jsonObject) {
                //服务器返回结果是正常的
                if (mmResult.getCode() == 0) {
                    //用mmResult的data做MMInitModel的初始化
                    MMInitModel mmInitModel = new MMInitModel();
                    mmInitModel.createModelFromJsonObject((JSONObject) mmResult.getData());
                    MMContext.getI().setInitModel(mmInitModel);

                    mWaiting.arrive(WaitConstant.INIT_API);
                    downloadHtml();
                    // Upload-log switch and timeout for MMAnomalyInfoCheck come from the same init
                    // response.
                    MMAnomalyInfoCheck.setUploadLogSwitch(mmInitModel.getUploadLogSwitch());
                    MMAnomalyInfoCheck.setUploadLogTimeout(mmInitModel.getUploadLogTimeout());
                } else {//服务器返回结果是异常
                    // On any non-zero code a dialog shows the server message, or a default
                    // network-error text if it is empty, and its retry button dismisses the dialog
                    // and calls initApi again with no retry limit.
                    String errorMsg = mmResult.getErrorMsg();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "网络状态异常请稍后再试!";
                    }
                    CommonHintDialog.builder(MMContext.getGameActivity()).setMessage(errorMsg).addButton("重试", new CommonHintDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonHintDialog dialog, View view) {
                            dialog.dismiss();
                            initApi();
                        }
                    }).show();
                }
            }
        }, null);
    }


    @Override
    public void login() {
        MMLog.v("cycle", "login");
        mWaiting.arrive(WaitConstant.LOGIN, new ArriveListener() {
            @Override
            public void waitBefore() {
                MMWaitingView.showprogress();
            }

            @Override
            public void waitEnd() {
                MMWaitingView.dismissprogress();
                // A failed resource check stops the login with a toast, and no login window or
                // request is started.
                if (!HtmlUtils.getI().isResourceSafe()) {
                    ToastUtils.ToastLong("资源异常");
                    return;
                }

                // Silent login is used only when the init model's fast-login flag is 1 and the
                // stored name and token are both empty or both set. For example, flag 1 with name
                // and token both empty leads to quick registration inside startSilentLogin. Flag
                // 0, or only one of name and token set, opens the login window instead.
                boolean isSilent = MMContext.getI().getInitModel().getIsFastLogin() == 1;
                if (isSilent && TextUtils.isEmpty(MMContext.getI().getUserName()) && TextUtils.isEmpty(MMContext.getI().getUserToken())) {
                    Log.e("kkk", "111");
                    startSilentLogin();
                    showFloat();
                } else if (isSilent && !TextUtils.isEmpty(MMContext.getI().getUserName()) && !TextUtils.isEmpty(MMContext.getI().getUserToken())) {
                    Log.e("kkk", "222");
                    startSilentLogin();
                    showFloat();
                } else {
                    MMOpenWindow.openLogin();
                }
            }
        });
    }

    /**
     * Runs on the UI thread with a progress view shown. Stored name and token lead to a token
     * login; otherwise a quick-registration request is posted, and its result goes to the shared
     * MMRequestResult handler.
     */
    private void startSilentLogin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MMWaitingView.showprogress();
                if (!TextUtils.isEmpty(MMContext.getI().getUserName()) && !TextUtils.isEmpty(MMContext.getI().getUserToken())) {
                    tokenLogin();
                } else {
                    MMNetRequest.getI().postClient(MMRequestActionType.API_TYPE_REGIEST_QUICK, null, MMRequestResult.getI());
                }
            }
        });
    }

    @Override
    public void login(String user, String pass) {
        MMLog.v("cycle", "login", "user = " + user);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userName", user);
        hashMap.put("password", pass);
        MMNetRequest.getI().postClient(MMRequestActionType.API_TYPE_LOGIN, hashMap, MMRequestResult.getI());
        showFloat();

    }

    @Override
    public void logout() {
        ThreadUtil.executeOnMain(new Runnable() {
            @Override
            public void run() {
                if (mMmFloatView != null) {
                    mMmFloatView.destroy();
                    mMmFloatView = null;
                }
                MMCallbackManage.getI().logout();
                IsLogin = false;
                hideFloat();
                MMLog.v("cycle", "logout");
            }
        });
    }

    @Override
    public void showUserCenter() {
        Log.e("kk-窗口", "用户");
        MMOpenWindow.openShowUserCenter();
    }

    @Override
    public void bindPhone() {
        MMLog.v("cycle", "bindPhone");
        MMOpenWindow.openBindPhonePage();
    }

    @Override
    public void contactService() {
        Log.e("kk-窗口", "客服");
        MMOpenWindow.openServicePage();
    }

    @Override
    public void pay(PayInfo payInfo) {
        MMLog.v("cycle", "payInfo", "billNo = " + payInfo.billNo, "extraInfo = " + payInfo.extraInfo, "serverId = " + payInfo.serverId, "subject = " + payInfo.subject, "money = " + payInfo.money);
        MMContext.getI().setGamePayInfo(payInfo);
        MMOpenWindow.openPay();
    }

    @Override
    public void showFloat() {
        // FloatManager calls are posted to the activity's UI thread so this method can be called
        // from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatManager.showFloat();

            }
        });
    }

    @Override
    public void showFloat(int direction, double scale) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatManager.showFloat();

            }
        });
    }

    @Override
    public void hideFloat() {
        FloatManager.hideFloat();
    }


    @Override
    public void onExit() {
        MMLog.v("cycle", "onExit");
        isExit = true;
        MMCallbackManage.getI().clear();
        MMSDK.getInstance().clear();
        HtmlUtils.getI().clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MMLog.v("onActivityResult", "onActivityResult", "requestCode = " + requestCode, "resultCode = " + resultCode, "data = " + data);
        PermissionManage.onActivityResult(requestCode, resultCode, data);
        //web支付
        MMWebPayLogic.onActivityResult(requestCode, resultCode, data);
        MMWebQQLogic.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MMLog.v("onActivityResult", "onRequestPermissionsResult", "requestCode = " + requestCode, "permissions = " + Arrays.toString(permissions), "grantResults = " + Arrays.toString(grantResults));
        PermissionManage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        MMLog.v("cycle", "onStop");
    }

    @Override
    public void onStart() {
        MMLog.v("cycle", "onStart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.e("kk", "onResume");
        // The float is shown again on resume only when init has run and IsLogin is true.
        if (isInit && IsLogin) {
            Log.e("kk", "onResume--true");
            showFloat();
        }
    }

    @Override
    public void onPause() {
        // Saves the float's position on pause while the view still exists; after logout the field
        // is null and the step is skipped.
        if (mMmFloatView != null) {
            mMmFloatView.rememberFloatViewPosition();
        }
        MMLog.v("cycle", "onPause");
    }

    @Override
    public void onDestroy() {
        MMLog.v("cycle", "onDestroy");
        onExit();
        hideFloat();
    }

    @Override
    public void onBackPressed() {
        MMLog.v("cycle", "onBackPressed");
    }

    @Override
    public void onRestart() {
        MMLog.v("cycle", "onRestart");
    }

    /**
     * Passes the configured URL and log level to MMConst before the rest of init runs.
     */
    private void initRuntime(String url, int isLog) {
        MMConst.setRuntime(url, isLog);
    }


    /**
     * Lazy creation with no locking; the object lives until clear sets the field to null.
     */
    public static MMSDK getInstance() {
        if (instance == null) {
            instance = new MMSDK();
        }
        return instance;
    }

    /**
     * Resets only the static reference; fields of the current object, such as isInit and activity,
     * are left as they are.
     */
    public void clear() {
        instance = null;
    }

    @Override
    public void setBindCallBack(BindPhoneCallBack bindphonelistener) {
        // Each setter forwards its callback to MMCallbackManage, which later delivers the matching
        // results.
        MMCallbackManage.getI().setBindPhoneCallBack(bindphonelistener);
    }

    @Override
    public void setLogoutCallBack(LoginOutCallBack loginOutListener) {
        MMCallbackManage.getI().setLoginOutCallBack(loginOutListener);

    }

    @Override
    public void setPayCallBack(PayCallBack paylistener) {
        MMCallbackManage.getI().setPayCallBack(paylistener);
    }

    @Override
    public void setLoginCallBack(LoginCallBack loginCallBack) {
        MMCallbackManage.getI().setLoginCallBack(loginCallBack);
    }

    @Override
    public void onWXonCreate(Activity activity) {

    }


    @Override
    public void accountLogin() {
        MMLog.v("cycle", "accountLogin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaiting.arrive(WaitConstant.LOGIN, new ArriveListener() {
                    @Override
                    public void waitBefore() {
                        MMWaitingView.showprogress();
                    }

                    @Override
                    public void waitEnd() {
                        MMWaitingView.dismissprogress();
                        //如果用户有登录过的历史记录，那么走token登录
                        if (isTokenLogin()) {
                            tokenLogin();
                        } else {
                            if (!HtmlUtils.getI().isResourceSafe()) {
                                ToastUtils.ToastLong("资源异常");
                                return;
                            }
                            MMOpenWindow.openLogin();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void quickLogin() {
        MMLog.v("cycle", "quickLogin");
        mWaiting.arrive(WaitConstant.LOGIN, new ArriveListener() {
            @Override
            public void waitBefore() {
                MMWaitingView.showprogress();
            }

            @Override
            public void waitEnd() {
                MMWaitingView.dismissprogress();
                if (isTokenLogin()) {
                    tokenLogin();
                } else {
                    if (!HtmlUtils.getI().isResourceSafe()) {
                        ToastUtils.ToastLong("资源异常");
                        return;
                    }
                    MMNetRequest.getI().postClient(MMRequestActionType.API_TYPE_REGIEST_QUICK, null, MMRequestResult.getI());
                }
            }
        });
    }

    @Override
    public void callExtendMethod(String methodName, Map param, ExtendCallBack extendCallBack) {
        MMLog.v("cycle", "callExtendMethod", "methodName = " + methodName, "param = " + param);
        switch (methodName) {
            case "submitPlayerInfo":
                MMCallbackManage.getI().setPlayerInfoCallBack(extendCallBack);
                MMNetRequest.getI().postClient(MMRequestActionType.API_TYPE_SUBMIT_PLAYER_INFO, (HashMap) param, MMRequestResult.getI());
                break;
            case "setBindCallBack":
                MMContext.getI().setBindPhoneCallBack(extendCallBack);
                break;
            case "showFloat":
                // For showFloat, direction and scale must be numeric strings; for example, "1" and
                // "0.5" parse to 1 and 0.5, while a missing or non-numeric value throws here
                // before any float call.
                int direction = Integer.parseInt((String) param.get("direction"));
                double scale = Double.parseDouble((String) param.get("scale"));
                showFloat(direction, scale);
                break;
        }

    }


    public MMFloatView getMmFloatView() {
        return mMmFloatView;
    }


    /**
     * True only when both the stored user name and token are non-empty.
     */
    private boolean isTokenLogin() {
        return !TextUtils.isEmpty(MMContext.getI().getUserName()) && !TextUtils.isEmpty(MMContext.getI().getUserToken());
    }

    /**
     * Sets the token-login flag in MMContext before posting the stored name and token, so the flag
     * is already set when the result arrives.
     */
    private void tokenLogin() {
        MMContext.getI().setTokenLogin(true);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userName", MMContext.getI().getUserName());
        hashMap.put("token", MMContext.getI().getUserToken());
        MMNetRequest.getI().postClient(MMRequestActionType.API_TYPE_TOKEY, hashMap, MMRequestResult.getI());
    }

    /**
     * Last online total from the server, kept across calls and returned whenever a response gives
     * no new value.
     */
    int onlineTotal = 0;

    @Override
    public void onlineTime(String time, int uid, int total, OnlineTimeCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("date", time);
        params.put("uid", uid + "");
        params.put("total", total + "");
        Log.e("kk-time", "请求:  " + params.toString());
        MMNetRequest.getI().postClient(MMRequestActionType.API_ONLINE_TIME, params, new MMRequestCallBack() {
            @Override
            public void onReqFinished(HashMap<String, String> paramsMap, MMResult result, JSONObject jsonObject) {
                // A null JSON response, such as after a failed request, returns the previous total
                // without parsing.
                if (jsonObject == null) {
                    callBack.results(onlineTotal);
                    return;
                }
                try {
                    Log.e("kk-time", "结果:  " + jsonObject.toString());
                    int resultCode = jsonObject.optInt("result");
                    if (resultCode == 0) {
                        JSONObject js = jsonObject.optJSONObject("data");
                        // If result is 0 but data is absent, js is null and the catch swallows it,
                        // leaving onlineTotal unchanged.
                        onlineTotal = js.optInt("total", onlineTotal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.results(onlineTotal);
            }
        });
    }

    @Override
    public void setSwitchAccountListener(SwitchAccountCallBack switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }
}
