/*
 * A Dialog that carries its page's View, MMBaseView and view type for whoever manages the dialogs.
 * It reports touches outside its window to an optional listener before normal dialog handling.
 */
package com.lanravex.mmsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lanravex.mmsdk.ui.view.MMBaseView;

/**
 * A dialog of the SDK's page stack: it holds its view, the MMBaseView behind it and its view type.
 */
public class MMDialog extends Dialog {

    private View mView;
    private MMBaseView mMMBaseView;
    private int mViewType;
    private onTouchOutsideListener mOnTouchOutsideListener;

    public interface onTouchOutsideListener {
        void onTouchOutside();
    }

    public MMDialog(Context context, int theme) {
        super(context, theme);
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        mView = view;
    }

    public MMBaseView getMMBaseView() {
        return mMMBaseView;
    }

    public void setMMView(MMBaseView mmBaseView) {
        mMMBaseView = mmBaseView;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public void setOnTouchOutsideListener(onTouchOutsideListener listener) {
        mOnTouchOutsideListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View decor = getWindow().getDecorView();
        // Outside means either an ACTION_OUTSIDE event or a press beyond the decor view's bounds;
        // with a 600 px wide decor, a press at x = -5 or x = 601 counts, but x = 600 does not.
        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                || (event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getX() < 0 || event.getY() < 0 || event.getX() > decor.getWidth() || event.getY() > decor.getHeight()));
        if (outside && mOnTouchOutsideListener != null) {
            mOnTouchOutsideListener.onTouchOutside();
        }
        // super still runs, so the dialog's own outside-touch handling, such as cancelling,
        // happens after the listener.
        return super.onTouchEvent(event);
    }
}
