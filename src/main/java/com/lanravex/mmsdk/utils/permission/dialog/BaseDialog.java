/*
 * Base for layout-backed dialogs: the constructor inflates the subclass layout, lets the subclass
 * set up views and builder options, then builds a CustomDialog around the view. The IDialog
 * methods forward to that dialog and do nothing when it was never built.
 */
package com.lanravex.mmsdk.utils.permission.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 抽离出封装的BaseDialog
 */

public abstract class BaseDialog implements IDialog {

    private View mView;
    private CustomDialog.Builder mBuilder;
    private CustomDialog mDialog;

    private BaseDialog() {

    }

    /**
     * Order matters: initView needs mView for findViewById, and initDialog must run before build.
     * These hooks run inside this constructor, before subclass field initializers, so a field set
     * in initView must have no initializer or it is overwritten; a null context builds nothing.
     */
    protected BaseDialog(Context context) {
        if (context != null) {

            mView = View.inflate(context, getLayoutId(), null);
            initView(mView, context);
            mBuilder = CustomDialog.Builder(context, mView);
            initDialog(mBuilder,context);
            mDialog = mBuilder.build();
        }
    }

    protected <T extends View> T findViewById(int resId) {
        return mView.findViewById(resId);
    }

    // ----------- 抽象的方法 ------------------------------------------------------------------
    protected abstract int getLayoutId();
    protected  abstract  void initDialog(CustomDialog.Builder builder,Context context);
    protected abstract void initView(View view, Context activity);

    // ---------- 实现方法 --------------------------------------------------------------------
    @Override
    public void show() {
        if (mDialog != null){
            mDialog.show();
        }

    }

    @Override
    public void dismiss() {
        if (mDialog != null){
            mDialog.dismiss();
        }
    }

    @Override
    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        if (mDialog != null){
            mDialog.setOnShowListener(onShowListener);
        }

    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (mDialog != null){
            mDialog.setOnDismissListener(onDismissListener);
        }

    }
}
