package com.anythink.nativead;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int anythink_plugin_splash_skip_text = 2131689532;
    }

    public static final class layout {
        private layout() {
        }

        public static final int anythink_plugin_banner_320x50 = 2131492905;
        public static final int anythink_plugin_banner_640x150 = 2131492906;
        public static final int anythink_plugin_banner_auto = 2131492907;
        public static final int anythink_plugin_splash_ad_layout = 2131492908;
        public static final int anythink_plugin_splash_view_layout = 2131492909;
    }

    public static final class id {
        private id() {
        }

        public static final int anythink_plugin_320_banner_adchoice_icon = 2131296355;
        public static final int anythink_plugin_320_banner_adfrom_view = 2131296356;
        public static final int anythink_plugin_320_banner_cta = 2131296357;
        public static final int anythink_plugin_320_banner_desc = 2131296358;
        public static final int anythink_plugin_320_banner_icon = 2131296359;
        public static final int anythink_plugin_320_banner_title = 2131296360;
        public static final int anythink_plugin_640_banner_adchoice_icon = 2131296361;
        public static final int anythink_plugin_640_banner_adfrom_view = 2131296362;
        public static final int anythink_plugin_640_banner_cta = 2131296363;
        public static final int anythink_plugin_640_banner_desc = 2131296364;
        public static final int anythink_plugin_640_banner_from = 2131296365;
        public static final int anythink_plugin_640_banner_title = 2131296366;
        public static final int anythink_plugin_640_image_area = 2131296367;
        public static final int anythink_plugin_auto_banner_adchoice_icon = 2131296368;
        public static final int anythink_plugin_auto_banner_adfrom_view = 2131296369;
        public static final int anythink_plugin_auto_banner_cta = 2131296370;
        public static final int anythink_plugin_auto_banner_desc = 2131296371;
        public static final int anythink_plugin_auto_banner_icon = 2131296372;
        public static final int anythink_plugin_auto_banner_title = 2131296373;
        public static final int anythink_plugin_rating_view = 2131296374;
        public static final int anythink_plugin_splash_ad_content_image_area = 2131296375;
        public static final int anythink_plugin_splash_ad_express_area = 2131296376;
        public static final int anythink_plugin_splash_ad_from = 2131296377;
        public static final int anythink_plugin_splash_ad_install_btn = 2131296378;
        public static final int anythink_plugin_splash_ad_logo = 2131296379;
        public static final int anythink_plugin_splash_ad_title = 2131296380;
        public static final int anythink_plugin_splash_bg = 2131296381;
        public static final int anythink_plugin_splash_desc = 2131296382;
        public static final int anythink_plugin_splash_native = 2131296383;
        public static final int anythink_plugin_splash_right_area = 2131296384;
        public static final int anythink_plugin_splash_self_ad_logo = 2131296385;
        public static final int anythink_plugin_splash_skip = 2131296386;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int anythink_plugin_banner_ad_bg = 2131230848;
        public static final int anythink_plugin_banner_cta_bg = 2131230849;
        public static final int anythink_plugin_banner_icon_close = 2131230850;
        public static final int anythink_plugin_splash_ad_bg = 2131230851;
        public static final int anythink_plugin_splash_ad_logo = 2131230852;
        public static final int anythink_plugin_splash_btn = 2131230853;
        public static final int anythink_plugin_splash_btn_bg = 2131230854;
        public static final int anythink_plugin_splash_default_bg = 2131230855;
        public static final int anythink_plugin_splash_skip_bg = 2131230856;
        public static final int anythink_plugin_splash_star = 2131230857;
        public static final int anythink_plugin_splash_star_gray = 2131230858;
    }
}
