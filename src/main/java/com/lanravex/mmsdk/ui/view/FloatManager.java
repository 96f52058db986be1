/*
 * Holds a single static FloatView. initView builds it hidden and adds it over the activity's
 * content at the start edge, centred vertically, and the other methods act on it, doing nothing
 * before initView has run.
 */
package com.lanravex.mmsdk.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts one hidden FloatView over the game's content and shows or hides it.
 */
public class FloatManager {

    private static FloatView sFloatView;

    public static void initView(Activity activity) {
        // Detaches the previous ball first, so re-initialising, for example in a new activity,
        // leaves only one attached.
        if (sFloatView != null && sFloatView.getParent() != null) {
            ((ViewGroup) sFloatView.getParent()).removeView(sFloatView);
        }
        sFloatView = new FloatView(activity);
        sFloatView.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(sFloatView, lp);
    }

    public static void setFloatViewCallBack(View.OnClickListener ballClick, FloatView.UserCallBack userCallBack, FloatView.ServiceCallBack serviceCallBack) {
        if (sFloatView != null) {
            // Forwarded to the current view; a view from a later initView starts without
            // callbacks.
            sFloatView.setCallBack(ballClick, userCallBack, serviceCallBack);
        }
    }

    public static void showFloat() {
        if (sFloatView != null) {
            sFloatView.setVisibility(View.VISIBLE);
        }
    }

    public static void hideFloat() {
        if (sFloatView != null) {
            sFloatView.setVisibility(View.GONE);
        }
    }
}
