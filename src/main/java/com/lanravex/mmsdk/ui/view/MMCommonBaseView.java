/*
 * Adds the shared title bar and outer container to the base view: init finds both by resource id
 * and scales them, then wires the title bar's left icon to close the current dialog and its hidden
 * right icon to close every dialog.
 */
package com.lanravex.mmsdk.ui.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.lanravex.mmsdk.logic.MMOpenWindow;
import com.lanravex.mmsdk.ui.custom.MMTitleBarView;
import com.lanravex.mmsdk.utils.MMRes;
import com.lanravex.mmsdk.utils.SmartScaleUtils;

import java.util.HashMap;

public abstract class MMCommonBaseView extends MMBaseView{
    protected MMTitleBarView mmTitleBarView;
    protected  View mLl_super;
    public MMCommonBaseView(@NonNull Context context, int viewType, HashMap<String, String> paramHash, @LayoutRes int layoutResId) {
        super(context, viewType, paramHash,layoutResId);
    }

    /**
     * Runs first of the hooks, so a subclass can replace these listeners and visibilities later,
     * for example in initViewData.
     */
    @Override
    protected void init() {
        mmTitleBarView= (MMTitleBarView) mView.findViewById(MMRes.id("tbv_title"));
        SmartScaleUtils.WH(mmTitleBarView,false,true);
        mmTitleBarView.setOnClickRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMOpenWindow.closeAllDialog();
            }
        });
        mmTitleBarView.setRightIconVisibility(View.GONE);
        mmTitleBarView.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMOpenWindow.closeDialog();
            }
        });
        mLl_super=mView.findViewById(MMRes.id("ll_super"));
        SmartScaleUtils.WH(mLl_super);
    }
    
}
