/*
 * Base for dialogs that inflate a layout and wrap it in a CustomDialog. The constructor calls the
 * three abstract hooks in a fixed order: getLayoutId for inflation, initView on the inflated view,
 * then initDialog on the builder before building. The IDialog methods then forward to the built
 * dialog.
 */
package com.lanravex.mmsdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public abstract class BaseDialog implements IDialog {

    private CustomDialog mDialog;
    private CustomDialog.Builder mBuilder;
    private View mView;

    private BaseDialog() {
    }

    protected BaseDialog(Context context) {
        // With a null context nothing is built, so show, dismiss and the listener setters do
        // nothing and isShow returns false.
        if (context != null) {
            mView = View.inflate(context, getLayoutId(), null);
            // initView runs inside this superclass constructor, before a subclass's field
            // initializers. findViewById works here only because mView was set on the line above.
            initView(mView, context);
            mBuilder = CustomDialog.Builder(context, mView);
            initDialog(mBuilder, context);
            mDialog = mBuilder.build();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View mView, Context context);

    protected abstract void initDialog(CustomDialog.Builder mBuilder, Context context);

    protected <T extends View> T findViewById(int id) {
        return mView.findViewById(id);
    }

    @Override
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        if (mDialog != null) {
            mDialog.setOnShowListener(onShowListener);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (mDialog != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }
    }

}
