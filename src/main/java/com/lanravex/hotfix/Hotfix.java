/*
 * Lazily created singleton whose init passes an Activity to the toast, resource and device-info
 * helpers and then initializes scaling; clear drops the instance so the next getI builds a new
 * one.
 */
package com.lanravex.hotfix;

import android.app.Activity;

import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.hotfix.utils.MMRes;
import com.lanravex.hotfix.utils.SmartScaleUtils;
import com.lanravex.hotfix.utils.ToastUtils;

public class Hotfix {
    private static Hotfix instance;
    
    public void init(Activity mContext) {
        ToastUtils.setContext(mContext);
        MMRes.setContext(mContext);
        DeviceInfo.getI().initDeviceInfo(mContext);
        SmartScaleUtils.init();
    }
    
    private Hotfix() {
    }
    
    public static Hotfix getI() {
        if (instance == null) {
            instance = new Hotfix();
        }
        
        return instance;
    }
    
    public void clear(){
        instance=null;
    }
}
