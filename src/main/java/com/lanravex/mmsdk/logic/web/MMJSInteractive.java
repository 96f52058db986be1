/*
 * Bridges JavaScript in an SDK WebView to native code: the page calls wakeUpNativeObject with a
 * JSON message whose numeric type picks an action, and answers go back through CallJS, which posts
 * a call to a named global JS function with Base64-encoded JSON. Actions include opening and
 * closing the stacked SDK dialogs, showing toasts or choice dialogs, proxying network requests,
 * and reading user, device and stored data. They also drive game downloads and push login, logout,
 * binding, password and payment results into the shared SDK context. Each instance is bound at
 * construction to one WebView, the page's own parameter string and an optional title bar. Download
 * status reaches the page through a listener installed in a shared MMDownload field and cleared
 * again in onWebViewDismiss.
 */
package com.lanravex.mmsdk.logic.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanravex.mmsdk.MMConst;
import com.lanravex.mmsdk.MMSDK;
import com.lanravex.mmsdk.Model.MMUserModel;
import com.lanravex.mmsdk.logic.MMCallbackManage;
import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.MMOpenWindow;
import com.lanravex.mmsdk.logic.netRequest.MMNetRequest;
import com.lanravex.mmsdk.logic.netRequest.MMRequestCallBack;
import com.lanravex.mmsdk.logic.netRequest.MMResult;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.ui.MMDialog;
import com.lanravex.mmsdk.ui.MMDialogManager;
import com.lanravex.mmsdk.ui.custom.MMTitleBarView;
import com.lanravex.mmsdk.ui.custom.MMWaitingView;
import com.lanravex.mmsdk.ui.dialog.CommonHintDialog;
import com.lanravex.mmsdk.ui.view.MMWebView;
import com.lanravex.mmsdk.utils.AppUtils;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.JsonBuilde;
import com.lanravex.mmsdk.utils.JsonUtils;
import com.lanravex.mmsdk.utils.MMLog;
import com.lanravex.mmsdk.utils.ThreadUtil;
import com.lanravex.mmsdk.utils.ToastUtils;
import com.lanravex.mmsdk.utils.download.DownloadBean;
import com.lanravex.mmsdk.utils.download.JsGameDownloadListener;
import com.lanravex.mmsdk.utils.download.MMDownload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MMJSInteractive{
    /**
     * Action codes for the "type" field, grouped by hundreds: 1xx page navigation, 2xx dialogs and
     * UI, 3xx data access, 4xx downloads and clipboard, 5xx notices from H5 to native, 6xx
     * third-party login. These values must stay in step with the numbers the H5 pages send.
     */
    private final int TYPE_ADD_NEW_PAGE = 100,
            TYPE_CLOSE_PAGE = 101,
            TYPE_DEL_PAGE_TO = 102,
            TYPE_CLOSE_BOTTOM_PAGE = 103,
            TYPE_CLOSE_ALL_PAGE = 104,
            TYPE_DEL_WEB_PAGE = 105;
    private final int TYPE_OPEN_ALERT_MSG = 200,
            TYPE_OPEN_ASK_DIALOG = 201,
            TYPE_CALL_QQ_SERVICE = 202,
            TYPE_CALL_PHONE = 203,
            TYPE_SET_NAV_TITLE = 204;
    private final int TYPE_GET_NET_DATA = 300,
            TYPE_GET_USER_INFO = 301,
            TYPE_GET_DEVICE_INFO = 302,
            TYPE_GET_CURRENT_EXTRA_PARAM = 303,
            TYPE_SAVE_H5_DATA = 304,
            TYPE_GET_LOCAL_DATA = 305,
            TYPE_CLEAR_USER_INFO = 306;
    private final int TYPE_DOWN_ANDROID_APP = 400,
            TYPE_DOWN_IOS_APP = 401,
            TYPE_COPY_INFO = 402,
            TYPE_ACTION_STATISTICS = 403;
    private final int TYPE_SEND_LOGIN_NOTICE = 500,
            TYPE_SEND_LOGOUT_NOTICE = 501,
            TYPE_SEND_BIND_NOTICE = 502,
            TYPE_SET_REAL_NAME_AUTH = 503,
            TYPE_SEND_CHANGE_PWDNOTICE = 504,
            TYPE_ORDER_CREATE_FINISHED = 505,
            TYPE_MESSAGE_RECEIPT = 506,//消息回执
            TYPE_SET_NATIVE_DATA = 507;
    private final int TYPE_WX_LOGIN = 600,
            TYPE_QQ_LOGIN = 601,
            TYPE_WEIBO_LOGIN = 602;
    /**
     * WebView that receives every CallJS and upDataPage script; calls are posted to it so they run
     * on its thread.
     */
    private WebView mWebView;
    /**
     * Title bar of the hosting page; may be null, which makes the set-title action a no-op.
     */
    private final MMTitleBarView mMmTitleBarView;
    /**
     * Created lazily on the first save or read of H5 data, so the game activity must exist by
     * then.
     */
    private SharedPreferences sp;

    /**
     * Parameter string this page was opened with, returned to JS by the get-current-extra-param
     * action.
     */
    private final String mNextParam;

    /**
     * Listener created by this instance for download status, kept so onWebViewDismiss knows
     * whether to unregister.
     */
    private JsGameDownloadListener mJsGameDownloadListener;

    /**
     * Stores the collaborators only; no listener or preferences are created until JS asks for
     * them.
     */
    public MMJSInteractive(WebView webView, String nextParam, MMTitleBarView mmTitleBarView) {
        mWebView = webView;
        mNextParam = nextParam;
        mMmTitleBarView = mmTitleBarView;
    }

    /**
     * Entry point for JS. It runs on the WebView's JavaScript binder thread rather than the main
     * thread, so UI changes are either posted or routed through helpers. Expects {"type": int,
     * "param": ...}, where param is read as text and parsed again as JSON. Any exception in any
     * branch, such as a missing key, is caught at the bottom and only logged, so JS then receives
     * no callback.
     */
    @JavascriptInterface
    public void wakeUpNativeObject(String resultJson) {
        MMLog.d("wakeUpNativeObject", "wakeUpNativeObject:" + resultJson);
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            int type = jsonObject.getInt("type");
            String param = jsonObject.getString("param");
            JsonBuilde data = JsonUtils.seleJson(new JSONObject(param));
            MMLog.i("js", resultJson);
            switch (type) {
                case TYPE_ADD_NEW_PAGE: {//打开新页面
                    String url = data.getString("url");
                    int webWidth = data.getInt("webWidth");
                    int webHeight = data.getInt("webHeight");
                    data.getString("bExternalWeb");
                    String nextParam = data.getString("nextParam");
                    String title = "";
                    String titleBarStyle = data.getString("titleBarStyle");
                    // A nextParam that is not valid JSON throws here, and the page is not opened.
                    final JSONObject nextParamJson = new JSONObject(nextParam);
                    //手机号改密码页面：isBindPhone转换为"1"/"0"
                    if (url.contains("editpwd")) {
                        String isBindPhone = nextParamJson.getString("isBindPhone");
                        if (isBindPhone.equals("true")) {
                            nextParamJson.remove("isBindPhone");
                            nextParamJson.put("isBindPhone", "1");
                        } else if (isBindPhone.equals("false")) {
                            nextParamJson.remove("isBindPhone");
                            nextParamJson.put("isBindPhone", "0");
                        }
                    }

                    // An empty style means "0", the variant with a title bar.
                    if (TextUtils.isEmpty(titleBarStyle))
                        titleBarStyle = "0";

                    // Only negative sizes fall back to the full screen; 0 and positive values pass
                    // through unchanged, so -1 by 800 becomes screenWidth by 800.
                    if (webWidth < 0)
                        webWidth = DeviceInfo.getI().getScreenWidth();
                    if (webHeight < 0)
                        webHeight = DeviceInfo.getI().getScreenHeight();

                    if (url.contains("://"))
                        MMOpenWindow.openWebPage(url, title, 0, webHeight, webWidth);
                    else {
                        if ("0".equals(titleBarStyle))
                            MMOpenWindow.openHtmlPage(url, title, webHeight, webWidth, nextParamJson.toString());
                        else
                            MMOpenWindow.openHtmlNotitleBarPage(url, title, webHeight, webWidth, nextParamJson.toString());
                    }
                }
                break;
                case TYPE_CLOSE_PAGE: {//关闭上一页面
                    List<MMDialog> list = MMDialogManager.getInstance().getDialogList();
                    // If the top dialog is the login page, the pending login is reported as
                    // cancelled before closing. The size check keeps the list lookup from reaching
                    // index -1 on an empty stack. This runs even when num is 0.
                    if (list.size() >= 1 && list.get(list.size() - 1).getViewType() == MMWebView.LOGIN_WEB_TYPE) {
                        MMCallbackManage.getI().loginCannel();
                    }
                    int num = data.getInt("num");
                    // Closes num dialogs from the top, one per call; num 0 closes nothing.
                    for (int i = 0; i < num; i++)
                        MMOpenWindow.closeDialog();
                }
                break;
                case TYPE_CLOSE_BOTTOM_PAGE://关闭最底层页面
                    MMOpenWindow.closeBeforeDialog();
                    break;
                case TYPE_CLOSE_ALL_PAGE: {//关闭所有页面
                    MMOpenWindow.closeAllDialog();
                }
                break;
                case TYPE_DEL_WEB_PAGE://关闭网页
                    // Closes the dialog at the given stack position instead of the top one.
                    int index = data.getInt("index");
                    MMOpenWindow.closeIndexDialog(index);
                    break;
                case TYPE_OPEN_ALERT_MSG: {//toast
                    String mstTitle = data.getString("mstTitle");
                    String msgContent = data.getString("msgContent");
                    // When a title is present the title is the text shown; the content is shown
                    // only when the title is empty, and nothing appears when both are empty.
                    if (!TextUtils.isEmpty(mstTitle) && !TextUtils.isEmpty(msgContent))
                        ToastUtils.ToastShort(mstTitle);
                    else if (!TextUtils.isEmpty(mstTitle))
                        ToastUtils.ToastShort(mstTitle);
                    else if (!TextUtils.isEmpty(msgContent))
                        ToastUtils.ToastShort(msgContent);
                }
                break;
                case TYPE_OPEN_ASK_DIALOG: {//询问弹窗
                    String msgContent = data.getString("msgContent");
                    final String callback = data.getString("callback");
                    final JSONArray menuTitles = data.getJSONArray("menuTitles");
                    // Falls back to the title text when the message body is empty.
                    if (TextUtils.isEmpty(msgContent)) {
                        msgContent = data.getString("mstTitle");
                    }
                    CommonHintDialog commonHintDialog = CommonHintDialog.builder(MMContext.getGameActivity()).setMessage(msgContent);
                    // Adds one button per menuTitles entry, in array order. A non-string entry
                    // fails the cast and aborts before the dialog is shown.
                    for (int i = 0; i < menuTitles.length(); i++) {
                        // Copies the loop index into a final local for the click listener. Tapping
                        // the second of ["OK","Cancel"] sends {"menuItem":1} to callback.
                        final int index_ = i;
                        String title = (String) menuTitles.get(i);
                        commonHintDialog.addButton(title, new CommonHintDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonHintDialog dialog, View v) {
                                JSONObject jsonBuilde = JsonUtils.newJson().put("menuItem", index_).end();
                                CallJS(callback, jsonBuilde);
                            }
                        });
                    }
                    commonHintDialog.show();
                }
                break;
                case TYPE_CALL_QQ_SERVICE: {//咨询qq客服
                    String customQ = data.getString("customQ");
                    String customUrl = data.getString("customUrl");
                    // Hands customUrl to the customer-service handler; customQ is read but not
                    // passed on.
                    MMWebQQLogic.init(customUrl);
                }
                break;
                case TYPE_CALL_PHONE: {//拨打客服电话
                    AppUtils.call(data.getString("phone"));
                }
                break;
                case TYPE_SET_NAV_TITLE: {//设置title
                    if (mMmTitleBarView != null) {
                        // Title bar views must be touched on the main thread, so the update is
                        // posted there; the title is read from data when the task runs.
                        ThreadUtil.executeOnMain(new TimerTask() {
                            @Override
                            public void run() {
                                mMmTitleBarView.setTitle(data.getString("title"));
                            }
                        });
                    }
                }
                break;
                case TYPE_GET_NET_DATA: {//发起网络请求
                    final int apiType = data.getInt("apiType");
                    // The loading indicator is shown only when bShowLoading is exactly 1.
                    boolean showLoading = data.getInt("bShowLoading") == 1;
                    JSONObject paramJson = data.getJSONObject("param");
                    final String extraParam = data.getString("extraParam");
                    final String apiCallBack = data.getString("callback");
                    HashMap<String, String> paramMap = new HashMap<>();
                    // Flattens the param object into a string map, one entry per key, converting
                    // each value to its string form so nested objects go through as text.
                    Iterator<String> iterator = paramJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = paramJson.getString(key);
                        paramMap.put(key, value);
                    }

                    if (showLoading) MMWaitingView.showprogress();

                    MMNetRequest.getI().postClient(apiType, paramMap, new MMRequestCallBack() {
                        @Override
                        public void onReqFinished(HashMap<String, String> paramsMap, MMResult result, JSONObject json) {
                            JSONObject callBackData = new JSONObject();
                            // Code 0 forwards the server JSON as data; any other code sends data
                            // {"result":-1,"msg":errorMsg}. Both replies echo extraParam and
                            // apiType so the page can match a reply to its request.
                            if (result.getCode() == 0) {
                                JsonUtils.seleJson(callBackData).put("extraParam", extraParam).put("data", json).put("apiType", apiType);
                            } else {
                                JsonUtils.seleJson(callBackData).put("extraParam", extraParam).put("data", JsonUtils.newJson().put("result", -1).put("msg", result.getErrorMsg()).end()).put("apiType", apiType);
                            }
                            CallJS(apiCallBack, callBackData);
                        }
                    }, null);
                }
                break;
                case TYPE_GET_USER_INFO: {//用户信息
                    MMUserModel userModel = MMContext.getI().getUserModel();
                    final String apiCallBack = data.getString("callback");
                    // With no user model, only the backup token and user name are returned and the
                    // method ends here.
                    if (userModel == null) {
                        JSONObject end = JsonUtils.newJson()
                                .put("token", MMContext.getI().getBackupUserToken())
                                .put("uname", MMContext.getI().getUserName())
                                .end();
                        CallJS(apiCallBack, end);
                        return;
                    }
                    String uname = MMContext.getI().getUserName();
                    String name = userModel.getRealName();
                    String IDCard = userModel.getCardID();
                    // A null or literal "null" in either field blanks both.
                    if (name == null || IDCard == null || "null".equals(name) || "null".equals(IDCard)) {
                        name = "";
                        IDCard = "";
                    } else {
                        String temp = "";
                        // Masks the real name, keeping the first character and, from length 3 up,
                        // the last one: "AB" becomes "A*", "ABCD" becomes "A**D", and
                        // one-character names stay unchanged.
                        if (name.length() == 2) {
                            name = name.substring(0, 1) + "*";
                        } else if (name.length() >= 3) {
                            temp = name.substring(0, 1);
                            for (int i = 0; i < name.length() - 2; i++) {
                                temp += "*";
                            }
                            name = temp + name.substring(name.length() - 1);
                        }
                        // ID numbers of 16 or more characters keep the first 4 and last 1 and star
                        // the rest, so length is kept: 18 characters become 4 + 13 stars + 1.
                        // Shorter values are returned unmasked.
                        if (IDCard.length() >= 16) {
                            temp = IDCard.substring(0, 4);
                            for (int i = 0; i < IDCard.length() - 5; i++) {
                                temp += "*";
                            }
                            IDCard = temp + IDCard.substring(IDCard.length() - 1);
                        }
                    }
                    JSONObject end = JsonUtils.newJson()
                            .put("uid", userModel.getUid())
                            .put("uname", uname)
                            .put("score", userModel.getScore())
                            .put("isBindPhone", userModel.isBindPhone() ? "1" : "0")
                            .put("expire", userModel.getLevelDate())
                            .put("isMember", userModel.getIsMember())
                            .put("realName", name)
                            .put("cardID", IDCard)
                            .put("token", MMContext.getI().getUserToken())
                            .put("levelName", userModel.getLevelName())
                            .put("level", userModel.getLevelId())
                            .end();
                    CallJS(apiCallBack, end);
                }
                break;
                case TYPE_GET_DEVICE_INFO: {//设备信息
                    JSONObject deviceJson = new JSONObject();
                    DeviceInfo deviceInfo = DeviceInfo.getI();
                    // Collects the identifiers the page asks for into one object; device name and
                    // dpi are joined with "&" into a single field.
                    deviceJson.put("appId", MMContext.getI().getAppID());
                    deviceJson.put("udid", deviceInfo.getUdid());
                    deviceJson.put("imei", deviceInfo.getImei());
                    deviceJson.put("imsi", deviceInfo.getImsi());
                    deviceJson.put("mac", deviceInfo.getMac());
                    deviceJson.put("sdkVersion", MMConst.getSDKVersion());
                    deviceJson.put("osInfo", deviceInfo.getOsVersion());
                    deviceJson.put("deviceInfo", deviceInfo.getDeviceName() + "&" + deviceInfo.getDpi());
                    deviceJson.put("requestId", deviceInfo.getRequestId());
                    deviceJson.put("source", deviceInfo.getSource());
                    final String apiCallBack = data.getString("callback");
                    CallJS(apiCallBack, deviceJson);
                }
                break;
                case TYPE_GET_CURRENT_EXTRA_PARAM: {//获取当前页面的paramDic
                    final JSONObject paramDicJson;
                    // An empty page parameter gives an empty object instead of a parse error.
                    if (!TextUtils.isEmpty(mNextParam))
                        paramDicJson = new JSONObject(mNextParam);
                    else
                        paramDicJson = new JSONObject();
                    MMUserModel userModel = MMContext.getI().getUserModel();
                    // When a user with a non-empty uid is logged in, that uid is added, replacing
                    // any uid the page parameters carried.
                    if (userModel != null && !TextUtils.isEmpty(userModel.getUid()))
                        paramDicJson.put("uid", MMContext.getI().getUserModel().getUid());
                    JSONObject end = JsonUtils.newJson()
                            .put("param", data.get("param"))
                            .put("paramDic", paramDicJson)
                            .end();
                    final String apiCallBack = data.getString("callback");
                    CallJS(apiCallBack, end);
                }
                break;
                case TYPE_SAVE_H5_DATA: {//存储h5数据
                    String key = data.getString("dataKey");
                    String value = data.getString("dataString");
                    String callback = data.getString("callback");
                    // Save and read share the private "MMSDK" preferences file, so values written
                    // here are what the read action later returns.
                    if (sp == null) {
                        sp = MMContext.getGameActivity().getSharedPreferences("MMSDK", Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(key, value);
                    // commit writes synchronously, so a read action sent right after the callback
                    // sees the new value.
                    editor.commit();
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put(key, value);
                    CallJS(callback, jsonObj);
                }
                break;
                case TYPE_GET_LOCAL_DATA: {//获取h5存储的数据
                    if (sp == null) {
                        sp = MMContext.getGameActivity().getSharedPreferences("MMSDK", Context.MODE_PRIVATE);
                    }
                    String key = data.getString("dataKey");
                    String callback = data.getString("callback");
                    // A key that was never saved comes back as an empty string, not null, and the
                    // reply is still {key: ""}.
                    String value = sp.getString(key, "");
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put(key, value);
                    CallJS(callback, jsonObject1);
                }
                break;
                case TYPE_CLEAR_USER_INFO: {
                    String userAccount = data.getString("userAccount");
                    String callback = data.getString("callback");
                    String currentUserAccount = MMContext.getI().getUserName();
                    // Local user data is cleared only when the account named by JS is the one in
                    // use. The reply always echoes the account either way.
                    if (!TextUtils.isEmpty(userAccount) && userAccount.equals(currentUserAccount)) {//如果退出的账号和当前正在使用的账号一致，则清除全部用户信息
                        MMCallbackManage.getI().clearUserInfo();
                    }
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("userAccount", userAccount);
                    CallJS(callback, jsonObject1);
                }
                break;
                case TYPE_DOWN_ANDROID_APP: {//下载android应用
                    int downEvent = data.getInt("downEvent");

                    String downlUrl = data.getString("downlUrl");
                    int gameid = data.getInt("gameid");
                    // downEvent selects the operation: 1 start, 2 pause, 3 cancel, 4 install the
                    // finished file, -1 register for status callbacks. Any other value does
                    // nothing.
                    if (downEvent == 1) {
                        MMDownload.downloadGame(gameid, downlUrl, 300);
                    } else if (downEvent == 2) {//暂停
                        MMDownload.pauseDownGame(downlUrl);
                    } else if (downEvent == 3) {//取消
                        MMDownload.cancelDownGame(downlUrl);
                    } else if (downEvent == 4) {//安装
                        // Installing needs a download record already known for this URL, since its
                        // file path is used.
                        DownloadBean down = MMDownload.getDownBean(downlUrl);
                        AppUtils.installUseAS(MMContext.getGameActivity(), down.filePath);
                    } else if (downEvent == -1) {//查状态
                        String callback = data.getString("callback");
                        // Assigning the shared field replaces any listener registered before, so
                        // only the latest registered callback gets status updates.
                        MMDownload.jsGameDownloadListener = initJsGameDownload(callback);
                    }
                }
                break;

                case TYPE_COPY_INFO: {//复制信息
                    String content = data.getString("content");
                    String alertMsg = data.getString("alertMsg");
                    // Copies first, then shows alertMsg as a toast only when one is given.
                    AppUtils.copyText(content);
                    if (!TextUtils.isEmpty(alertMsg)) {
                        ToastUtils.ToastShort(alertMsg);
                    }
                }
                break;
                case TYPE_SEND_LOGIN_NOTICE: {//登录通知
                    // User data is nested under param.data.data. The model is stored in the
                    // context before LoginSucceed fires, so login callbacks see the new user.
                    JSONObject userJson = data.getJSONObject("param").getJSONObject("data").getJSONObject("data");
                    MMUserModel userModel = new MMUserModel();
                    userModel.createModelFromJsonObject(userJson);
                    MMContext.getI().setUserModel(userModel);
                    MMCallbackManage.getI().LoginSucceed();
                }
                break;
                case TYPE_SEND_LOGOUT_NOTICE: {//注销通知
                    // Logs out in the SDK first, then closes every SDK dialog, then notifies the
                    // game's switch-account listener on the UI thread.
                    MMSDK.getInstance().logout();//直接调sdk里的注销。
                    MMOpenWindow.closeAllDialog();
                    if (MMSDK.getInstance().switchAccountListener != null) {
                        Log.e("kk", "发送注销的消息");
                        MMSDK.getInstance().activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MMSDK.getInstance().switchAccountListener.back();
                            }
                        });
                    } else {
                        Log.e("kk", "回调对象为空");
                    }

                }
                break;
                case TYPE_SET_REAL_NAME_AUTH: {//设置实名
                    // Updates the existing user model in place, so a user must already be logged
                    // in. Otherwise the exception ends this action in the outer handler. Adulthood
                    // is derived from the card ID before the login-success callback fires again.
                    JsonBuilde jsonBuilde = data.getJsonBuilde("param");
                    String realName = jsonBuilde.getString("realName");
                    String cardID = jsonBuilde.getString("cardID");
                    MMUserModel userModel = MMContext.getI().getUserModel();
                    userModel.setAuth(true);
                    userModel.setRealName(realName);
                    userModel.setCardID(cardID);
                    userModel.setAdult(AppUtils.isAdult(cardID));
                    MMCallbackManage.getI().LoginSucceed();
                }
                break;
                case TYPE_SEND_BIND_NOTICE: {//绑定通知
                    // The bound flag and the game callback are set before the phone number is
                    // parsed, so they happen even if parsing fails.
                    MMContext.getI().getUserModel().setBindPhone(true);
                    MMCallbackManage.getI().onBindPhoneSucceed();//回调给游戏
                    String phoneNum = "";
                    // The number sits in param.data.data.mobile, each level held as JSON text. Any
                    // failure along that path is ignored and leaves phoneNum empty, which reports
                    // onFailure("") to the bind callback.
                    try {
                        String paramStr = data.getString("param");
                        JSONObject bindJson = new JSONObject(paramStr);
                        bindJson = new JSONObject(bindJson.getString("data"));
                        bindJson = new JSONObject(bindJson.getString("data"));
                        phoneNum = bindJson.getString("mobile");
                    } catch (Exception e) {
                    }
                    ExtendCallBack bindPhoneCallBack = MMContext.getI().getBindPhoneCallBack();
                    if (bindPhoneCallBack != null) {
                        if (TextUtils.isEmpty(phoneNum)) {
                            bindPhoneCallBack.onFailure("");
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("phone", phoneNum);
                            bindPhoneCallBack.onSuccess(params);
                        }
                    }
                }
                break;
                case TYPE_SEND_CHANGE_PWDNOTICE: {//h5修改密码通知原生修改本地密码
                    // Stores the new user name and token from param.data.data, then saveInfo
                    // persists them.
                    JSONObject userJson = data.getJSONObject("param").getJSONObject("data").getJSONObject("data");
                    MMContext.getI().setUserName(userJson.getString("userName"));
                    MMContext.getI().setUserToken(userJson.getString("token"));
                    MMContext.getI().saveInfo();
                }
                break;
                case TYPE_ORDER_CREATE_FINISHED: {//h5支付完成通知原生
                    final JsonBuilde payParam = data.getJsonBuilde("payParam");
                    MMLog.d("MMJSInteractive", "■■■■■■■■■■■■■wakeUpNativeObject■■■■■■■■■■■■■■■ \n" + payParam.end().toString());

                    String payUrl = payParam.getString("payUrl");
                    String payFlag = payParam.getString("payFlag");
                    // needPay counts as true only for the exact string "true".
                    boolean needPay = payParam.getString("needPay").equals("true");
                    boolean orderType = false;
                    try {
                        // A missing orderType defaults to "0", giving true; if reading it throws,
                        // orderType stays false.
                        orderType = payParam.getString("orderType", "0").equals("0");
                    } catch (Exception e) {
                    }
                    // needPay with orderType "0" opens a wait page for the listed flags and an
                    // external landscape page otherwise. needPay with another orderType opens the
                    // JS pay wait page. No needPay with orderType "0" reports payment success, and
                    // no needPay with another type does nothing.
                    if (needPay) {//H5处理支付
                        if (orderType) {//0：打开新嵌入式网页组件等待页面
                            if (payFlag.equals("alipay_webpay")
                                    || payFlag.equals("heepay_unionpay")
                                    || payFlag.equals("ipaynow_weixin")
                                    || payFlag.equals("heepay_weixin")
                                    || payFlag.equals("wc_wxpay_h5")
                                    || payFlag.equals("wc_alipay_webpay")) {//调用微信或者支付宝,返回后需要主动调查单
                                MMOpenWindow.openWaitPage(payUrl, MMWebView.PAY_WEB_TYPE);
                            } else {//带参数的链接形式的第三方浏览器(无悬浮按钮和刷新按钮)
                                MMOpenWindow.openWebPage(payUrl, "", "", MMWebView.PAY_WEB_TYPE, MMWebView.ORIENTATION_LANDSCAPE, 0, 0, null, true);
                            }
                        } else {//1： 打开新网页等待页面
                            MMOpenWindow.openWaitPage(payUrl, MMWebView.JS_PAY_WEB_TYPE);
                        }
                    } else {//支付完成弹提示
                        if (orderType) {//0：调起H5支付宝需要弹窗提示
                            MMCallbackManage.getI().PaySucceed();
                        }
                    }
                }
                break;
                case TYPE_MESSAGE_RECEIPT: {//消息通知回执
                    // The read count comes from the raw param and updates the red dot only when a
                    // float view exists.
                    if (MMSDK.getInstance().getMmFloatView() != null) {
                        JSONObject o = new JSONObject(param);
                        int readCount = o.getInt("readCount");
                        MMSDK.getInstance().getMmFloatView().updataRedDot(readCount);
                    }
                }
                break;
                case TYPE_WX_LOGIN://微信登陆
                    // Starts third-party login with the app ID stored in the context.
                    MMSDK.getInstance().weixinLogin(MMContext.getI().getWXAppId());
                    break;
                case TYPE_QQ_LOGIN://QQ登陆
                    MMSDK.getInstance().qqLogin(MMContext.getI().getQQAppid());
                    break;
                // Accepted but does nothing.
                case TYPE_WEIBO_LOGIN://微博登陆

                    break;
            }
        } catch (Exception e) {
            // Logs the exception so one bad message cannot break the bridge for later calls.
            MMLog.isExceptionInfo(e);
        }
    }

    /**
     * Runs global JS function method with a single string argument, posted to the WebView's thread
     * because loadUrl must run there. A null object sends an empty string.
     */
    private void CallJS(final String method, final JSONObject jsonObject) {
        MMLog.i("callback", method, jsonObject);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String strBase64 = "";
                if (jsonObject != null)
                    strBase64 = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
                // Base64.DEFAULT breaks lines every 76 characters; removing them keeps the script
                // a single valid line.
                strBase64 = strBase64.replace("\n", "").replace("\t", "");

                String javascriptMethod = "javascript:" + method + "('" + strBase64 + "')";
                mWebView.loadUrl(javascriptMethod);
            }
        });
    }

    /**
     * Calls the page's global reWillShow() with no arguments, posted to the WebView's thread.
     */
    public void upDataPage() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:reWillShow()");
            }
        });
    }

    /**
     * Shows the waiting view on the game activity, then sends the request; extra is passed through
     * to the request layer.
     */
    public void startNetClient(int requestActionType, HashMap<String, String> paramsMap, Object extra,
                               MMRequestCallBack requestCallBack) {
        MMWaitingView.showprogress(MMContext.getGameActivity(), null);
        MMNetRequest.getI().postClient(requestActionType, paramsMap, requestCallBack, extra);
    }

    /**
     * Builds {"downloadList":[{url, donwType, gameid, gameCurrent, gameSize}]} with a single
     * entry, keeping the key spelling "donwType" the page expects, and sends it to apiCallBack.
     */
    public void onDownload(String apiCallBack, int id, String url, int downType, long gameCurrent, long gameSize) {
        JSONObject jsonObject = JsonUtils.newJson().
                put("url", url).
                put("donwType", downType).
                put("gameid", id).
                put("gameCurrent", gameCurrent).
                put("gameSize", gameSize).
                end();
        JSONArray obj = new JSONArray();
        obj.put(jsonObject);
        JSONObject o = JsonUtils.newJson().put("downloadList", obj).end();
        CallJS(apiCallBack, o);
    }

    /**
     * Remembers the latest progress so success and failure reports carry the last known byte
     * counts; before any progress they are 0. The new listener is stored in the field so
     * onWebViewDismiss can unregister it.
     */
    private JsGameDownloadListener initJsGameDownload(final String callback) {
        mJsGameDownloadListener = new JsGameDownloadListener() {
            private long mCurrent;
            private long mTotal;

            @Override
            public void onStart(DownloadBean downloadBean) {

            }

            @Override
            public void onSuccess(DownloadBean downloadBean) {
                // Installation is started before the success state is reported to the page.
                AppUtils.installUseAS(MMContext.getGameActivity(), downloadBean.filePath);
                onDownload(callback, downloadBean.getId(), downloadBean.url, MMDownload.SUCCEED_DOWNLOAD_STATE, mCurrent, mTotal);
            }

            @Override
            public void onFailure(DownloadBean downloadBean) {
                onDownload(callback, downloadBean.getId(), downloadBean.url, MMDownload.FAILURE_DOWNLOAD_STATE, mCurrent, mTotal);
            }

            @Override
            public void onProgressChange(DownloadBean downloadBean, long total, long current) {
                // Records progress first so a later success or failure report can reuse these
                // totals.
                mTotal = total;
                mCurrent = current;
                onDownload(callback, downloadBean.getId(), downloadBean.url, MMDownload.START_DOWNLOAD_STATE, current, total);
            }
        };
        return mJsGameDownloadListener;
    }

    /**
     * Clears the shared download listener only if this page registered one, so download events
     * stop being posted to this page's WebView.
     */
    public void onWebViewDismiss() {
        if (mJsGameDownloadListener != null)
            MMDownload.jsGameDownloadListener = null;
    }
}
