package com.obdelix.game.mergelib;

public final class R {
    public static final class color {
        public static final int galbevia_color_black = 2130903042;
        public static final int galbevia_color_gray_light = 2130903040;
        public static final int galbevia_color_orange = 2130903043;
        public static final int galbevia_color_white = 2130903041;
    }

    public static final class drawable {
        public static final int galbevia_img_login_et = 2131230721;
        public static final int galbevia_orange_bg = 2131230722;
        public static final int galbevia_pay_title_back = 2131230728;
        public static final int galbevia_selector_btn_left = 2131230723;
        public static final int galbevia_selector_btn_right = 2131230724;
        public static final int galbevia_title_back_ic = 2131230725;
        public static final int galbevia_title_delete = 2131230726;
        public static final int galbevia_white_bg = 2131230727;
    }

    public static final class id {
        public static final int announcement_dialog_back_im = 2131230733;
        public static final int announcement_dialog_delete_im = 2131230735;
        public static final int announcement_dialog_head_rl = 2131230732;
        public static final int announcement_dialog_msg_tv = 2131230737;
        public static final int announcement_dialog_name_sl = 2131230736;
        public static final int announcement_dialog_title_tv = 2131230734;
        public static final int announcement_dialog_web_ly = 2131230738;
        public static final int announcement_dialog_web_progress_bar = 2131230739;
        public static final int announcement_dialog_wv = 2131230740;
        public static final int bind_phone_fragment_content_ly = 2131230731;
        public static final int image_view_loading = 2131230743;
        public static final int image_view_splash = 2131230742;
        public static final int uni_splash_layout = 2131230741;
        public static final int galbevia_btn_cancel = 2131230729;
        public static final int galbevia_btn_ok = 2131230730;
        public static final int galbevia_btn_oneok = 2131230727;
        public static final int galbevia_double_btn = 2131230728;
        public static final int galbevia_ll_msg = 2131230721;
        public static final int galbevia_lv_update_progress = 2131230723;
        public static final int galbevia_msg = 2131230722;
        public static final int galbevia_pay_black = 2131230746;
        public static final int galbevia_pay_llTitle = 2131230744;
        public static final int galbevia_pay_progressBar = 2131230748;
        public static final int galbevia_pay_title = 2131230745;
        public static final int galbevia_pay_webView = 2131230747;
        public static final int galbevia_realname_btn_cancel = 2131230754;
        public static final int galbevia_realname_btn_ok = 2131230755;
        public static final int galbevia_realname_linerlayout = 2131230749;
        public static final int galbevia_realname_msg = 2131230751;
        public static final int galbevia_realname_name = 2131230752;
        public static final int galbevia_realname_nameid = 2131230753;
        public static final int galbevia_realname_title = 2131230750;
        public static final int galbevia_single_btn = 2131230726;
        public static final int galbevia_title = 2131230720;
        public static final int galbevia_update_progress = 2131230724;
        public static final int galbevia_update_progress_text = 2131230725;
    }

    public static final class layout {
        public static final int galbevia_down_dialog = 2130903040;
        public static final int galbevia_init_dialog = 2130903041;
        public static final int galbevia_layout_announcement = 2130903042;
        public static final int galbevia_layout_game_splash = 2130903043;
        public static final int galbevia_layout_webview = 2130903044;
        public static final int galbevia_realname_dialog = 2130903045;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296258;
        public static final int AppTheme = 2131296259;
        public static final int galbevia_style_Dialog = 2131296256;
        public static final int galbevia_style_dialog_title = 2131296257;
    }
}
