/*
 * Prompt dialog with an optional title, a message and up to three buttons from the
 * mm_common_dialog layout. initView finds and scales the views during BaseDialog's constructor;
 * setMessage fills the text, and addButton fills button slots in call order, wrapping each
 * caller's listener so it receives this dialog and the clicked view.
 */
package com.lanravex.mmsdk.utils.permission.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.SmartScaleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示对话框
 * 标题和文字
 */

public class CommonHintDialog extends BaseDialog {

    private TextView mTv_hint;
    private List<Button> mButtons;
    private TextView mTv_title;
    /**
     * Next free button slot, from 0 to 3; at 3 addButton stops taking buttons.
     */
    private int index = 0;

    private CommonHintDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return MMRes.layout("mm_common_dialog");
    }

    @Override
    protected void initDialog(CustomDialog.Builder builder, Context context) {
        // Touches outside do not close it, and the back key is consumed without dismissing.
        builder.setOnClickOutClose(false);
        builder.setOnClickBackNoOut();
    }

    @Override
    protected void initView(View view, final Context activity) {
        // Runs from the superclass constructor, before this class's field setup, so the list is
        // still null here and must be created.
        if (mButtons == null) {
            mButtons = new ArrayList<>();
        }

        View ll_super = findViewById(MMRes.id("ll_super"));
        SmartScaleUtils.padding(ll_super);


        this.mTv_hint = (TextView) findViewById(MMRes.id("tv_hint"));
        this.mTv_title = (TextView) findViewById(MMRes.id("tv_title"));

        SmartScaleUtils.WH(mTv_hint, true, false);
        SmartScaleUtils.margin(mTv_hint);
        SmartScaleUtils.size(mTv_hint);

        SmartScaleUtils.WH(mTv_title, true, false);
        SmartScaleUtils.margin(mTv_title);
        SmartScaleUtils.size(mTv_title);

        // Adding in this order maps bt_1, bt_2, bt_3 to slots 0, 1, 2, the order addButton fills
        // them.
        mButtons.add((Button) findViewById(MMRes.id("bt_1")));
        mButtons.add((Button) findViewById(MMRes.id("bt_2")));
        mButtons.add((Button) findViewById(MMRes.id("bt_3")));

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

    public CommonHintDialog setMessage(String message) {
        // The one-argument form hides the title; nothing here makes it visible again.
        mTv_title.setVisibility(View.GONE);
        mTv_hint.setText(message);
        return this;
    }

    public CommonHintDialog setMessage(String title, String message) {

        if (!TextUtils.isEmpty(title)) {
            mTv_title.setText(title);
        } else {
            // Empty or null text hides the view instead of leaving a blank line; e.g.
            // setMessage("", "Hi") shows only the message.
            mTv_title.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(message)) {
            mTv_hint.setText(message);
        } else {
            mTv_hint.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonHintDialog addButton(String text, final OnClickListener onClickListener) {

        // Example: three calls fill slots 0, 1 and 2 and raise index to 3; a fourth call fails
        // this check and returns the dialog unchanged.
        if (index <= 2) {
            Button button = mButtons.get(index);
            button.setText(text);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(CommonHintDialog.this, v);
                }
            });


            // Only added buttons are made visible; unused slots keep whatever visibility the
            // layout gives them.
            button.setVisibility(View.VISIBLE);
            index++;
        }
        return this;
    }

    public interface OnClickListener {
        void onClick(CommonHintDialog dialog, View v);
    }

}
