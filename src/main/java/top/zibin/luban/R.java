package top.zibin.luban;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968641;
        public static final int notification_icon_bg_color = 2130968642;
        public static final int notification_material_background_media_default_color = 2130968643;
        public static final int primary_text_default_material_dark = 2130968644;
        public static final int ripple_material_light = 2130968645;
        public static final int secondary_text_default_material_dark = 2130968646;
        public static final int secondary_text_default_material_light = 2130968647;

        private color() {
        }
    }

    public static final class attr {
        public static final int alpha = 2130837504;

        private attr() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230721;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131296279;
        public static final int notification_action_tombstone = 2131296280;
        public static final int notification_media_action = 2131296281;
        public static final int notification_media_cancel_action = 2131296282;
        public static final int notification_template_big_media = 2131296283;
        public static final int notification_template_big_media_custom = 2131296284;
        public static final int notification_template_big_media_narrow = 2131296285;
        public static final int notification_template_big_media_narrow_custom = 2131296286;
        public static final int notification_template_custom_big = 2131296287;
        public static final int notification_template_icon_group = 2131296288;
        public static final int notification_template_lines_media = 2131296289;
        public static final int notification_template_media = 2131296290;
        public static final int notification_template_media_custom = 2131296291;
        public static final int notification_template_part_chronometer = 2131296292;
        public static final int notification_template_part_time = 2131296293;

        private layout() {
        }
    }

    public static final class id {
        public static final int action0 = 2131165185;
        public static final int action_bar_container = 2131165186;
        public static final int action_container = 2131165187;
        public static final int action_divider = 2131165188;
        public static final int action_image = 2131165189;
        public static final int action_text = 2131165191;
        public static final int actions = 2131165192;
        public static final int bottom = 2131165198;
        public static final int cancel_action = 2131165203;
        public static final int chronometer = 2131165212;
        public static final int end = 2131165224;
        public static final int end_padder = 2131165225;
        public static final int icon = 2131165246;
        public static final int icon_group = 2131165247;
        public static final int info = 2131165269;
        public static final int line1 = 2131165290;
        public static final int line3 = 2131165291;
        public static final int media_actions = 2131165304;
        public static final int none = 2131165307;
        public static final int normal = 2131165308;
        public static final int notification_background = 2131165309;
        public static final int notification_main_column = 2131165310;
        public static final int notification_main_column_container = 2131165311;
        public static final int right_icon = 2131165331;
        public static final int right_side = 2131165332;
        public static final int status_bar_latest_event_content = 2131165337;
        public static final int text = 2131165342;
        public static final int text2 = 2131165343;
        public static final int time = 2131165347;
        public static final int title = 2131165348;
        public static final int top = 2131165349;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131492898;
        public static final int status_bar_notification_info_overflow = 2131493035;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {android.R.attr.color, android.R.attr.alpha, attr.alpha};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;

        private styleable() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099724;
        public static final int notification_bg = 2131099725;
        public static final int notification_bg_low = 2131099726;
        public static final int notification_bg_low_normal = 2131099727;
        public static final int notification_bg_low_pressed = 2131099728;
        public static final int notification_bg_normal = 2131099729;
        public static final int notification_bg_normal_pressed = 2131099730;
        public static final int notification_icon_background = 2131099731;
        public static final int notification_template_icon_bg = 2131099732;
        public static final int notification_template_icon_low_bg = 2131099733;
        public static final int notification_tile_bg = 2131099734;
        public static final int notify_panel_notification_icon_bg = 2131099735;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int notification_action_icon_size = 2131034125;
        public static final int notification_action_text_size = 2131034126;
        public static final int notification_big_circle_margin = 2131034127;
        public static final int notification_content_margin_start = 2131034128;
        public static final int notification_large_icon_height = 2131034129;
        public static final int notification_large_icon_width = 2131034130;
        public static final int notification_main_column_padding_top = 2131034131;
        public static final int notification_media_narrow_margin = 2131034132;
        public static final int notification_right_icon_size = 2131034133;
        public static final int notification_right_side_padding_top = 2131034134;
        public static final int notification_small_icon_background_padding = 2131034135;
        public static final int notification_small_icon_size_as_large = 2131034136;
        public static final int notification_subtext_size = 2131034137;
        public static final int notification_top_pad = 2131034138;
        public static final int notification_top_pad_large_text = 2131034139;

        private dimen() {
        }
    }
}
