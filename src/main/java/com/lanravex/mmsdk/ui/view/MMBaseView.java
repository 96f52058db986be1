/*
 * Base of the SDK's dialog views, each built from a layout resource and a string parameter map.
 * The constructor inflates the layout into mView, then calls init, initData, initView,
 * initViewData and initListener in that fixed order, so each hook can already use mView, viewType
 * and paramHash.
 */
package com.lanravex.mmsdk.ui.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.HashMap;

public abstract class MMBaseView {
    protected View mView;
    protected int viewType;
    protected HashMap<String,String> paramHash;
    private boolean isGameIn=true;
    public MMBaseView(@NonNull Context context, int viewType, HashMap<String, String> paramHash, @LayoutRes int layoutResId) {
        this.viewType = viewType;
        this.paramHash=paramHash;
        mView = View.inflate(context.getApplicationContext(), layoutResId,null);
        if (paramHash!=null){
            if ("1".equals(paramHash.get("isGameIn"))){
                isGameIn=true;
            }
        }
        // These hooks run inside the superclass constructor, before a subclass's own field
        // initializers are assigned, so a hook must not rely on such fields.
        init();
        initData();
        initView();
        initViewData();
        initListener();
    }

    protected void initData() {
    }

    protected void init() {
    }
    public abstract void initView();
    public abstract void initViewData();

    public abstract void initListener();

    public View getView() {
        return mView;
    }

    public void setmView(View mView) {
        this.mView = mView;
    }

    /**
     * 接收发送验证码结果，通知对应视图
     */
    public void setCodeSendResult(boolean bSuccess) {
    }

    /** 视图展示时回调*/
    public void onShow() {}
    /** 视图销毁时回调*/
    public void onDismiss(){}

    /** 视图显示时被覆盖时回调*/
    public void onInvisible() {}

    /** 视图原本被挂起，接着被展示时回调，不代表首次展示 */
    public void onVisible() {}
}
