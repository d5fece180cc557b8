package com.velvonex.charts;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903396;
        public static final int fontProviderAuthority = 2130903398;
        public static final int fontProviderCerts = 2130903399;
        public static final int fontProviderFetchStrategy = 2130903400;
        public static final int fontProviderFetchTimeout = 2130903401;
        public static final int fontProviderPackage = 2130903402;
        public static final int fontProviderQuery = 2130903403;
        public static final int fontStyle = 2130903404;
        public static final int fontWeight = 2130903406;
        public static final int hdBarCanBeClick = 2130903414;
        public static final int hdBarCanBeToggle = 2130903415;
        public static final int hdBarHeight = 2130903416;
        public static final int hdBarRadius = 2130903417;
        public static final int hdBarTitleColor = 2130903418;
        public static final int hdBarTitleMarginTop = 2130903419;
        public static final int hdBarTitleSelectedColor = 2130903420;
        public static final int hdBarTitleTxtSize = 2130903421;
        public static final int hdBarWidth = 2130903422;
        public static final int hdEmptyColor = 2130903423;
        public static final int hdMaxValue = 2130903424;
        public static final int hdPinBackgroundColor = 2130903425;
        public static final int hdPinDrawable = 2130903426;
        public static final int hdPinMarginBottom = 2130903427;
        public static final int hdPinMarginEnd = 2130903428;
        public static final int hdPinMarginStart = 2130903429;
        public static final int hdPinMarginTop = 2130903430;
        public static final int hdPinPaddingBottom = 2130903431;
        public static final int hdPinPaddingEnd = 2130903432;
        public static final int hdPinPaddingStart = 2130903433;
        public static final int hdPinPaddingTop = 2130903434;
        public static final int hdPinTextColor = 2130903435;
        public static final int hdPinTxtSize = 2130903436;
        public static final int hdProgressClickColor = 2130903437;
        public static final int hdProgressColor = 2130903438;
        public static final int hdProgressDisableColor = 2130903439;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int bar_title_color = 2131034146;
        public static final int bar_title_txt_selected_color = 2131034147;
        public static final int empty = 2131034225;
        public static final int notification_action_color_filter = 2131034314;
        public static final int notification_icon_bg_color = 2131034315;
        public static final int notification_material_background_media_default_color = 2131034316;
        public static final int pin_background = 2131034317;
        public static final int pin_text = 2131034318;
        public static final int primary_text_default_material_dark = 2131034323;
        public static final int progress = 2131034327;
        public static final int progress_click = 2131034328;
        public static final int progress_disable = 2131034329;
        public static final int ripple_material_light = 2131034332;
        public static final int secondary_text_default_material_dark = 2131034333;
        public static final int secondary_text_default_material_light = 2131034334;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131100393;
        public static final int compat_button_inset_vertical_material = 2131100394;
        public static final int compat_button_padding_horizontal_material = 2131100395;
        public static final int compat_button_padding_vertical_material = 2131100396;
        public static final int compat_control_corner_material = 2131100397;
        public static final int notification_action_icon_size = 2131100630;
        public static final int notification_action_text_size = 2131100631;
        public static final int notification_big_circle_margin = 2131100632;
        public static final int notification_content_margin_start = 2131100633;
        public static final int notification_large_icon_height = 2131100634;
        public static final int notification_large_icon_width = 2131100635;
        public static final int notification_main_column_padding_top = 2131100636;
        public static final int notification_media_narrow_margin = 2131100637;
        public static final int notification_right_icon_size = 2131100638;
        public static final int notification_right_side_padding_top = 2131100639;
        public static final int notification_small_icon_background_padding = 2131100640;
        public static final int notification_small_icon_size_as_large = 2131100641;
        public static final int notification_subtext_size = 2131100642;
        public static final int notification_top_pad = 2131100643;
        public static final int notification_top_pad_large_text = 2131100644;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165405;
        public static final int notification_bg = 2131165406;
        public static final int notification_bg_low = 2131165407;
        public static final int notification_bg_low_normal = 2131165408;
        public static final int notification_bg_low_pressed = 2131165409;
        public static final int notification_bg_normal = 2131165410;
        public static final int notification_bg_normal_pressed = 2131165411;
        public static final int notification_icon_background = 2131165412;
        public static final int notification_template_icon_bg = 2131165413;
        public static final int notification_template_icon_low_bg = 2131165414;
        public static final int notification_tile_bg = 2131165415;
        public static final int notify_panel_notification_icon_bg = 2131165416;
        public static final int pin_shape = 2131165417;
        public static final int progress_bar_shape = 2131165418;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230769;
        public static final int action_container = 2131230778;
        public static final int action_divider = 2131230780;
        public static final int action_image = 2131230781;
        public static final int action_text = 2131230787;
        public static final int actions = 2131230788;
        public static final int async = 2131230810;
        public static final int blocking = 2131230820;
        public static final int cancel_action = 2131230839;
        public static final int chronometer = 2131230853;
        public static final int end_padder = 2131230901;
        public static final int forever = 2131230921;
        public static final int icon = 2131230940;
        public static final int icon_group = 2131230941;
        public static final int info = 2131230946;
        public static final int italic = 2131230948;
        public static final int line1 = 2131230980;
        public static final int line3 = 2131230981;
        public static final int media_actions = 2131231012;
        public static final int normal = 2131231051;
        public static final int notification_background = 2131231054;
        public static final int notification_main_column = 2131231055;
        public static final int notification_main_column_container = 2131231056;
        public static final int right_icon = 2131231091;
        public static final int right_side = 2131231092;
        public static final int status_bar_latest_event_content = 2131231152;
        public static final int tag_transition_group = 2131231166;
        public static final int text = 2131231173;
        public static final int text2 = 2131231174;
        public static final int time = 2131231189;
        public static final int title = 2131231190;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296277;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427422;
        public static final int notification_action_tombstone = 2131427423;
        public static final int notification_media_action = 2131427424;
        public static final int notification_media_cancel_action = 2131427425;
        public static final int notification_template_big_media = 2131427426;
        public static final int notification_template_big_media_custom = 2131427427;
        public static final int notification_template_big_media_narrow = 2131427428;
        public static final int notification_template_big_media_narrow_custom = 2131427429;
        public static final int notification_template_custom_big = 2131427430;
        public static final int notification_template_icon_group = 2131427431;
        public static final int notification_template_lines_media = 2131427432;
        public static final int notification_template_media = 2131427433;
        public static final int notification_template_media_custom = 2131427434;
        public static final int notification_template_part_chronometer = 2131427435;
        public static final int notification_template_part_time = 2131427436;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689504;
        public static final int status_bar_notification_info_overflow = 2131689609;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755363;
        public static final int TextAppearance_Compat_Notification_Info = 2131755364;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755365;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755366;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755367;
        public static final int TextAppearance_Compat_Notification_Media = 2131755368;
        public static final int TextAppearance_Compat_Notification_Time = 2131755369;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755370;
        public static final int TextAppearance_Compat_Notification_Title = 2131755371;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755372;
        public static final int Widget_Compat_NotificationActionContainer = 2131755603;
        public static final int Widget_Compat_NotificationActionText = 2131755604;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ChartProgressBar = new int[]{2130903414, 2130903415, 2130903416, 2130903417, 2130903418, 2130903419, 2130903420, 2130903421, 2130903422, 2130903423, 2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903439};
        public static final int ChartProgressBar_hdBarCanBeClick = 0;
        public static final int ChartProgressBar_hdBarCanBeToggle = 1;
        public static final int ChartProgressBar_hdBarHeight = 2;
        public static final int ChartProgressBar_hdBarRadius = 3;
        public static final int ChartProgressBar_hdBarTitleColor = 4;
        public static final int ChartProgressBar_hdBarTitleMarginTop = 5;
        public static final int ChartProgressBar_hdBarTitleSelectedColor = 6;
        public static final int ChartProgressBar_hdBarTitleTxtSize = 7;
        public static final int ChartProgressBar_hdBarWidth = 8;
        public static final int ChartProgressBar_hdEmptyColor = 9;
        public static final int ChartProgressBar_hdMaxValue = 10;
        public static final int ChartProgressBar_hdPinBackgroundColor = 11;
        public static final int ChartProgressBar_hdPinDrawable = 12;
        public static final int ChartProgressBar_hdPinMarginBottom = 13;
        public static final int ChartProgressBar_hdPinMarginEnd = 14;
        public static final int ChartProgressBar_hdPinMarginStart = 15;
        public static final int ChartProgressBar_hdPinMarginTop = 16;
        public static final int ChartProgressBar_hdPinPaddingBottom = 17;
        public static final int ChartProgressBar_hdPinPaddingEnd = 18;
        public static final int ChartProgressBar_hdPinPaddingStart = 19;
        public static final int ChartProgressBar_hdPinPaddingTop = 20;
        public static final int ChartProgressBar_hdPinTextColor = 21;
        public static final int ChartProgressBar_hdPinTxtSize = 22;
        public static final int ChartProgressBar_hdProgressClickColor = 23;
        public static final int ChartProgressBar_hdProgressColor = 24;
        public static final int ChartProgressBar_hdProgressDisableColor = 25;
        public static final int[] FontFamily = new int[]{2130903398, 2130903399, 2130903400, 2130903401, 2130903402, 2130903403};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903396, 2130903404, 2130903405, 2130903406, 2130903901};
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }
}
