/*
 * Scales view sizes, margins, paddings and text sizes from a 720x1280 design (1280x720 in
 * landscape) to the real screen using one shared factor. init reads the screen size from
 * DeviceInfo once and stores the smaller of the width and height ratios in static state that every
 * scaling method reads. init must therefore run first; until then the factor is 0 and every scaled
 * value becomes 0. The scaling methods change a view's current values in place, so calling one
 * twice applies the factor twice. The dp/sp/px helpers ignore that factor and use the context's
 * display metrics.
 */
package com.lanravex.hotfix.utils;

import android.content.Context;

import com.lanravex.mmsdk.utils.DeviceInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 屏幕适配工具类,用不用取决于设计图的标准
 * 比如设计图是1280x720,基本不用使用此工具类。
 * 如果设计图是480x800的话可以使用此工具类,这里是以1280x720的标准
 */
public class SmartScaleUtils {
    /**
     * Shared scale factor; init also uses 0 as its "not yet computed" marker.
     */
    static float multiple = 0;
    /**
     * Screen-to-design ratios per axis, kept only for getScaleWidth and getScaleHeight.
     */
    static float scaleWidth = 0;
    static float scaleHeight = 0;

    //获取屏幕比例值
    public static float getMultiple() {
        return multiple;
    }

    /**
     * 初始化
     * 根据屏幕宽高判断横竖屏,取宽高缩放比例中较小的一个
     */
    public static void init() {
        // Computes only once. After the first call multiple is non-zero, so later calls keep the
        // old value even if the screen size changes.
        if (multiple == 0) {
            int width = DeviceInfo.getI().getScreenWidth();
            int height = DeviceInfo.getI().getScreenHeight();
            // A taller-than-wide screen is matched against the 720x1280 design and any other
            // screen against 1280x720, so a square screen takes the landscape branch.
            if (height > width) {//竖屏
                scaleWidth = (float) (width / 720d);
                scaleHeight = (float) (height / 1280d);
            } else {//横屏
                scaleWidth = (float) (width / 1280d);
                scaleHeight = (float) (height / 720d);
            }
            // Taking the smaller ratio keeps scaled content inside both screen dimensions. For
            // example, a 1080x2400 portrait screen gives ratios 1.5 and 1.875, so multiple is 1.5.
            if (scaleWidth > scaleHeight) {
                multiple = scaleHeight;
            } else {
                multiple = scaleWidth;
            }
        }
    }

    /**
     * 设置插件的宽与高(wrap_content/match_parent 为负值,保持不变)
     *
     * @param view View
     * @param w    是否缩放宽度
     * @param h    是否缩放高度
     */
    public static void WH(View view, boolean w, boolean h) {
        //获取当前控件的布局对象
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as they
        // are. A 100 px width with multiple 1.5 becomes 150.
        if (w && params.width > 0) {
            //设置宽度
            params.width = (int) (params.width * multiple);
        }
        if (h && params.height > 0) {
            //设置高度
            params.height = (int) (params.height * multiple);
        }
        //把参数设置给当前控件
        view.setLayoutParams(params);
    }

    /**
     * 设置插件的宽与高
     */
    public static void WH(View view, int w, int h) {
        //获取当前控件的布局对象
        ViewGroup.LayoutParams params = view.getLayoutParams();
        //设置宽度
        params.width = (int) (w * multiple);
        //设置高度
        params.height = (int) (h * multiple);
        //把参数设置给当前控件
        view.setLayoutParams(params);
    }

    /**
     * 设置插件的宽与高
     *
     * @param view View
     */
    public static void WH(View view) {
        WH(view, true, true);
    }

    /**
     * 设置插件的margin
     *
     * @param view 子View
     */
    public static void margin(View view) {
        // Scales all four existing margins in place; unlike the int overload, the current values
        // are multiplied rather than replaced.
        margin(view, true, true, true, true);
    }

