/*
 * Result of a payment: the constructor sets both order strings, and afterwards they can only be
 * read through the getters.
 */
package com.lanravex.mmsdk.publicapi.bean;

import java.util.Map;

/**
 * 功能描述：支付结果返回
 */

public class PayResp {
    //透传参数
    private String  cpOrderID;
    //SDK订单号
    private String mmOrderSN;
    private  Map<String, String> extend;

    public String getCpOrderID() {
        return cpOrderID;
    }


    public String getMmOrderSN() {
        return mmOrderSN;
    }
    /**
     * Neither argument is checked, so null values pass straight through to the getters.
     */
    public PayResp(String cpOrderID, String mmOrderSN) {
        this.cpOrderID = cpOrderID;
        this.mmOrderSN = mmOrderSN;
    }
}
