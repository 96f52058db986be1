/*
 * Plain holder of public string fields describing a payment request, plus a private
 * string-to-string map.
 */
package com.lanravex.mmsdk.publicapi.bean;

import java.util.Map;

/**
 * 支付信息
 */
public class PayInfo {
    //订单号
    public String billNo;
    //商品名
    public String subject;
    //金额
    public String money;
    // 游戏区服id
    public String serverId;
    //用户自定义透传参数
    public String extraInfo;
    private Map<String, String> extend;


}