    /**
     * 设置插件的margin
     *
     * @param view 子View
     * @param l    左
     * @param r    右
     * @param t    上
     * @param b    下
     */
    public static void margin(View view, int l, int r, int t, int b) {
        // The parent decides which LayoutParams subclass the view carries, so the cast is chosen
        // by parent type. A view with no parent, or with any other parent type, is left unchanged.
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            // The arguments are design-space values that replace the current margins. For example,
            // l=20 with multiple 1.5 gives a 30 px left margin, and any fraction is truncated.
            lp.leftMargin = (int) (l * multiple);
            lp.rightMargin = (int) (r * multiple);
            lp.topMargin = (int) (t * multiple);
            lp.bottomMargin = (int) (b * multiple);
            view.setLayoutParams(lp);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.leftMargin = (int) (l * multiple);
            lp.rightMargin = (int) (r * multiple);
            lp.topMargin = (int) (t * multiple);
            lp.bottomMargin = (int) (b * multiple);
            view.setLayoutParams(lp);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.leftMargin = (int) (l * multiple);
            lp.rightMargin = (int) (r * multiple);
            lp.topMargin = (int) (t * multiple);
            lp.bottomMargin = (int) (b * multiple);
            view.setLayoutParams(lp);
        }
    }

    /**
     * 设置插件的margin
     *
     * @param view 子View
     * @param l    是否缩放左边距
     * @param r    是否缩放右边距
     * @param t    是否缩放上边距
     * @param b    是否缩放下边距
     */
    public static void margin(View view, boolean l, boolean r, boolean t, boolean b) {
        // Uses the same parent dispatch as the int overload, but each selected margin is
        // multiplied from its current value.
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (l) {
                lp.leftMargin = (int) (lp.leftMargin * multiple);
            }
            if (r) {
                lp.rightMargin = (int) (lp.rightMargin * multiple);
            }
            if (t) {
                lp.topMargin = (int) (lp.topMargin * multiple);
            }
            if (b) {
                lp.bottomMargin = (int) (lp.bottomMargin * multiple);
            }
            view.setLayoutParams(lp);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (l) {
                lp.leftMargin = (int) (lp.leftMargin * multiple);
            }
            if (r) {
                lp.rightMargin = (int) (lp.rightMargin * multiple);
            }
            if (t) {
                lp.topMargin = (int) (lp.topMargin * multiple);
            }
            if (b) {
                lp.bottomMargin = (int) (lp.bottomMargin * multiple);
            }
            view.setLayoutParams(lp);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (l) {
                lp.leftMargin = (int) (lp.leftMargin * multiple);
            }
            if (r) {
                lp.rightMargin = (int) (lp.rightMargin * multiple);
            }
            if (t) {
                lp.topMargin = (int) (lp.topMargin * multiple);
            }
            if (b) {
                lp.bottomMargin = (int) (lp.bottomMargin * multiple);
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * 设置插件的padding
     */
    public static void padding(View view) {
        padding(view, true, true, true, true);
    }

    /**
     * 设置插件的padding
     *
     * @param view View
     * @param l    true 当前左内边距*=multiple 反之保持不变
     * @param r    true 当前右内边距*=multiple 反之保持不变
     * @param t    true 当前上内边距*=multiple 反之保持不变
     * @param b    true 当前下内边距*=multiple 反之保持不变
     */
    public static void padding(View view, boolean l, boolean r, boolean t, boolean b) {
        // All four paddings are read first so that the sides not selected are passed back to
        // setPadding unchanged.
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int top = view.getPaddingTop();
        int bottom = view.getPaddingBottom();
        if (l) {
            left = (int) (left * multiple);
        }
        if (r) {
            right = (int) (right * multiple);
        }
        if (t) {
            top = (int) (top * multiple);
        }
        if (b) {
            bottom = (int) (bottom * multiple);
        }
        // View.setPadding takes left, top, right, bottom, so the values are reordered from this
        // method's l, r, t, b order.
        view.setPadding(left, top, right, bottom);
    }

    /**
     * 设置适配后的padding 这里仅仅只提供专门添加padding的函数而已
     *
     * @param view View
     * @param l    左
     * @param r    右
     * @param t    上
     * @param b    下
     */
    public static void setPadding(View view, int l, int r, int t,
                                  int b) {
        // Arguments arrive as l, r, t, b, but setPadding expects left, top, right, bottom, hence t
        // is passed second; each design value is scaled and truncated.
        view.setPadding((int) (l * multiple), (int) (t * multiple),
                (int) (r * multiple), (int) (b * multiple));
    }

    /**
     * 根据手机的分辨率自适应 设置文字大小单位 px
     *
     * @param view View
     */
    public static void size(View view) {
        if (view instanceof TextView) {
            // getTextSize returns pixels, so the result is set in COMPLEX_UNIT_PX to avoid a
            // second density conversion. For example, 30 px with multiple 1.5 becomes 45 px; both
            // orientation branches apply the same factor.
            float textSize = ((TextView) view).getTextSize();
            int screenHeightPixels = DeviceInfo.getI().getScreenHeight();
            int screenWidthPixels = DeviceInfo.getI().getScreenWidth();
            if (screenHeightPixels > screenWidthPixels) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, multiple
                        * textSize);
            } else {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, multiple
                        * textSize);
            }
        }
    }

    /**
     * 将dp转换为px
     */
    public static int dp2px(Context context, float dpVal) {
        // applyDimension multiplies by the display density and the cast truncates. For example, 10
        // dp at density 2.75 gives 27.5, which is returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * 将sp转换为px
     */
    public static int sp2px(Context context, float spVal) {
        // COMPLEX_UNIT_SP uses scaledDensity, so the user's font scale setting is included.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    /**
     * 将px转换为dp
     */
    public static float px2dp(Context context, float pxVal) {
        // This is the inverse of dp2px but without truncation. For example, 27 px at density 2.75
        // returns about 9.82 dp, not the original 10.
        final float scale = context.getResources().getDisplayMetrics().density;
        return pxVal / scale;
    }

    /**
     * 将px转换为sp
     */
    public static float px2sp(Context context, float pxVal) {
        // Divides by scaledDensity, the same factor that sp2px multiplies by.
        return (pxVal / context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 获取宽度适配值
     */
    public static float getScaleWidth() {
        // Returns 0 until init has run.
        return scaleWidth;
    }

    /**
     * 获取高度适配值
     */
    public static float getScaleHeight() {
        return scaleHeight;
    }

}
