package tv.belsario.screen;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int font = 2130968881;
        public static int fontProviderAuthority = 2130968883;
        public static int fontProviderCerts = 2130968884;
        public static int fontProviderFetchStrategy = 2130968885;
        public static int fontProviderFetchTimeout = 2130968886;
        public static int fontProviderPackage = 2130968887;
        public static int fontProviderQuery = 2130968888;
        public static int fontStyle = 2130968890;
        public static int fontWeight = 2130968892;

        private attr() {
        }
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131099868;
        public static int notification_icon_bg_color = 2131099869;
        public static int notification_material_background_media_default_color = 2131099870;
        public static int primary_text_default_material_dark = 2131099878;
        public static int ripple_material_light = 2131099884;
        public static int secondary_text_default_material_dark = 2131099886;
        public static int secondary_text_default_material_light = 2131099887;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165278;
        public static int compat_button_inset_vertical_material = 2131165279;
        public static int compat_button_padding_horizontal_material = 2131165280;
        public static int compat_button_padding_vertical_material = 2131165281;
        public static int compat_control_corner_material = 2131165282;
        public static int notification_action_icon_size = 2131165651;
        public static int notification_action_text_size = 2131165652;
        public static int notification_big_circle_margin = 2131165653;
        public static int notification_content_margin_start = 2131165654;
        public static int notification_large_icon_height = 2131165655;
        public static int notification_large_icon_width = 2131165656;
        public static int notification_main_column_padding_top = 2131165657;
        public static int notification_media_narrow_margin = 2131165658;
        public static int notification_right_icon_size = 2131165659;
        public static int notification_right_side_padding_top = 2131165660;
        public static int notification_small_icon_background_padding = 2131165661;
        public static int notification_small_icon_size_as_large = 2131165662;
        public static int notification_subtext_size = 2131165663;
        public static int notification_top_pad = 2131165664;
        public static int notification_top_pad_large_text = 2131165665;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131230977;
        public static int notification_bg = 2131230978;
        public static int notification_bg_low = 2131230979;
        public static int notification_bg_low_normal = 2131230980;
        public static int notification_bg_low_pressed = 2131230981;
        public static int notification_bg_normal = 2131230982;
        public static int notification_bg_normal_pressed = 2131230983;
        public static int notification_icon_background = 2131230984;
        public static int notification_template_icon_bg = 2131230985;
        public static int notification_template_icon_low_bg = 2131230986;
        public static int notification_tile_bg = 2131230987;
        public static int notify_panel_notification_icon_bg = 2131230988;

        private drawable() {
        }
    }

    public static final class id {
        public static int action0 = 2131361860;
        public static int action_container = 2131361869;
        public static int action_divider = 2131361871;
        public static int action_image = 2131361875;
        public static int action_text = 2131361881;
        public static int actions = 2131361882;
        public static int async = 2131361914;
        public static int blocking = 2131361948;
        public static int cancel_action = 2131361989;
        public static int chronometer = 2131362003;
        public static int end_padder = 2131362102;
        public static int forever = 2131362161;
        public static int icon = 2131362245;
        public static int icon_group = 2131362247;
        public static int info = 2131362251;
        public static int italic = 2131362258;
        public static int line1 = 2131362333;
        public static int line3 = 2131362334;
        public static int media_actions = 2131362379;
        public static int normal = 2131362393;
        public static int notification_background = 2131362394;
        public static int notification_main_column = 2131362395;
        public static int notification_main_column_container = 2131362396;
        public static int right_icon = 2131362523;
        public static int right_side = 2131362524;
        public static int status_bar_latest_event_content = 2131362634;
        public static int tag_transition_group = 2131362659;
        public static int text = 2131362663;
        public static int text2 = 2131362664;
        public static int time = 2131362675;
        public static int title = 2131362678;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131427332;
        public static int status_bar_notification_info_maxnum = 2131427382;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131558556;
        public static int notification_action_tombstone = 2131558557;
        public static int notification_media_action = 2131558558;
        public static int notification_media_cancel_action = 2131558559;
        public static int notification_template_big_media = 2131558560;
        public static int notification_template_big_media_custom = 2131558561;
        public static int notification_template_big_media_narrow = 2131558562;
        public static int notification_template_big_media_narrow_custom = 2131558563;
        public static int notification_template_custom_big = 2131558564;
        public static int notification_template_icon_group = 2131558565;
        public static int notification_template_lines_media = 2131558566;
        public static int notification_template_media = 2131558567;
        public static int notification_template_media_custom = 2131558568;
        public static int notification_template_part_chronometer = 2131558569;
        public static int notification_template_part_time = 2131558570;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131755264;
        public static int vzb_app_name = 2131755303;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131820867;
        public static int TextAppearance_Compat_Notification_Info = 2131820868;
        public static int TextAppearance_Compat_Notification_Info_Media = 2131820869;
        public static int TextAppearance_Compat_Notification_Line2 = 2131820870;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2131820871;
        public static int TextAppearance_Compat_Notification_Media = 2131820872;
        public static int TextAppearance_Compat_Notification_Time = 2131820873;
        public static int TextAppearance_Compat_Notification_Time_Media = 2131820874;
        public static int TextAppearance_Compat_Notification_Title = 2131820875;
        public static int TextAppearance_Compat_Notification_Title_Media = 2131820876;
        public static int Widget_Compat_NotificationActionContainer = 2131821081;
        public static int Widget_Compat_NotificationActionText = 2131821082;

        private style() {
        }
    }

    public static final class styleable {
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int[] FontFamily = {2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888,
                2130968889};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968881, 2130968890,
                2130968891, 2130968892, 2130969413};

        private styleable() {
        }
    }
}
