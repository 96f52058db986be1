/*
 * Builds a title bar by inflating a layout into this LinearLayout and keeping its title text and
 * two icon views, each passed through SmartScaleUtils once at construction. Callers then set the
 * title text and the icons' click listeners and visibility through the setters, which only forward
 * to those views.
 */
package com.lanravex.mmsdk.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.SmartScaleUtils;

/**
 * 改变页面的标题栏样式
 */
public class MMTitleBarView extends LinearLayout{

	private TextView mTitleTextView;
	private ImageView mRightView,mLeftView;

	public MMTitleBarView(Context context) {
		this(context,null);
	}

	public MMTitleBarView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		// Passing this as root attaches the inflated children to this view, so the returned view
		// is this and the lookups below search its children.
		View view =  LayoutInflater.from(context).inflate(MMRes.layout("mm_title_bar"), this);
		mTitleTextView = view.findViewById(MMRes.id("tv_title"));
		SmartScaleUtils.size(mTitleTextView);
		SmartScaleUtils.WH(mTitleTextView,true,false);

        mLeftView = view.findViewById(MMRes.id("im_left"));
		SmartScaleUtils.WH(mLeftView);
		SmartScaleUtils.margin(mLeftView);
		SmartScaleUtils.padding(mLeftView);

		mRightView = view.findViewById(MMRes.id("im_right"));
		SmartScaleUtils.WH(mRightView);
		SmartScaleUtils.margin(mRightView);
		SmartScaleUtils.padding(mRightView);

		// The divider is adjusted once and not kept in a field, so no setter can reach it later.
		TextView tv_line = view.findViewById(MMRes.id("tv_line"));
		SmartScaleUtils.WH(tv_line,false,true);
		SmartScaleUtils.margin(tv_line);

	}

	public void setTitle(String text){
		mTitleTextView.setText(text);
	}

	public void setOnClickLeftIconListener(OnClickListener clickListener){
		mLeftView.setOnClickListener(clickListener);
	}

	public void setOnClickRightIconListener(OnClickListener clickListener){
		mRightView.setOnClickListener(clickListener);
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to the left icon only.
	 */
	public void setLeftIconVisibility(int visibility){
		mLeftView.setVisibility(visibility);
	}

	public void setRightIconVisibility(int visibility){
		mRightView.setVisibility(visibility);
	}

}
