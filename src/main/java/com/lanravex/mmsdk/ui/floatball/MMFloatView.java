/*
 * A float ball put into the activity's float_view container. Tapping its icon opens or closes a
 * popup menu built by MMFloatPopupWindow, the red dot shows a count or a plain mark, and the
 * ball's position can be saved to the activity's preferences. destroy closes the menu and takes
 * the ball out of its container.
 */
package com.lanravex.mmsdk.ui.floatball;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravex.mmsdk.utils.MMRes;

/**
 * A float ball (mm_widget_float_view) whose menu is the MMFloatPopupWindow.
 */
public class MMFloatView {

    private final Activity mActivity;
    private final View mView;
    private final View mIcon;
    private final TextView mRedDot;
    private PopupWindow mPopupWindow;

    public MMFloatView(Activity activity) {
        mActivity = activity;
        mView = View.inflate(activity, MMRes.layout("mm_widget_float_view"), null);
        mIcon = mView.findViewById(MMRes.id("pj_float_view_icon_imageView"));
        mRedDot = (TextView) mView.findViewById(MMRes.id("tv_red_dot"));
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens when no menu exists or the last one is hidden, otherwise closes it.
                setMenuVisiable(mPopupWindow == null || !mPopupWindow.isShowing());
            }
        });
        // Inside the float ball's own container, so showFloat/hideFloat govern both.
        ((ViewGroup) activity.findViewById(MMRes.id("float_view"))).addView(mView);
    }

    public void setMenuVisiable(boolean visible) {
        if (visible) {
            // A new popup is built each time it opens, sized from the icon; the negative height
            // offset lifts it so its top lines up with the icon's top instead of sitting below it.
            mPopupWindow = MMFloatPopupWindow.createPopupWindow(mActivity, false, mIcon.getWidth(), mIcon.getHeight());
            mPopupWindow.showAsDropDown(mIcon, 0, -mIcon.getHeight());
        } else if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public void updataRedDot(int count) {
        // A count of 0 or less hides the dot, though its text is still set.
        setRedDot(String.valueOf(count), count > 0 ? View.VISIBLE : View.GONE);
    }

    public void updataBigRedDot() {
        // Empty text with the dot shown gives a mark with no number.
        setRedDot("", View.VISIBLE);
    }

    /** Callers may be on a worker thread; the dot changes on the main thread. */
    private void setRedDot(final String text, final int visibility) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRedDot.setText(text);
                mRedDot.setVisibility(visibility);
            }
        });
    }

    public void rememberFloatViewPosition() {
        mActivity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putInt("floatX", (int) mView.getX()).putInt("floatY", (int) mView.getY()).apply();
    }

    public void destroy() {
        setMenuVisiable(false);
        ViewGroup parent = (ViewGroup) mView.getParent();
        // Without a parent there is nothing to remove, so a second destroy changes nothing.
        if (parent != null) {
            parent.removeView(mView);
        }
    }
}
