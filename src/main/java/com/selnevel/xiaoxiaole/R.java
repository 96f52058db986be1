package com.selnevel.xiaoxiaole;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int mm_bt_common_hnit_no=0x7f020000;
        public static final int mm_bt_common_hnit_par=0x7f020001;
        public static final int mm_bt_common_hnit_sele=0x7f020002;
        public static final int mm_float_bg=0x7f020003;
        public static final int mm_float_loge=0x7f020004;
        public static final int mm_float_loge_left=0x7f020005;
        public static final int mm_float_loge_right=0x7f020006;
        public static final int mm_float_loge_small=0x7f020007;
        public static final int mm_float_red=0x7f020008;
        public static final int mm_kefu=0x7f020009;
        public static final int mm_popupwindow_bg=0x7f02000a;
        public static final int mm_title_bar_close=0x7f02000b;
        public static final int mm_title_bar_return=0x7f02000c;
        public static final int mm_user=0x7f02000d;
        public static final int mm_wait=0x7f02000e;
        public static final int mm_waitint_shap=0x7f02000f;
        public static final int mm_web_bg=0x7f020010;
    }
    public static final class mipmap {
        public static final int app_icon=0x7f030000;
    }
    public static final class layout {
        public static final int mm_common_dialog=0x7f040000;
        public static final int mm_float_item=0x7f040001;
        public static final int mm_float_view=0x7f040002;
        public static final int mm_title_bar=0x7f040003;
        public static final int mm_wait_pay=0x7f040004;
        public static final int mm_wait_progress=0x7f040005;
        public static final int mm_web=0x7f040006;
        public static final int mm_widget_float_view=0x7f040007;
    }
    public static final class xml {
        public static final int network_security_config=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int game_view_content_description=0x7f080001;
    }
    public static final class style {
        public static final int BaseUnityTheme=0x7f070002;
        public static final int MMDialogStyle=0x7f070000;
        public static final int UnityThemeSelector=0x7f070001;
        public static final int UnityThemeSelector_Translucent=0x7f070003;
    }
    public static final class id {
        public static final int bt_1=0x7f090005;
        public static final int bt_2=0x7f090004;
        public static final int bt_3=0x7f090003;
        public static final int tv_hint=0x7f090002;
        public static final int tv_title=0x7f090001;
        public static final int ll_super=0x7f090000;
        public static final int iv_icon=0x7f090007;
        public static final int tv_temp=0x7f090006;
        public static final int tv_name=0x7f090008;
        public static final int tv_red=0x7f090009;
        public static final int ll_menu=0x7f09000a;
        public static final int tv_account=0x7f09000b;
        public static final int tv_kefu=0x7f09000c;
        public static final int mm_v=0x7f09000d;
        public static final int float_view=0x7f09000e;
        public static final int float_view_icon_imageView=0x7f09000f;
        public static final int im_left=0x7f090010;
        public static final int im_right=0x7f090011;
        public static final int tv_line=0x7f090012;
        public static final int im_wait=0x7f090014;
        public static final int loading_container=0x7f090013;
        public static final int web_view=0x7f090015;
        public static final int loading_tv=0x7f090016;
        public static final int mm_layout_web=0x7f090017;
        public static final int tbv_title=0x7f090018;
        public static final int web_content=0x7f090019;
        public static final int pj_float_view_icon_imageView=0x7f09001a;
        public static final int tv_red_dot=0x7f09001b;
    }
    public static final class color {
        public static final int colorAccent=0x7f060002;
        public static final int colorPrimary=0x7f060000;
        public static final int colorPrimaryDark=0x7f060001;
        public static final int mm_menu_item_line=0x7f060004;
        public static final int mm_transparent=0x7f060003;
    }
}
