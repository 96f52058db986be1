/*
 * Shows a modal hint with an optional title, a message and up to three buttons, set up fluently
 * through builder, setMessage and addButton. The dialog ignores outside touches and consumes the
 * back key, so the user closes it only through a button. Each button dismisses the dialog before
 * calling its listener.
 */
package com.lanravex.mmsdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.SmartScaleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用提示框
 */
public class CommonHintDialog extends BaseDialog {

    private TextView mTv_hint;
    private TextView mTv_title;
    private List<TextView> mButtons;
    /**
     * Counts the buttons added so far: 0 to 2 select the next slot in mButtons, and 3 means every
     * slot is used.
     */
    private int index = 0;


    public CommonHintDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return MMRes.layout("mm_common_dialog");
    }

    @Override
    protected void initDialog(CustomDialog.Builder mBuilder, Context context) {
        mBuilder.setOnClickOutClose(false); //false,不允许点击外部关闭
        mBuilder.setOnClickBackNoOut();
    }

    @Override
    protected void initView(View mView, Context activity) {

        // The list is created here rather than at its declaration because this runs from the
        // BaseDialog constructor, before field initializers. An initializer would then replace the
        // filled list with an empty one.
        if (mButtons == null) mButtons = new ArrayList<>();

        View ll_super = findViewById(MMRes.id("ll_super"));
        SmartScaleUtils.padding(ll_super);

        mTv_hint = findViewById(MMRes.id("tv_hint"));
        mTv_title = findViewById(MMRes.id("tv_title"));

        SmartScaleUtils.WH(mTv_hint, true, false);
        SmartScaleUtils.margin(mTv_hint);
        SmartScaleUtils.size(mTv_hint);

        SmartScaleUtils.WH(mTv_title, true, false);
        SmartScaleUtils.margin(mTv_title);
        SmartScaleUtils.size(mTv_title);

        // The order is reversed against the ids, so the first addButton fills bt_3 and the third
        // fills bt_1.
        mButtons.add((TextView) findViewById(MMRes.id("bt_3")));
        mButtons.add((TextView) findViewById(MMRes.id("bt_2")));
        mButtons.add((TextView) findViewById(MMRes.id("bt_1")));

        SmartScaleUtils.WH(mButtons.get(0), false, true);
        SmartScaleUtils.margin(mButtons.get(0));
        SmartScaleUtils.padding(mButtons.get(0));
        SmartScaleUtils.size(mButtons.get(0));

        SmartScaleUtils.WH(mButtons.get(1), false, true);
        SmartScaleUtils.margin(mButtons.get(1));
        SmartScaleUtils.padding(mButtons.get(1));
        SmartScaleUtils.size(mButtons.get(1));

        SmartScaleUtils.WH(mButtons.get(2), false, true);
        SmartScaleUtils.margin(mButtons.get(2));
        SmartScaleUtils.padding(mButtons.get(2));
        SmartScaleUtils.size(mButtons.get(2));

    }


    public static CommonHintDialog builder(Context context) {
        return new CommonHintDialog(context);
    }


    public CommonHintDialog setMessage(String content) {

        mTv_title.setVisibility(View.GONE);
        mTv_hint.setText(content);

        return this;
    }

    public CommonHintDialog setMessage(String title, String hint) {

        // If both are set, both are shown. If only one is set, the title view is hidden and that
        // text goes into the hint view, so ("Error", null) shows Error as the message. If neither
        // is set, nothing changes.
        if (!TextUtils.isEmpty(title) && (!TextUtils.isEmpty(hint))) {
            mTv_title.setText(title);
            mTv_hint.setText(hint);
        } else if (!TextUtils.isEmpty(title)) {
            mTv_title.setVisibility(View.GONE);
            mTv_hint.setText(title);
        } else if (!TextUtils.isEmpty(hint)) {
            mTv_title.setVisibility(View.GONE);
            mTv_hint.setText(hint);
        }
        return this;
    }


    public CommonHintDialog addButton(String text, final OnClickListener onClickListener) {
        // Calls after the third are ignored, so any extra buttons are dropped without notice.
        if (index <= 2) {
            TextView textView = mButtons.get(index);
            textView.setText(text);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the listener runs, so every button closes the dialog
                    // whatever its listener does.
                    dismiss();
                    onClickListener.onClick(CommonHintDialog.this, v);
                }
            });
            textView.setVisibility(View.VISIBLE);
            index++;
        }
        return this;
    }


    public interface OnClickListener {
        void onClick(CommonHintDialog dialog, View view);
    }


}
