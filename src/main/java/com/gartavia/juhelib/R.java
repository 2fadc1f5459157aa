package com.gartavia.juhelib;

public final class R {
    public static final class drawable {
        public static final int juhe_bg = 0x7f020026;
        public static final int juhe_close = 0x7f020027;
        public static final int juhe_shape_corner = 0x7f020028;
        public static final int juhe_shape_corner_down = 0x7f020029;
        public static final int juhe_shape_corner_down_left = 0x7f02002a;
        public static final int juhe_shape_corner_down_right = 0x7f02002b;
        public static final int juhe_shape_corner_up = 0x7f02002c;
        public static final int juhe_update_close = 0x7f02002d;
        public static final int juhe_update_submit = 0x7f02002e;
        public static final int juhe_webtitle = 0x7f02002f;
    }

    public static final class layout {
        public static final int juhe_dialog = 0x7f030016;
        public static final int juhe_privacy = 0x7f030017;
        public static final int juhe_shownotice = 0x7f030018;
        public static final int juhe_splash = 0x7f030019;
        public static final int juhe_update = 0x7f03001a;
        public static final int juhe_webview = 0x7f03001b;
    }

    public static final class id {
        public static final int juhe_dialog_content = 0x7f0700b2;
        public static final int juhe_dialog_message = 0x7f0700b3;
        public static final int juhe_dialog_negative_tv = 0x7f0700b4;
        public static final int juhe_dialog_positive_tv = 0x7f0700b5;
        public static final int juhe_dialog_title = 0x7f0700b1;
        public static final int juhe_notice_close = 0x7f0700bf;
        public static final int juhe_notice_content = 0x7f0700be;
        public static final int juhe_notice_scroll = 0x7f0700bd;
        public static final int juhe_notice_title = 0x7f0700bc;
        public static final int juhe_privacy_agree_bt = 0x7f0700bb;
        public static final int juhe_privacy_agree_text = 0x7f0700b9;
        public static final int juhe_privacy_cancel_bt = 0x7f0700ba;
        public static final int juhe_privacy_content = 0x7f0700b8;
        public static final int juhe_privacy_scrollview = 0x7f0700b7;
        public static final int juhe_privacy_title = 0x7f0700b6;
        public static final int juhe_splash_imageview = 0x7f0700c0;
        public static final int juhe_update_bt_close = 0x7f0700c4;
        public static final int juhe_update_content = 0x7f0700c3;
        public static final int juhe_update_scroll = 0x7f0700c2;
        public static final int juhe_update_submit_bt = 0x7f0700c5;
        public static final int juhe_update_title = 0x7f0700c1;
        public static final int juhe_webview = 0x7f0700c8;
        public static final int juhe_webview_bt_close = 0x7f0700c7;
        public static final int juhe_webview_title = 0x7f0700c6;
    }

    public static final class string {
        public static final int juhe_appsecret_error = 0x7f04001d;
        public static final int juhe_bt_update = 0x7f040000;
        public static final int juhe_check_splash = 0x7f040019;
        public static final int juhe_china_dianxin = 0x7f040018;
        public static final int juhe_china_liantong = 0x7f040016;
        public static final int juhe_china_yidong = 0x7f040017;
        public static final int juhe_fcm_msg1 = 0x7f040014;
        public static final int juhe_fcm_msg2 = 0x7f040015;
        public static final int juhe_fcm_str1 = 0x7f04000d;
        public static final int juhe_fcm_str2 = 0x7f04000e;
        public static final int juhe_fcm_str3 = 0x7f04000f;
        public static final int juhe_fcm_str4 = 0x7f040010;
        public static final int juhe_fcm_str5 = 0x7f040011;
        public static final int juhe_fcm_str6 = 0x7f040012;
        public static final int juhe_fcm_str7 = 0x7f040013;
        public static final int juhe_install_alipay = 0x7f04001b;
        public static final int juhe_install_now = 0x7f04001c;
        public static final int juhe_install_weixin = 0x7f04001a;
        public static final int juhe_net_confirm = 0x7f04000c;
        public static final int juhe_net_msg = 0x7f04000b;
        public static final int juhe_net_title = 0x7f04000a;
        public static final int juhe_network_weak = 0x7f040005;
        public static final int juhe_pay_fail = 0x7f040007;
        public static final int juhe_pay_success = 0x7f040006;
        public static final int juhe_privacy_agree = 0x7f040020;
        public static final int juhe_privacy_agree_text = 0x7f040024;
        public static final int juhe_privacy_cancel = 0x7f04001f;
        public static final int juhe_privacy_confirm_again = 0x7f040026;
        public static final int juhe_privacy_goto_setting = 0x7f040027;
        public static final int juhe_privacy_quit = 0x7f040022;
        public static final int juhe_privacy_tishi = 0x7f040025;
        public static final int juhe_privacy_title = 0x7f04001e;
        public static final int juhe_privacy_warn = 0x7f040021;
        public static final int juhe_privacy_warn_msg = 0x7f040023;
        public static final int juhe_recharge_name = 0x7f040004;
        public static final int juhe_str_cancel = 0x7f040002;
        public static final int juhe_str_confirm = 0x7f040003;
        public static final int juhe_str_warning = 0x7f040001;
        public static final int juhe_warning_nopemission = 0x7f040008;
        public static final int juhe_warning_tip1 = 0x7f040009;
    }

    public static final class style {
        public static final int JuHe_Dialog = 0x7f050000;
    }
}
