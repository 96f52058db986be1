/*
 * A FrameLayout built from mm_float_view whose ball icon toggles the ll_menu panel; the account
 * and service entries close the panel and then run the user or service callback. setCallBack sets
 * the ball listener and both callbacks together, and any of them may be null.
 */
package com.lanravex.mmsdk.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanravex.mmsdk.utils.MMRes;

/**
 * The float ball over the game (mm_float_view): tapping the ball opens its menu, whose entries
 * open the user center and the service page.
 */
public class FloatView extends FrameLayout {

    public interface UserCallBack {
        void back();
    }

    public interface ServiceCallBack {
        void back();
    }

    private final View mMenu;
    private View.OnClickListener mBallClick;
    private UserCallBack mUserCallBack;
    private ServiceCallBack mServiceCallBack;

    public FloatView(Activity activity) {
        super(activity);
        inflate(activity, MMRes.layout("mm_float_view"), this);
        mMenu = findViewById(MMRes.id("ll_menu"));
        findViewById(MMRes.id("float_view_icon_imageView")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle happens before the ball listener runs, so that listener sees the
                // menu's new visibility.
                mMenu.setVisibility(mMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
                if (mBallClick != null) {
                    mBallClick.onClick(v);
                }
            }
        });
        findViewById(MMRes.id("tv_account")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding comes first, so the menu closes even when no callback is set.
                mMenu.setVisibility(GONE);
                if (mUserCallBack != null) {
                    mUserCallBack.back();
                }
            }
        });
        findViewById(MMRes.id("tv_kefu")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.setVisibility(GONE);
                if (mServiceCallBack != null) {
                    mServiceCallBack.back();
                }
            }
        });
    }

    public void setCallBack(View.OnClickListener ballClick, UserCallBack userCallBack, ServiceCallBack serviceCallBack) {
        // Each call replaces all three; passing null turns that action off without affecting the
        // menu toggling.
        mBallClick = ballClick;
        mUserCallBack = userCallBack;
        mServiceCallBack = serviceCallBack;
    }
}
