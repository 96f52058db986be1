/*
 * User data handed to the game after login: the constructor fixes every field except the extend
 * map, which only setExtend fills.
 */
package com.lanravex.mmsdk.publicapi.bean;

import java.util.Map;

/**
 * 功能描述：登录成功返回给游戏的用户信息
 */
public class MMUser {
    //用户签名
    private String sign;
    //用户ID
    private String uid;
    //是否绑定手机号
    private boolean isBindPhone;
    //头像路径地址
    private String headImgUrl;
    //昵称
    private String nickName;
    //是否成年
    private boolean isAdult;
    //是否为节假日
    private boolean isHoliday;
    //扩展信息
    private Map<String, String> extend;

    /**
     * extend is not set here, so getExtend returns null until setExtend is called.
     */
    public MMUser(String sign, String uid, boolean isBindPhone, String headImgUrl, String nickName, boolean isAdult, boolean isHoliday) {
        this.sign = sign;
        this.uid = uid;
        this.isBindPhone = isBindPhone;
        this.headImgUrl = headImgUrl;
        this.nickName = nickName;
        this.isAdult = isAdult;
        this.isHoliday = isHoliday;
    }

    public String getSign() {
        return sign;
    }

    public String getUid() {
        return uid;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public boolean isHoliday() {
        return isHoliday;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    /**
     * Stores the caller's map itself, so later changes to it show through getExtend.
     */
    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }
}
