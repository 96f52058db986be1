/*
 * Scales view sizes, margins, paddings and text from a 720×1280 design to the device by a single
 * factor. init() computes that factor once from the DeviceInfo screen size, matching the design's
 * orientation to the screen's, and stores it in static fields. Every scaling method multiplies by
 * it, so before init all scaled values become 0. The boolean variants scale the view's current
 * values, so a second call scales them again; the int variants set values from design pixels. The
 * dp, sp and px helpers use display metrics and ignore the factor.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SmartScaleUtils {
    /**
     * Zero means not yet computed. init computes only while it is 0, so the factor stays fixed
     * after the first call even if the screen later rotates.
     */
    static float multiple = 0;
    static float scaleWidth = 0;
    static float scaleHeight = 0;

    public static float getMultiple() {
        return multiple;
    }

    // 初始化设置缩放支持
    public static void init() {
        if (multiple == 0) {
            int w = DeviceInfo.getI().getScreenWidth();
            int h = DeviceInfo.getI().getScreenHeight();
            // A portrait screen is compared with 720 wide by 1280 tall, a landscape screen with
            // 1280 by 720.
            if (h > w) {
                scaleWidth = (float) (w / 720.0);
                scaleHeight = (float) (h / 1280.0);
            } else {
                scaleWidth = (float) (w / 1280.0);
                scaleHeight = (float) (h / 720.0);
            }
            // The smaller ratio is kept so that the scaled design fits both dimensions: 1080×1920
            // gives 1.5 and 1.5, so 1.5; 1080×2340 gives 1.5 and about 1.83, so 1.5.
            if (scaleWidth > scaleHeight) {
                multiple = scaleHeight;
            } else {
                multiple = scaleWidth;
            }
        }
    }

    // 高或宽自动缩放(wrap_content/match_parent 为负值,保持不变)
    public static void WH(View view, boolean WH_W, boolean WH_H) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as they
        // are. The cast truncates, so 101 at 1.5 becomes 151.
        if (WH_W && lp.width > 0)
            lp.width = (int) (multiple * lp.width);
        if (WH_H && lp.height > 0)
            lp.height = (int) (multiple * lp.height);
        view.setLayoutParams(lp);
    }

    // 控件的宽和高缩放设置
    public static void WH(View mView, int w, int h) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        // w and h are design pixels, applied whatever the current values: 200×80 at 1.5 becomes
        // 300×120.
        lp.width = (int) (w * multiple);
        lp.height = (int) (h * multiple);
        mView.setLayoutParams(lp);
    }

    // 控件的长和宽都缩放
    public static void WH(View view) {
        WH(view, true, true);
    }

    // 控件的四边距离缩放
    public static void margin(View view) {
        margin(view, true, true, true, true);
    }

    // 控件的四边距离缩放设置
    public static void margin(View view, int m_left, int m_right, int m_top,
                              int m_bottom) {
        // Only LinearLayout, FrameLayout and RelativeLayout parents are handled; for any other
        // parent, or a view with no parent, the margins stay unchanged. Each cast assumes the
        // layout params match the parent's type.
        ViewParent patent = view.getParent();
        // 如果父容器是LinearLayout
        if (patent instanceof LinearLayout) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            // Margins are given in design pixels: 10 at 1.5 becomes 15.
            ll.leftMargin = (int) (m_left * multiple);
            ll.rightMargin = (int) (m_right * multiple);
            ll.topMargin = (int) (m_top * multiple);
            ll.bottomMargin = (int) (m_bottom * multiple);
            view.setLayoutParams(ll);
        } else if (patent instanceof FrameLayout) {
            // 如果父容器是FrameLayout
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) view
                    .getLayoutParams();
            fl.leftMargin = (int) (m_left * multiple);
            fl.rightMargin = (int) (m_right * multiple);
            fl.topMargin = (int) (m_top * multiple);
            fl.bottomMargin = (int) (m_bottom * multiple);
            view.setLayoutParams(fl);
        } else if (patent instanceof RelativeLayout) {
            // 如果父容器是RelativeLayout
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view
                    .getLayoutParams();
            rl.leftMargin = (int) (m_left * multiple);
            rl.rightMargin = (int) (m_right * multiple);
            rl.topMargin = (int) (m_top * multiple);
            rl.bottomMargin = (int) (m_bottom * multiple);
            view.setLayoutParams(rl);
        }
    }

    // 控件的四边距离缩放
    public static void margin(View view, boolean m_left, boolean m_right,
                              boolean m_top, boolean m_bottom) {
        // This variant multiplies the margins already set, so repeated calls compound: 10 becomes
        // 15, then 22.
        ViewParent patent = view.getParent();
        // 如果父容器是LinearLayout
        if (patent instanceof LinearLayout) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            if (m_left)
                ll.leftMargin = (int) (ll.leftMargin * multiple);
            if (m_right)
                ll.rightMargin = (int) (ll.rightMargin * multiple);
            if (m_top)
                ll.topMargin = (int) (ll.topMargin * multiple);
            if (m_bottom)
                ll.bottomMargin = (int) (ll.bottomMargin * multiple);
            view.setLayoutParams(ll);
        } else if (patent instanceof FrameLayout) {
            // 如果父容器是FrameLayout
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) view
                    .getLayoutParams();
            if (m_left)
                fl.leftMargin = (int) (fl.leftMargin * multiple);
            if (m_right)
                fl.rightMargin = (int) (fl.rightMargin * multiple);
            if (m_top)
                fl.topMargin = (int) (fl.topMargin * multiple);
            if (m_bottom)
                fl.bottomMargin = (int) (fl.bottomMargin * multiple);
            view.setLayoutParams(fl);
        } else if (patent instanceof RelativeLayout) {
            // 如果父容器是RelativeLayout
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view
                    .getLayoutParams();
            if (m_left)
                rl.leftMargin = (int) (rl.leftMargin * multiple);
            if (m_right)
                rl.rightMargin = (int) (rl.rightMargin * multiple);
            if (m_top)
                rl.topMargin = (int) (rl.topMargin * multiple);
            if (m_bottom)
                rl.bottomMargin = (int) (rl.bottomMargin * multiple);
            view.setLayoutParams(rl);
        }
    }

    // 控件的四边内边距缩放
    public static void padding(View view) {
        padding(view, true, true, true, true);
    }

    // 控件的四边内边距缩放
    public static void padding(View view, boolean p_left, boolean p_right,
                               boolean p_top, boolean p_bottom) {

        // Reads the current padding and multiplies only the selected sides; View.setPadding takes
        // left, top, right, bottom, a different order from this method's parameters.
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int top = view.getPaddingTop();
        int bottom = view.getPaddingBottom();
        if (p_left)
            left = (int) (left * multiple);
        if (p_right)
            right = (int) (right * multiple);
        if (p_top)
            top = (int) (top * multiple);
        if (p_bottom)
            bottom = (int) (bottom * multiple);
        view.setPadding(left, top, right, bottom);
    }

    // 控件的四边内边距设置
    public static void setPadding(View v, int l, int r, int t, int b) {
        // The arguments arrive as l, r, t, b and are passed in View.setPadding's order of left,
        // top, right, bottom.
        v.setPadding((int) (multiple * l), (int) (multiple * t),
                (int) (multiple * r), (int) (multiple * b));
    }

    // 控件的字体缩放设置
    public static void size(View view) {
        if (view instanceof TextView) {
            // getTextSize is already in pixels, so the size is set back with COMPLEX_UNIT_PX to
            // avoid a second density conversion; both branches apply the same factor, so 30px
            // becomes 45px at 1.5.
            float tv_size = ((TextView) view).getTextSize();
            int hh = DeviceInfo.getI().getScreenHeight();
            int ww = DeviceInfo.getI().getScreenWidth();

            if (hh > ww) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        multiple * tv_size);
            } else {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        multiple * tv_size);
            }
        }
    }

    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dp2px(Context context, float dpVal) {
        // applyDimension multiplies by the display density and the result is truncated: 10dp at
        // density 3 gives 30.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics()));
    }

    // 根据手机的分辨率从 sp 的单位 转成为 px(像素)
    public static int sp2px(Context context, float spVal) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics()));
    }

    // 根据手机的分辨率从 px(像素) 的单位 转成为 dp
    public static float px2dp(Context context, float pxVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dp2px, returned as an unrounded float: 30px at density 3 gives 10.
        return (pxVal / scale);
    }

    // 根据手机的分辨率从 px(像素) 的单位 转成为 sp
    public static float px2sp(Context context, float pxVal) {
        // scaledDensity includes the user's font-size setting, so the same pixel count maps to
        // fewer sp when system fonts are enlarged.
        return (pxVal / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static float getScaleHeight() {
        return scaleHeight;
    }

    public static float getScaleWidth() {
        return scaleWidth;
    }
}
