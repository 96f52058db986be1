/*
 * Process-wide singleton holding SDK session state: the static game activity, user model, tokens,
 * user name, nickname, head URL, menu items, init and resource-package config, app ids and an
 * orientation flag. saveInfo and readInfo store the token, backup token, user name, nickname and
 * head URL as a string map in the "sdkInfo" preferences through CacheDataUtil. Anything that calls
 * getApplicationContext or getGameActivity needs setGameActivity to have run first.
 */
package com.lanravex.mmsdk.logic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanravex.mmsdk.Model.MMGameRECModel;
import com.lanravex.mmsdk.Model.MMInitModel;
import com.lanravex.mmsdk.Model.MMMenuItemModel;
import com.lanravex.mmsdk.Model.MMUserModel;
import com.lanravex.mmsdk.Model.MMZipConfigModel;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.publicapi.interfaces.ExtendCallBack;
import com.lanravex.mmsdk.utils.CacheDataUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MMContext {
    private static MMContext instance;
    /**
     * Static, so it is shared across instances; clear sets it to null.
     */
    private static Activity gameActivity;
    private PayInfo mGamePayInfo;
    private MMUserModel mUserModel;
    private MMGameRECModel mGameRECModel;
    private ArrayList<MMMenuItemModel> mMenuItems;
    private MMInitModel mInitModel;
    private String backupUserToken;
    private String userToken;
    private String userName;
    private String appID = "";
    private String mZipVersion;
    private String mWXAppid;
    private String mQQAppid;
    /**
     * Read by MMZipConfigModel.getConfigUIItemByHtmlName for every page lookup.
     */
    private MMZipConfigModel mZipConfigModel;// 资源包 配置信息 用于存储 各 html 页面信息 和js 名称
    private boolean isTokenLogin = false; //是否是token登录
    private String nickName;    // 昵称
    private String headUrl; // 头像URL
    private ExtendCallBack bindPhoneCallBack;

    public void saveInfo() {
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            if (userToken != "") {
                hashMap.put("userToken", userToken);
                hashMap.put("headUrl", headUrl);
                hashMap.put("nickName", nickName);
            } else {
                hashMap.put("userToken", "");
                hashMap.put("headUrl", "");
                hashMap.put("nickName", "");
            }

            if (userToken != "" && userToken != null) {
                Log.e("kk-token", "333");
                hashMap.put("backupUserToken", userToken);
                // The in-memory backup follows the live token, so later blanking userToken leaves
                // the last token in backupUserToken.
                backupUserToken = userToken;
            }

            Log.e("kk-token", "444  " + userName);
            hashMap.put("userName", userName);
            // Exceptions are caught and printed, including the one getApplicationContext throws
            // when no activity is set, and in that case nothing is saved.
            CacheDataUtil.saveToSharedPreferences(getApplicationContext(), "sdkInfo", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readInfo() {
        Log.e("kk-token", "***");
        try {
            HashMap<String, String> hashMap = CacheDataUtil.readFromSharedPreferences(getApplicationContext(), "sdkInfo");
            String token = hashMap.get("userToken");
            String headUrl = hashMap.get("headUrl");
            String nickName = hashMap.get("nickName");
            Log.e("kk-token", headUrl + "   " + nickName);
            if (token != "") {
                // setHeadUrl and setNickName are used instead of setUserToken, because
                // setUserToken would blank both values again.
                this.userToken = token;
                this.setHeadUrl(headUrl);
                this.setNickName(nickName);
                Log.e("kk-token", "userToken 读取成功");
            } else {
                Log.e("kk-token", "userToken 读取失败");
                this.userToken = "";
                this.setHeadUrl("");
                this.setNickName("");
            }

            String backupUserToken = hashMap.get("backupUserToken");
            if (backupUserToken != "") {
                this.backupUserToken = backupUserToken;
            } else {
                this.backupUserToken = "";
            }

            String userName = hashMap.get("userName");
            // Restored whatever its value; a key absent from the returned HashMap gives null.
            this.userName = userName;
            Log.e("kk-token", "userName 读取：  " + userName);

        } catch (Exception e) {
            Log.e("kk-token", "错误");
            e.printStackTrace();
        }

    }

    private MMContext() {
    }

    public static Context getApplicationContext() {
        // Throws NullPointerException when no activity has been set.
        return gameActivity.getApplicationContext();
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static MMContext getI() {
        if (instance == null) {
            instance = new MMContext();
        }
        return instance;
    }

    public void clear() {
        // The next getI starts from empty state, with appID back to "".
        instance = null;
        gameActivity = null;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setGameActivity(Activity gameActivity) {
        MMContext.gameActivity = gameActivity;
    }

    public String getUserId() {
        // Returns "" rather than null when no user is logged in; getScore does the same.
        return mUserModel==null?"":mUserModel.getUid();
    }

    public String getUserName() {
        return userName;
    }

    public String getScore() {
        return mUserModel==null?"":mUserModel.getScore();
    }

    public boolean isBindPhone() {
        return mUserModel!=null&&mUserModel.isBindPhone();
    }

    public boolean isAuth() {
        return mUserModel!=null&&mUserModel.isAuth();
    }

    public void setGamePayInfo(PayInfo info) {
        mGamePayInfo = info;
    }

    public void setUserModel(MMUserModel model) {
        mUserModel = model;
    }

    public MMUserModel getUserModel() {
        return mUserModel;
    }

    public ArrayList<MMMenuItemModel> getMenuItems() {
        return mMenuItems;
    }

    public void setInitModel(MMInitModel initModel) {
        mInitModel = initModel;
    }

    public MMInitModel getInitModel() {
        return mInitModel;
    }

    public String getUserToken() {
        return this.userToken;
    }

    public void setUserToken(String userToken) {
        // Also blanks nickName and headUrl, so callers restoring those must set them after the
        // token.
        this.userToken = userToken;
        this.nickName = "";
        this.headUrl = "";
    }

    public String getBackupUserToken() {
        return backupUserToken;
    }

    public void setBackupUserToken(String userToken) {
        this.backupUserToken = userToken;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public void setMenuItems(ArrayList<MMMenuItemModel> menuItems) {
        mMenuItems = menuItems;
    }

    public PayInfo getGamePayInfo() {
        return mGamePayInfo;
    }


    public MMGameRECModel getGameRECModel() {
        return mGameRECModel;
    }

    public void setWXAppId(String id) {
        mWXAppid = id;
    }
    public String getWXAppId() {
        return mWXAppid;
    }

    public void setQQAppid(String mQQAppid) {
        this.mQQAppid = mQQAppid;
    }

    public String getQQAppid() {
        return mQQAppid;
    }

    public MMZipConfigModel getZipConfigModel() {
        return mZipConfigModel;
    }

    public void setZipConfigModel(MMZipConfigModel zipConfigModel) {
        this.mZipConfigModel = zipConfigModel;
    }

    public String getZipVersion() {
        return mZipVersion;
    }

    public void setZipVersion(String mZipVersion) {
        this.mZipVersion = mZipVersion;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isTokenLogin() {
        return isTokenLogin;
    }

    public void setTokenLogin(boolean tokenLogin) {
        isTokenLogin = tokenLogin;
    }

    private boolean isPortrait;
    /**
     * Checked by MMCallbackManage after a pay result to put the activity back into portrait
     * orientation.
     */
    public boolean isPortrait(){
        return isPortrait;
    }
    public void setPortrait(boolean isPortrait){
        this.isPortrait = isPortrait;
    }

    public ExtendCallBack getBindPhoneCallBack() {
        return bindPhoneCallBack;
    }

    public void setBindPhoneCallBack(ExtendCallBack bindPhoneCallBack) {
        this.bindPhoneCallBack = bindPhoneCallBack;
    }
}
