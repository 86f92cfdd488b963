package com.google.android.gms.appindexing;

public final class R {

    private R() {}

    public static final class attr {
        public static final int buttonSize = 2130968655;
        public static final int circleCrop = 2130968669;
        public static final int colorScheme = 2130968687;
        public static final int imageAspectRatio = 2130968777;
        public static final int imageAspectRatioAdjust = 2130968778;
        public static final int scopeUris = 2130968885;

        private attr() {}
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131099704;
        public static final int common_google_signin_btn_text_dark = 2131099705;
        public static final int common_google_signin_btn_text_dark_default = 2131099706;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099707;
        public static final int common_google_signin_btn_text_dark_focused = 2131099708;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099709;
        public static final int common_google_signin_btn_text_light = 2131099710;
        public static final int common_google_signin_btn_text_light_default = 2131099711;
        public static final int common_google_signin_btn_text_light_disabled = 2131099712;
        public static final int common_google_signin_btn_text_light_focused = 2131099713;
        public static final int common_google_signin_btn_text_light_pressed = 2131099714;
        public static final int common_plus_signin_btn_text_dark = 2131099715;
        public static final int common_plus_signin_btn_text_dark_default = 2131099716;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131099717;
        public static final int common_plus_signin_btn_text_dark_focused = 2131099718;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131099719;
        public static final int common_plus_signin_btn_text_light = 2131099720;
        public static final int common_plus_signin_btn_text_light_default = 2131099721;
        public static final int common_plus_signin_btn_text_light_disabled = 2131099722;
        public static final int common_plus_signin_btn_text_light_focused = 2131099723;
        public static final int common_plus_signin_btn_text_light_pressed = 2131099724;

        private color() {}
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230843;
        public static final int common_google_signin_btn_icon_dark = 2131230844;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131230845;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230846;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230847;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131230848;
        public static final int common_google_signin_btn_icon_light = 2131230849;
        public static final int common_google_signin_btn_icon_light_disabled = 2131230850;
        public static final int common_google_signin_btn_icon_light_focused = 2131230851;
        public static final int common_google_signin_btn_icon_light_normal = 2131230852;
        public static final int common_google_signin_btn_icon_light_pressed = 2131230853;
        public static final int common_google_signin_btn_text_dark = 2131230854;
        public static final int common_google_signin_btn_text_dark_disabled = 2131230855;
        public static final int common_google_signin_btn_text_dark_focused = 2131230856;
        public static final int common_google_signin_btn_text_dark_normal = 2131230857;
        public static final int common_google_signin_btn_text_dark_pressed = 2131230858;
        public static final int common_google_signin_btn_text_light = 2131230859;
        public static final int common_google_signin_btn_text_light_disabled = 2131230860;
        public static final int common_google_signin_btn_text_light_focused = 2131230861;
        public static final int common_google_signin_btn_text_light_normal = 2131230862;
        public static final int common_google_signin_btn_text_light_pressed = 2131230863;
        public static final int common_ic_googleplayservices = 2131230864;
        public static final int common_plus_signin_btn_icon_dark = 2131230865;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131230866;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131230867;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131230868;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131230869;
        public static final int common_plus_signin_btn_icon_light = 2131230870;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131230871;
        public static final int common_plus_signin_btn_icon_light_focused = 2131230872;
        public static final int common_plus_signin_btn_icon_light_normal = 2131230873;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131230874;
        public static final int common_plus_signin_btn_text_dark = 2131230875;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131230876;
        public static final int common_plus_signin_btn_text_dark_focused = 2131230877;
        public static final int common_plus_signin_btn_text_dark_normal = 2131230878;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131230879;
        public static final int common_plus_signin_btn_text_light = 2131230880;
        public static final int common_plus_signin_btn_text_light_disabled = 2131230881;
        public static final int common_plus_signin_btn_text_light_focused = 2131230882;
        public static final int common_plus_signin_btn_text_light_normal = 2131230883;
        public static final int common_plus_signin_btn_text_light_pressed = 2131230884;

        private drawable() {}
    }

    public static final class id {
        public static final int adjust_height = 2131296291;
        public static final int adjust_width = 2131296292;
        public static final int auto = 2131296300;
        public static final int dark = 2131296365;
        public static final int icon_only = 2131296511;
        public static final int light = 2131296554;
        public static final int none = 2131296671;
        public static final int normal = 2131296672;
        public static final int standard = 2131296851;
        public static final int wide = 2131297059;
        public static final int wrap_content = 2131297061;

        private id() {}
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361800;

        private integer() {}
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131689506;
        public static final int auth_google_play_services_client_google_display_name = 2131689507;
        public static final int common_google_play_services_api_unavailable_text = 2131689518;
        public static final int common_google_play_services_enable_button = 2131689519;
        public static final int common_google_play_services_enable_text = 2131689520;
        public static final int common_google_play_services_enable_title = 2131689521;
        public static final int common_google_play_services_install_button = 2131689522;
        public static final int common_google_play_services_install_text_phone = 2131689523;
        public static final int common_google_play_services_install_text_tablet = 2131689524;
        public static final int common_google_play_services_install_title = 2131689525;
        public static final int common_google_play_services_invalid_account_text = 2131689526;
        public static final int common_google_play_services_invalid_account_title = 2131689527;
        public static final int common_google_play_services_network_error_text = 2131689528;
        public static final int common_google_play_services_network_error_title = 2131689529;
        public static final int common_google_play_services_notification_ticker = 2131689530;
        public static final int common_google_play_services_restricted_profile_text = 2131689531;
        public static final int common_google_play_services_restricted_profile_title = 2131689532;
        public static final int common_google_play_services_sign_in_failed_text = 2131689533;
        public static final int common_google_play_services_sign_in_failed_title = 2131689534;
        public static final int common_google_play_services_unknown_issue = 2131689535;
        public static final int common_google_play_services_unsupported_text = 2131689536;
        public static final int common_google_play_services_unsupported_title = 2131689537;
        public static final int common_google_play_services_update_button = 2131689538;
        public static final int common_google_play_services_update_text = 2131689539;
        public static final int common_google_play_services_update_title = 2131689540;
        public static final int common_google_play_services_updating_text = 2131689541;
        public static final int common_google_play_services_updating_title = 2131689542;
        public static final int common_google_play_services_wear_update_text = 2131689543;
        public static final int common_open_on_phone = 2131689544;
        public static final int common_signin_button_text = 2131689545;
        public static final int common_signin_button_text_long = 2131689546;

        private string() {}
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 0x00000000;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000002;
        public static final int SignInButton_buttonSize = 0x00000000;
        public static final int SignInButton_colorScheme = 0x00000001;
        public static final int SignInButton_scopeUris = 0x00000002;
        public static final int[] LoadingImageView = {
    2130968669, 2130968777, 2130968778
        };
        public static final int[] SignInButton = {
    2130968655, 2130968687, 2130968885
        };

        private styleable() {}
    }

}
