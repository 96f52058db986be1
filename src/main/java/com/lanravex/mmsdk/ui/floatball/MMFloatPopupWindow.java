/*
 * Builds the horizontal popup bar that opens beside the floating ball: a strip of menu entries
 * from MMContext's menu list, with thin divider lines between them, plus an icon cell placed after
 * the strip when isRight is true and before it otherwise. createPopupWindow assembles the bar from
 * createMenuItems and getImageView and sizes the PopupWindow from the same menu count. Clicking an
 * entry stores that entry's model and its red badge view in the two static fields, hides the float
 * menu through MMSDK and opens the entry through MMOpenWindow.
 */
package com.lanravex.mmsdk.ui.floatball;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanravex.mmsdk.MMSDK;
import com.lanravex.mmsdk.Model.MMMenuItemModel;
import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.logic.MMOpenWindow;
import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.SmartScaleUtils;

import java.util.ArrayList;

public class MMFloatPopupWindow {

    /**
     * The returned window is (n + 1) icon cells wide, plus 0.2 of a cell and n - 1 dividers. For
     * example, with 3 items, iconWidth 100 and a 1 px divider, the width is 4*100 + 20 + 2*1 =
     * 422.
     */
    public static PopupWindow createPopupWindow(final Context mContext, boolean isRight, int iconWidth, int iconHeight) {
        LinearLayout mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 lets the menu strip take the horizontal space that the icon
        // cell leaves. The same params object is also passed when the strip is added.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mLayoutParams.weight = 1;
        mLinearLayout.setLayoutParams(mLayoutParams);
        // View.setBackground exists only from API 16, so older devices fall back to setting the
        // resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable da = ContextCompat.getDrawable(mContext, MMRes.drawable("mm_popupwindow_bg"));
            mLinearLayout.setBackground(da);
        } else {
            mLinearLayout.setBackgroundResource(MMRes.drawable("mm_popupwindow_bg"));
        }
        mLinearLayout.addView(createMenuItems(mContext, iconWidth, iconHeight), mLayoutParams);

        //添加Icon
        if (isRight) {
            mLinearLayout.addView(getImageView(mContext, iconWidth, iconHeight));
            // The left padding of 0.2 of a cell matches the 0.2 term in the window width.
            mLinearLayout.setPadding((int) (iconWidth * 0.2), 0, 0, 0);
        } else {
            // Index 0 puts the icon before the menu strip.
            mLinearLayout.addView(getImageView(mContext, iconWidth, iconHeight), 0);
        }
        //分割线宽度
        int tempWidth = (int) (1 * SmartScaleUtils.getMultiple());
        // With a scale multiple below 1 the cast truncates to 0 (0.75 gives 0), so the divider is
        // clamped to at least 1 px.
        if (tempWidth < 1) {
            tempWidth = 1;
        }
        ArrayList<MMMenuItemModel> menuItem = MMContext.getI().getMenuItems();
        return new PopupWindow(mLinearLayout, (menuItem.size() + 1) * iconWidth + (int) (iconWidth * 0.2) + ((menuItem.size() - 1) * tempWidth), iconHeight);
    }


    private static View getImageView(Context mContext, int iconWidth, int iconHeight) {
        ImageView iv = new ImageView(mContext);
        // INVISIBLE keeps the icon's space in the layout but does not draw it.
        iv.setVisibility(View.INVISIBLE);
        String floatIconUrl = null;
        if (MMContext.getI().getInitModel() != null) {
            floatIconUrl = MMContext.getI().getInitModel().getFloatIconUrl();
        }
        // A literal "null" string is treated like an absent URL and uses the bundled drawable.
        if (TextUtils.isEmpty(floatIconUrl) || floatIconUrl.equals("null")) {
            iv.setImageResource(MMRes.drawable("mm_float_loge"));
        } else {
            try {
                // Exceptions from Picasso are caught and printed, so a failed load leaves the
                // image empty and the window is still built.
                Picasso.with(mContext).load(floatIconUrl).into(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setLayoutParams(lp);
        return iv;
    }

    private static LinearLayout createMenuItems(final Context mContext, int iconWidth, int iconHeight) {
        LinearLayout mLinearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mLinearLayout.setLayoutParams(mLayoutParams);
        ArrayList<MMMenuItemModel> menuItem = MMContext.getI().getMenuItems();
        for (int i = 0; i < menuItem.size(); i++) {
            final MMMenuItemModel mMenuItemModel = menuItem.get(i);
            View view = View.inflate(mContext, MMRes.layout("mm_float_item"), null);
            TextView tv_temp = (TextView) view.findViewById(MMRes.id("tv_temp"));
            ViewGroup.LayoutParams layoutParams = tv_temp.getLayoutParams();
            // Every entry is sized to one icon cell, which is what the cell count in the window
            // width assumes.
            layoutParams.width = iconWidth;
            layoutParams.height = iconHeight;
            tv_temp.setLayoutParams(layoutParams);
            ImageView iv_icon = (ImageView) view.findViewById(MMRes.id("iv_icon"));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_icon.getLayoutParams();
            // The icon takes half the cell in each direction, so a 100x100 cell gets a 50x50 icon.
            lp.width = (int) (iconWidth * 0.5);
            lp.height = (int) (iconHeight * 0.5);
            iv_icon.setLayoutParams(lp);
            TextView tv_name = (TextView) view.findViewById(MMRes.id("tv_name"));
            // Text sizes are given in pixels and scaled by the multiple, so 20 at a multiple of
            // 1.5 becomes 30 px.
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (20 * SmartScaleUtils.getMultiple()));
            final TextView tv_red = (TextView) view.findViewById(MMRes.id("tv_red"));
            tv_red.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (11 * SmartScaleUtils.getMultiple()));
            SmartScaleUtils.WH(tv_red);
            // A count of zero or below hides the badge with INVISIBLE, so the entry keeps the same
            // layout.
            if (menuItem.get(i).getMsgCount() >= 1) {
                tv_red.setVisibility(View.VISIBLE);
            } else {
                tv_red.setVisibility(View.INVISIBLE);
            }
            try {
                Picasso.with(mContext).load(mMenuItemModel.getItemUrl()).into(iv_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_name.setText(mMenuItemModel.getItemTitle());
            mLinearLayout.addView(view);
            // Dividers go only between entries, which gives n - 1 dividers for n items, as in the
            // width formula.
            if (i != menuItem.size() - 1) {
                TextView textView = new TextView(mContext);
                textView.setBackgroundColor(ContextCompat.getColor(mContext, MMRes.color("mm_menu_item_line")));
                int tempWidth = (int) (1 * SmartScaleUtils.getMultiple());
                if (tempWidth < 1) {
                    tempWidth = 1;
                }
                // The divider is one scaled pixel wide and half the icon height tall, centred
                // vertically.
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(tempWidth, iconHeight / 2);
                layoutParams1.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(layoutParams1);
                mLinearLayout.addView(textView);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click overwrites both static fields before the menu is hidden and the
                    // item's window is opened.
                    mCurrentMenuModel = mMenuItemModel;
                    mCurrentItemRedView = tv_red;
                    MMSDK.getInstance().getMmFloatView().setMenuVisiable(false);
                    MMOpenWindow.openFloatMenu(mMenuItemModel);
                }
            });
        }
        return mLinearLayout;
    }

    /**
     * These hold the most recently clicked entry and its badge view. They stay null until the
     * first click.
     */
    public static MMMenuItemModel mCurrentMenuModel;
    public static TextView mCurrentItemRedView;

}
