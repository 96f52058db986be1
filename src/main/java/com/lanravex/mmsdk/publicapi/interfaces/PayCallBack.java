/*
 * Payment callback; success and failure both receive a PayResp holding the two order strings.
 */
package com.lanravex.mmsdk.publicapi.interfaces;

import com.lanravex.mmsdk.publicapi.bean.PayResp;

public interface PayCallBack {
    void onSuccess(PayResp payResp);
    void onFailure(PayResp payResp);
}
