package com.lanravex.mmsdk.publicapi.interfaces;

/**
 * 实名认证 查询时间 回调接口
 */

public interface OnlineTimeCallBack {
    /**
     * The online time is reported as a whole number of minutes.
     */
    void results(int minutes);
}
