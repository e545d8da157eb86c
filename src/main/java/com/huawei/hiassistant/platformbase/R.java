package com.huawei.hiassistant.platformbase;

/**
 * R类
 *
 */
public final class R {
    private R() {
    }

    /**
     * array class
     *
     */
    public static final class array {
        public static final int simple_speak_text;

        static {
            simple_speak_text = 2130903193;
        }

        private array() {
        }
    }

    /**
     * attr class
     *
     */
    public static final class attr {
        public static final int hwAutoSizeMinTextSize = 2130969225;

        public static final int hwAutoSizeStepGranularity = 2130969226;

        public static final int hwAutoSizeTextType = 2130969227;

        public static final int hwBgEndColor = 2130969239;

        public static final int hwBgStartColor = 2130969243;

        public static final int hwBlurEffectEnable = 2130969245;

        public static final int hwClickAnimationEnabled = 2130969271;

        public static final int hwClickEffectAlpha = 2130969273;

        public static final int hwClickEffectColor = 2130969274;

        public static final int hwClickEffectCornerRadius = 2130969275;

        public static final int hwClickEffectForceDoScaleAnim = 2130969276;

        public static final int hwClickEffectMaxRecScale = 2130969277;

        public static final int hwClickEffectMinRecScale = 2130969278;

        public static final int hwClickEffectStyle = 2130969279;

        public static final int hwColumnEnabled = 2130969283;

        public static final int hwFillColor = 2130969341;

        public static final int hwFocusedElevationEnabled = 2130969353;

        public static final int hwFocusedGradientAnimEnabled = 2130969354;

        public static final int hwFocusedPathColor = 2130969356;

        public static final int hwFocusedScaleAnimEnabled = 2130969358;

        public static final int hwFromXDelta = 2130969361;

        public static final int hwFromYDelta = 2130969362;

        public static final int hwProgressBarRingTrackColor = 2130969456;

        public static final int hwProgressBarRingType = 2130969457;

        public static final int hwProgressBarRingWidth = 2130969458;

        public static final int hwProgressBarStyle = 2130969459;

        public static final int hwProgressBarTickWidth = 2130969460;

        public static final int hwSensitivityMode = 2130969505;

        public static final int hwTextViewStyle = 2130969552;

        public static final int hwToXDelta = 2130969563;

        public static final int hwToYDelta = 2130969564;

        public static final int hwid_button_theme = 2130969585;

        public static final int hwid_color_policy = 2130969586;

        public static final int hwid_corner_radius = 2130969587;

        private attr() {
        }
    }

    /**
     * color class
     *
     */
    public static final class color {
        public static final int emui_accent = 2131100065;

        public static final int emui_accent_dark = 2131100066;

        public static final int emui_accent_inverse = 2131100067;

        public static final int emui_accent_inverse_dark = 2131100068;

        public static final int emui_accent_inverse_translucent = 2131100069;

        public static final int emui_accent_pressed = 2131100070;

        public static final int emui_accent_pressed_dark = 2131100071;

        public static final int emui_accent_pressed_translucent = 2131100072;

        public static final int emui_accent_translucent = 2131100073;

        public static final int emui_activated = 2131100074;

        public static final int emui_activated_dark = 2131100075;

        public static final int emui_activated_end = 2131100076;

        public static final int emui_activated_end_dark = 2131100077;

        public static final int emui_activated_end_translucent = 2131100078;

        public static final int emui_activated_start = 2131100079;

        public static final int emui_activated_start_dark = 2131100080;

        public static final int emui_activated_start_translucent = 2131100081;

        public static final int emui_activated_translucent = 2131100082;

        public static final int emui_appbar_bg = 2131100083;

        public static final int emui_appbar_bg_blur = 2131100084;

        public static final int emui_appbar_bg_blur_dark = 2131100085;

        public static final int emui_appbar_bg_blur_translucent = 2131100086;

        public static final int emui_appbar_bg_dark = 2131100087;

        public static final int emui_appbar_bg_translucent = 2131100088;

        public static final int emui_appbar_icon = 2131100089;

        public static final int emui_appbar_icon_dark = 2131100090;

        public static final int emui_appbar_icon_pressed = 2131100091;

        public static final int emui_appbar_icon_pressed_dark = 2131100092;

        public static final int emui_appbar_icon_pressed_translucent = 2131100093;

        public static final int emui_appbar_icon_translucent = 2131100094;

        public static final int emui_appbar_subtitle = 2131100098;

        public static final int emui_appbar_subtitle_dark = 2131100099;

        public static final int emui_appbar_subtitle_translucent = 2131100100;

        public static final int emui_appbar_title = 2131100101;

        public static final int emui_appbar_title_dark = 2131100102;

        public static final int emui_appbar_title_translucent = 2131100106;

        public static final int emui_badge_red = 2131100107;

        public static final int emui_badge_red_dark = 2131100108;

        public static final int emui_badge_red_translucent = 2131100109;

        public static final int emui_black = 2131100110;

        public static final int emui_bottombar_icon_off = 2131100117;

        public static final int emui_bottombar_icon_off_dark = 2131100124;

        public static final int emui_bottombar_icon_off_translucent = 2131100125;

        public static final int emui_bottombar_icon_on = 2131100126;

        public static final int emui_bottombar_icon_on_dark = 2131100133;

        public static final int emui_bottombar_icon_on_translucent = 2131100134;

        public static final int emui_bottombar_text_off = 2131100141;

        public static final int emui_bottombar_text_off_dark = 2131100142;

        public static final int emui_bottombar_text_off_translucent = 2131100143;

        public static final int emui_bottombar_text_on = 2131100144;

        public static final int emui_bottombar_text_on_dark = 2131100145;

        public static final int emui_bottombar_text_on_translucent = 2131100146;

        public static final int emui_button_default = 2131100152;

        public static final int emui_button_default_dark = 2131100153;

        public static final int emui_button_default_disabled = 2131100154;

        public static final int emui_button_default_disabled_dark = 2131100155;

        public static final int emui_button_default_disabled_translucent = 2131100156;

        public static final int emui_button_default_translucent = 2131100157;

        public static final int emui_card_bg = 2131100158;

        public static final int emui_card_bg_dark = 2131100159;

        public static final int emui_card_bg_translucent = 2131100160;

        public static final int emui_center_color = 2131100164;

        public static final int emui_center_color_dark = 2131100165;

        public static final int emui_center_color_translucent = 2131100166;

        public static final int emui_clickeffic_default_color = 2131100167;

        public static final int emui_clickeffic_default_color_dark = 2131100168;

        public static final int emui_clickeffic_default_color_translucent = 2131100169;

        public static final int emui_color_1 = 2131100170;

        public static final int emui_color_10 = 2131100171;

        public static final int emui_color_10_dark = 2131100172;

        public static final int emui_color_10_translucent = 2131100173;

        public static final int emui_color_11 = 2131100174;

        public static final int emui_color_11_dark = 2131100175;

        public static final int emui_color_11_translucent = 2131100176;

        public static final int emui_color_1_dark = 2131100177;

        public static final int emui_color_1_translucent = 2131100178;

        public static final int emui_color_2 = 2131100179;

        public static final int emui_color_2_dark = 2131100180;

        public static final int emui_color_2_translucent = 2131100181;

        public static final int emui_color_3 = 2131100182;

        public static final int emui_color_3_dark = 2131100183;

        public static final int emui_color_3_translucent = 2131100184;

        public static final int emui_color_4 = 2131100185;

        public static final int emui_color_4_dark = 2131100186;

        public static final int emui_color_4_translucent = 2131100187;

        public static final int emui_color_5 = 2131100188;

        public static final int emui_color_5_dark = 2131100189;

        public static final int emui_color_5_translucent = 2131100190;

        public static final int emui_color_6 = 2131100191;

        public static final int emui_color_6_dark = 2131100192;

        public static final int emui_color_6_translucent = 2131100193;

        public static final int emui_color_7 = 2131100194;

        public static final int emui_color_7_dark = 2131100195;

        public static final int emui_color_7_translucent = 2131100196;

        public static final int emui_color_8 = 2131100197;

        public static final int emui_color_8_dark = 2131100198;

        public static final int emui_color_8_translucent = 2131100199;

        public static final int emui_color_9 = 2131100200;

        public static final int emui_color_9_dark = 2131100201;

        public static final int emui_color_9_translucent = 2131100202;

        public static final int emui_color_badge = 2131100203;

        public static final int emui_color_badge_dark = 2131100204;

        public static final int emui_color_badge_translucent = 2131100205;

        public static final int emui_color_bg = 2131100206;

        public static final int emui_color_bg_dark = 2131100207;

        public static final int emui_color_bg_floating = 2131100208;

        public static final int emui_color_bg_floating_dark = 2131100209;

        public static final int emui_color_bg_floating_translucent = 2131100210;

        public static final int emui_color_bg_translucent = 2131100211;

        public static final int emui_color_connected = 2131100212;

        public static final int emui_color_connected_dark = 2131100213;

        public static final int emui_color_connected_translucent = 2131100214;

        public static final int emui_color_divider_horizontal = 2131100215;

        public static final int emui_color_divider_horizontal_dark = 2131100216;

        public static final int emui_color_divider_horizontal_translucent = 2131100217;

        public static final int emui_color_fg = 2131100218;

        public static final int emui_color_fg_3 = 2131100231;

        public static final int emui_color_fg_3_dark = 2131100232;

        public static final int emui_color_fg_3_translucent = 2131100233;

        public static final int emui_color_fg_4 = 2131100234;

        public static final int emui_color_fg_4_dark = 2131100235;

        public static final int emui_color_fg_4_translucent = 2131100236;

        public static final int emui_color_fg_6 = 2131100240;

        public static final int emui_color_fg_6_dark = 2131100241;

        public static final int emui_color_fg_6_translucent = 2131100242;

        public static final int emui_color_fg_7 = 2131100243;

        public static final int emui_color_fg_7_dark = 2131100244;

        public static final int emui_color_fg_7_translucent = 2131100245;

        public static final int emui_color_fg_8 = 2131100246;

        public static final int emui_color_fg_8_dark = 2131100247;

        public static final int emui_color_fg_8_translucent = 2131100248;

        public static final int emui_color_fg_9 = 2131100249;

        public static final int emui_color_fg_9_dark = 2131100250;

        public static final int emui_color_fg_9_translucent = 2131100251;

        public static final int emui_color_fg_dark = 2131100252;

        public static final int emui_color_fg_inverse = 2131100253;

        public static final int emui_color_fg_inverse_dark = 2131100254;

        public static final int emui_color_fg_inverse_disable = 2131100255;

        public static final int emui_color_fg_inverse_disable_dark = 2131100256;

        public static final int emui_color_fg_inverse_disable_translucent = 2131100257;

        public static final int emui_color_fg_inverse_translucent = 2131100258;

        public static final int emui_color_fg_translucent = 2131100259;

        public static final int emui_color_gray_1 = 2131100263;

        public static final int emui_color_gray_10 = 2131100264;

        public static final int emui_color_gray_2 = 2131100265;

        public static final int emui_color_gray_3 = 2131100266;

        public static final int emui_color_gray_4 = 2131100267;

        public static final int emui_color_gray_5 = 2131100268;

        public static final int emui_color_gray_6 = 2131100269;

        public static final int emui_color_gray_7 = 2131100270;

        public static final int emui_color_gray_8 = 2131100271;

        public static final int emui_color_gray_9 = 2131100272;

        public static final int emui_color_handup = 2131100273;

        public static final int emui_color_handup_dark = 2131100274;

        public static final int emui_color_handup_translucent = 2131100275;

        public static final int emui_color_list_divider = 2131100276;

        public static final int emui_color_list_divider_dark = 2131100277;

        public static final int emui_color_list_divider_translucent = 2131100278;

        public static final int emui_color_primary = 2131100279;

        public static final int emui_color_primary_dark = 2131100280;

        public static final int emui_color_primary_translucent = 2131100281;

        public static final int emui_color_progress = 2131100282;

        public static final int emui_color_progress_dark = 2131100283;

        public static final int emui_color_progress_translucent = 2131100284;

        public static final int emui_color_secondary = 2131100285;

        public static final int emui_color_secondary_dark = 2131100286;

        public static final int emui_color_secondary_translucent = 2131100287;

        public static final int emui_color_spinner_icon = 2131100292;

        public static final int emui_color_spinner_icon_dark = 2131100293;

        public static final int emui_color_spinner_icon_translucent = 2131100294;

        public static final int emui_color_subheader_divider = 2131100298;

        public static final int emui_color_subheader_divider_dark = 2131100299;

        public static final int emui_color_subheader_divider_translucent = 2131100300;

        public static final int emui_color_tertiary = 2131100301;

        public static final int emui_color_tertiary_dark = 2131100302;

        public static final int emui_color_tertiary_translucent = 2131100303;

        public static final int emui_color_text_highlight = 2131100304;

        public static final int emui_color_text_highlight_dark = 2131100305;

        public static final int emui_color_text_highlight_translucent = 2131100306;

        public static final int emui_color_text_primary = 2131100307;

        public static final int emui_color_text_primary_dark = 2131100308;

        public static final int emui_color_text_primary_translucent = 2131100309;

        public static final int emui_color_text_secondary = 2131100310;

        public static final int emui_color_text_secondary_dark = 2131100311;

        public static final int emui_color_text_secondary_translucent = 2131100312;

        public static final int emui_color_text_tertiary = 2131100313;

        public static final int emui_color_text_tertiary_dark = 2131100314;

        public static final int emui_color_text_tertiary_translucent = 2131100315;

        public static final int emui_color_tips_bg = 2131100316;

        public static final int emui_color_tips_bg_dark = 2131100317;

        public static final int emui_color_tips_bg_translucent = 2131100318;

        public static final int emui_color_tooltips_bg = 2131100319;

        public static final int emui_color_tooltips_bg_dark = 2131100320;

        public static final int emui_color_tooltips_bg_translucent = 2131100321;

        public static final int emui_color_warning = 2131100322;

        public static final int emui_color_warning_dark = 2131100323;

        public static final int emui_color_warning_translucent = 2131100324;

        public static final int emui_control_focused = 2131100325;

        public static final int emui_control_focused_dark = 2131100326;

        public static final int emui_control_focused_translucent = 2131100330;

        public static final int emui_control_highlight = 2131100331;

        public static final int emui_control_highlight_dark = 2131100332;

        public static final int emui_control_highlight_translucent = 2131100333;

        public static final int emui_control_normal = 2131100337;

        public static final int emui_control_normal_dark = 2131100338;

        public static final int emui_control_normal_disabled = 2131100339;

        public static final int emui_control_normal_disabled_dark = 2131100340;

        public static final int emui_control_normal_disabled_translucent = 2131100341;

        public static final int emui_control_normal_translucent = 2131100342;

        public static final int emui_dialog_bg = 2131100343;

        public static final int emui_dialog_bg_dark = 2131100344;

        public static final int emui_dialog_bg_translucent = 2131100345;

        public static final int emui_end_color = 2131100346;

        public static final int emui_end_color_dark = 2131100347;

        public static final int emui_end_color_translucent = 2131100348;

        public static final int emui_fab_bg_normal = 2131100349;

        public static final int emui_fab_bg_normal_dark = 2131100350;

        public static final int emui_fab_bg_normal_translucent = 2131100351;

        public static final int emui_fab_bg_pressed = 2131100352;

        public static final int emui_fab_bg_pressed_dark = 2131100353;

        public static final int emui_fab_bg_pressed_translucent = 2131100354;

        public static final int emui_fab_icon = 2131100355;

        public static final int emui_fab_icon_dark = 2131100356;

        public static final int emui_fab_icon_end = 2131100357;

        public static final int emui_fab_icon_end_dark = 2131100358;

        public static final int emui_fab_icon_end_translucent = 2131100359;

        public static final int emui_fab_icon_start = 2131100360;

        public static final int emui_fab_icon_start_dark = 2131100361;

        public static final int emui_fab_icon_start_translucent = 2131100362;

        public static final int emui_fab_icon_translucent = 2131100363;

        public static final int emui_fab_shadow_end = 2131100364;

        public static final int emui_fab_shadow_end_dark = 2131100365;

        public static final int emui_fab_shadow_end_translucent = 2131100366;

        public static final int emui_fab_shadow_start = 2131100367;

        public static final int emui_fab_shadow_start_dark = 2131100368;

        public static final int emui_fab_shadow_start_translucent = 2131100369;

        public static final int emui_focused_color_1 = 2131100370;

        public static final int emui_focused_color_1_dark = 2131100371;

        public static final int emui_focused_color_1_translucent = 2131100372;

        public static final int emui_focused_color_2 = 2131100373;

        public static final int emui_focused_color_2_dark = 2131100374;

        public static final int emui_focused_color_2_translucent = 2131100375;

        public static final int emui_focused_color_3 = 2131100376;

        public static final int emui_focused_color_3_dark = 2131100377;

        public static final int emui_focused_color_3_translucent = 2131100378;

        public static final int emui_functional_blue = 2131100379;

        public static final int emui_functional_blue_dark = 2131100380;

        public static final int emui_functional_blue_inverse = 2131100381;

        public static final int emui_functional_blue_inverse_dark = 2131100382;

        public static final int emui_functional_blue_inverse_translucent = 2131100383;

        public static final int emui_functional_blue_translucent = 2131100384;

        public static final int emui_functional_green = 2131100385;

        public static final int emui_functional_red = 2131100386;

        public static final int emui_functional_red_dark = 2131100387;

        public static final int emui_functional_red_translucent = 2131100388;

        public static final int emui_list_separator_text = 2131100396;

        public static final int emui_list_separator_text_dark = 2131100397;

        public static final int emui_list_separator_text_translucent = 2131100398;

        public static final int emui_navigationbar_bg = 2131100412;

        public static final int emui_navigationbar_bg_blur = 2131100413;

        public static final int emui_navigationbar_bg_blur_dark = 2131100414;

        public static final int emui_navigationbar_bg_blur_translucent = 2131100415;

        public static final int emui_navigationbar_bg_dark = 2131100416;

        public static final int emui_navigationbar_bg_translucent = 2131100417;

        public static final int emui_primary = 2131100418;

        public static final int emui_primary_dark = 2131100419;

        public static final int emui_primary_inverse = 2131100420;

        public static final int emui_primary_inverse_dark = 2131100421;

        public static final int emui_primary_inverse_translucent = 2131100422;

        public static final int emui_primary_translucent = 2131100423;

        public static final int emui_selector_button_default = 2131100426;

        public static final int emui_selector_button_default_dark = 2131100427;

        public static final int emui_selector_button_default_translucent = 2131100428;

        public static final int emui_selector_color_primary = 2131100432;

        public static final int emui_selector_color_primary_dark = 2131100433;

        public static final int emui_selector_color_primary_translucent = 2131100434;

        public static final int emui_selector_color_secondary = 2131100435;

        public static final int emui_selector_color_secondary_dark = 2131100436;

        public static final int emui_selector_color_secondary_translucent = 2131100437;

        public static final int emui_selector_color_tertiary = 2131100438;

        public static final int emui_selector_color_tertiary_dark = 2131100439;

        public static final int emui_selector_color_tertiary_translucent = 2131100440;

        public static final int emui_selector_control_normal = 2131100441;

        public static final int emui_selector_control_normal_dark = 2131100442;

        public static final int emui_selector_control_normal_translucent = 2131100443;

        public static final int emui_selector_text_color_highlight = 2131100444;

        public static final int emui_selector_text_color_highlight_dark = 2131100445;

        public static final int emui_selector_text_color_highlight_translucent = 2131100446;

        public static final int emui_selector_text_primary = 2131100447;

        public static final int emui_selector_text_primary_dark = 2131100448;

        public static final int emui_selector_text_primary_disable_only = 2131100449;

        public static final int emui_selector_text_primary_disable_only_dark = 2131100450;

        public static final int emui_selector_text_primary_disable_only_translucent = 2131100451;

        public static final int emui_selector_text_primary_inverse_disable_only = 2131100452;

        public static final int emui_selector_text_primary_inverse_disable_only_dark = 2131100453;

        public static final int emui_selector_text_primary_inverse_disable_only_translucent = 2131100454;

        public static final int emui_selector_text_primary_nodisable = 2131100455;

        public static final int emui_selector_text_primary_nodisable_dark = 2131100456;

        public static final int emui_selector_text_primary_nodisable_translucent = 2131100457;

        public static final int emui_selector_text_primary_translucent = 2131100458;

        public static final int emui_selector_text_secondary = 2131100459;

        public static final int emui_selector_text_secondary_dark = 2131100460;

        public static final int emui_selector_text_secondary_nodisable = 2131100461;

        public static final int emui_selector_text_secondary_nodisable_dark = 2131100462;

        public static final int emui_selector_text_secondary_nodisable_translucent = 2131100463;

        public static final int emui_selector_text_secondary_translucent = 2131100464;

        public static final int emui_selector_text_tertiary = 2131100465;

        public static final int emui_selector_text_tertiary_dark = 2131100466;

        public static final int emui_selector_text_tertiary_translucent = 2131100467;

        public static final int emui_start_color = 2131100490;

        public static final int emui_start_color_dark = 2131100491;

        public static final int emui_start_color_translucent = 2131100492;

        public static final int emui_subtab_bg = 2131100494;

        public static final int emui_subtab_bg_blur = 2131100495;

        public static final int emui_subtab_bg_blur_dark = 2131100496;

        public static final int emui_subtab_bg_blur_translucent = 2131100497;

        public static final int emui_subtab_bg_dark = 2131100498;

        public static final int emui_subtab_bg_translucent = 2131100499;

        public static final int emui_subtab_line_on = 2131100500;

        public static final int emui_subtab_line_on_dark = 2131100501;

        public static final int emui_subtab_line_on_translucent = 2131100502;

        public static final int emui_subtab_text_off = 2131100503;

        public static final int emui_subtab_text_off_dark = 2131100504;

        public static final int emui_subtab_text_off_translucent = 2131100505;

        public static final int emui_subtab_text_on = 2131100506;

        public static final int emui_subtab_text_on_dark = 2131100507;

        public static final int emui_subtab_text_on_translucent = 2131100508;

        public static final int emui_text_alert_dialog_list_item_dark = 2131100515;

        public static final int emui_text_disabled = 2131100516;

        public static final int emui_text_disabled_dark = 2131100517;

        public static final int emui_text_disabled_translucent = 2131100518;

        public static final int emui_text_highlight_inverse = 2131100519;

        public static final int emui_text_highlight_inverse_dark = 2131100520;

        public static final int emui_text_highlight_inverse_translucent = 2131100521;

        public static final int emui_text_hint = 2131100522;

        public static final int emui_text_hint_dark = 2131100523;

        public static final int emui_text_hint_inverse = 2131100524;

        public static final int emui_text_hint_inverse_dark = 2131100525;

        public static final int emui_text_hint_inverse_translucent = 2131100526;

        public static final int emui_text_hint_translucent = 2131100527;

        public static final int emui_text_inverse_disable = 2131100528;

        public static final int emui_text_inverse_disable_dark = 2131100529;

        public static final int emui_text_inverse_disable_translucent = 2131100530;

        public static final int emui_text_primary = 2131100531;

        public static final int emui_text_primary_dark = 2131100532;

        public static final int emui_text_primary_inverse = 2131100533;

        public static final int emui_text_primary_inverse_dark = 2131100534;

        public static final int emui_text_primary_inverse_translucent = 2131100535;

        public static final int emui_text_primary_translucent = 2131100536;

        public static final int emui_text_secondary_inverse = 2131100537;

        public static final int emui_text_secondary_inverse_dark = 2131100538;

        public static final int emui_text_secondary_inverse_translucent = 2131100539;

        public static final int emui_text_tertiary_inverse = 2131100540;

        public static final int emui_text_tertiary_inverse_dark = 2131100541;

        public static final int emui_text_tertiary_inverse_translucent = 2131100542;

        public static final int emui_toast_bg = 2131100544;

        public static final int emui_toast_bg_dark = 2131100545;

        public static final int emui_toast_bg_translucent = 2131100546;

        public static final int emui_toolbar_bg = 2131100550;

        public static final int emui_toolbar_bg_blur = 2131100551;

        public static final int emui_toolbar_bg_blur_dark = 2131100552;

        public static final int emui_toolbar_bg_blur_translucent = 2131100553;

        public static final int emui_toolbar_bg_dark = 2131100554;

        public static final int emui_toolbar_bg_translucent = 2131100555;

        public static final int emui_toolbar_icon = 2131100556;

        public static final int emui_toolbar_icon_actived = 2131100557;

        public static final int emui_toolbar_icon_actived_dark = 2131100558;

        public static final int emui_toolbar_icon_actived_translucent = 2131100559;

        public static final int emui_toolbar_icon_dark = 2131100560;

        public static final int emui_toolbar_icon_pressed = 2131100561;

        public static final int emui_toolbar_icon_pressed_dark = 2131100562;

        public static final int emui_toolbar_icon_pressed_translucent = 2131100563;

        public static final int emui_toolbar_icon_translucent = 2131100564;

        public static final int emui_toolbar_text = 2131100568;

        public static final int emui_toolbar_text_actived = 2131100569;

        public static final int emui_toolbar_text_actived_dark = 2131100570;

        public static final int emui_toolbar_text_actived_translucent = 2131100571;

        public static final int emui_toolbar_text_dark = 2131100572;

        public static final int emui_toolbar_text_pressed = 2131100573;

        public static final int emui_toolbar_text_pressed_dark = 2131100574;

        public static final int emui_toolbar_text_pressed_translucent = 2131100575;

        public static final int emui_toolbar_text_translucent = 2131100576;

        public static final int emui_white = 2131100578;

        public static final int hwclickeffic_default_color_emui = 2131101004;

        public static final int hwclickeffic_default_color_emui_dark = 2131101005;

        public static final int hwid_auth_button_color_black = 2131101057;

        public static final int hwid_auth_button_color_border = 2131101058;

        public static final int hwid_auth_button_color_gray = 2131101059;

        public static final int hwid_auth_button_color_red = 2131101060;

        public static final int hwid_auth_button_color_text_black = 2131101061;

        public static final int hwid_auth_button_color_text_white = 2131101062;

        public static final int hwid_auth_button_color_white = 2131101063;

        public static final int hwprogressbar_background_color = 2131101077;

        public static final int hwprogressbar_background_color_dark = 2131101078;

        public static final int hwprogressbar_first_progress_color = 2131101080;

        public static final int hwprogressbar_first_progress_color_dark = 2131101081;

        public static final int hwprogressbar_indeterminate_color = 2131101084;

        public static final int hwprogressbar_indeterminate_color_dark = 2131101085;

        public static final int hwprogressbar_secondary_progress_color = 2131101086;

        public static final int hwprogressbar_secondary_progress_color_dark = 2131101087;

        private color() {
        }
    }

    /**
     * dimen class
     *
     */
    public static final class dimen {
        public static final int download_bar_height = 2131166283;

        public static final int download_bar_item_icon_size = 2131166284;

        public static final int download_bar_item_min_text = 2131166285;

        public static final int download_bar_item_text = 2131166286;

        public static final int emui_corner_radius_badge = 2131166361;

        public static final int emui_corner_radius_banner = 2131166362;

        public static final int emui_corner_radius_button = 2131166364;

        public static final int emui_corner_radius_button_small = 2131166365;

        public static final int emui_corner_radius_card = 2131166366;

        public static final int emui_corner_radius_checkbox = 2131166367;

        public static final int emui_corner_radius_chips = 2131166368;

        public static final int emui_corner_radius_clicked = 2131166369;

        public static final int emui_corner_radius_dialog = 2131166370;

        public static final int emui_corner_radius_grid = 2131166371;

        public static final int emui_corner_radius_icon = 2131166372;

        public static final int emui_corner_radius_inputbox = 2131166373;

        public static final int emui_corner_radius_large = 2131166374;

        public static final int emui_corner_radius_mark = 2131166375;

        public static final int emui_corner_radius_mediums = 2131166376;

        public static final int emui_corner_radius_notification = 2131166377;

        public static final int emui_corner_radius_popwindow = 2131166378;

        public static final int emui_corner_radius_progressbar = 2131166379;

        public static final int emui_corner_radius_small = 2131166380;

        public static final int emui_corner_radius_subtab = 2131166381;

        public static final int emui_corner_radius_switchbar = 2131166382;

        public static final int emui_corner_radius_toast = 2131166383;

        public static final int emui_corner_radius_toggle = 2131166384;

        public static final int emui_corner_radius_tooltips = 2131166385;

        public static final int emui_corner_radius_xlarge = 2131166386;

        public static final int emui_corner_radius_xsmal = 2131166387;

        public static final int emui_dimens_card_end = 2131166388;

        public static final int emui_dimens_card_middle = 2131166389;

        public static final int emui_dimens_card_start = 2131166390;

        public static final int emui_dimens_default_bottom_fixed = 2131166391;

        public static final int emui_dimens_default_bottom_flexible = 2131166392;

        public static final int emui_dimens_default_end = 2131166393;

        public static final int emui_dimens_default_start = 2131166394;

        public static final int emui_dimens_default_top = 2131166395;

        public static final int emui_dimens_dialog_bottom = 2131166396;

        public static final int emui_dimens_dialog_end = 2131166397;

        public static final int emui_dimens_dialog_start = 2131166398;

        public static final int emui_dimens_element_horizontal_large = 2131166399;

        public static final int emui_dimens_element_horizontal_middle = 2131166400;

        public static final int emui_dimens_element_vertical_large = 2131166401;

        public static final int emui_dimens_element_vertical_middle = 2131166402;

        public static final int emui_dimens_max_end = 2131166403;

        public static final int emui_dimens_max_start = 2131166404;

        public static final int emui_dimens_notification_end = 2131166405;

        public static final int emui_dimens_notification_start = 2131166406;

        public static final int emui_dimens_text_horizontal = 2131166407;

        public static final int emui_dimens_text_margin_fifth = 2131166408;

        public static final int emui_dimens_text_margin_fourth = 2131166409;

        public static final int emui_dimens_text_margin_primary = 2131166411;

        public static final int emui_dimens_text_margin_secondary = 2131166412;

        public static final int emui_dimens_text_margin_tertiary = 2131166413;

        public static final int emui_dimens_text_vertical = 2131166414;

        public static final int emui_disabled_alpha = 2131166415;

        public static final int emui_disabled_alpha_dark = 2131166416;

        public static final int emui_disabled_alpha_translucent = 2131166417;

        public static final int emui_divider_alpha = 2131166418;

        public static final int emui_divider_alpha_dark = 2131166419;

        public static final int emui_divider_alpha_translucent = 2131166420;

        public static final int emui_highlight_bg_alpha = 2131166427;

        public static final int emui_highlight_bg_alpha_dark = 2131166428;

        public static final int emui_highlight_bg_alpha_translucent = 2131166429;

        public static final int emui_horizontal_bolded_divider_height = 2131166430;

        public static final int emui_horizontal_divider_height = 2131166431;

        public static final int emui_master_body_1 = 2131166432;

        public static final int emui_master_body_2 = 2131166433;

        public static final int emui_master_caption_1 = 2131166434;

        public static final int emui_master_caption_2 = 2131166435;

        public static final int emui_master_display_1 = 2131166436;

        public static final int emui_master_display_2 = 2131166437;

        public static final int emui_master_display_3 = 2131166438;

        public static final int emui_master_display_4 = 2131166439;

        public static final int emui_master_display_5 = 2131166440;

        public static final int emui_master_subtitle = 2131166441;

        public static final int emui_master_title_1 = 2131166442;

        public static final int emui_master_title_2 = 2131166443;

        public static final int emui_normal_bg_alpha = 2131166444;

        public static final int emui_normal_bg_alpha_dark = 2131166445;

        public static final int emui_normal_bg_alpha_translucent = 2131166446;

        public static final int emui_primary_content_alpha = 2131166452;

        public static final int emui_primary_content_alpha_dark = 2131166453;

        public static final int emui_primary_content_alpha_translucent = 2131166454;

        public static final int emui_secondary_content_alpha = 2131166466;

        public static final int emui_secondary_content_alpha_dark = 2131166467;

        public static final int emui_secondary_content_alpha_translucent = 2131166468;

        public static final int emui_tertiary_content_alpha = 2131166469;

        public static final int emui_tertiary_content_alpha_dark = 2131166470;

        public static final int emui_tertiary_content_alpha_translucent = 2131166471;

        public static final int emui_text_size_body1 = 2131166472;

        public static final int emui_text_size_body2 = 2131166474;

        public static final int emui_text_size_body3 = 2131166476;

        public static final int emui_text_size_button1 = 2131166478;

        public static final int emui_text_size_button2 = 2131166479;

        public static final int emui_text_size_caption = 2131166481;

        public static final int emui_text_size_caption1 = 2131166482;

        public static final int emui_text_size_chart1 = 2131166484;

        public static final int emui_text_size_headline1 = 2131166486;

        public static final int emui_text_size_headline2 = 2131166487;

        public static final int emui_text_size_headline3 = 2131166488;

        public static final int emui_text_size_headline4 = 2131166489;

        public static final int emui_text_size_headline5 = 2131166490;

        public static final int emui_text_size_headline6 = 2131166491;

        public static final int emui_text_size_headline7 = 2131166493;

        public static final int emui_text_size_headline8 = 2131166495;

        public static final int emui_text_size_overline = 2131166497;

        public static final int emui_text_size_space_large = 2131166498;

        public static final int emui_text_size_space_short = 2131166499;

        public static final int emui_text_size_subtitle1 = 2131166500;

        public static final int emui_text_size_subtitle2 = 2131166501;

        public static final int emui_text_size_subtitle3 = 2131166502;

        public static final int emui_tips_bg_alpha = 2131166504;

        public static final int emui_tips_bg_alpha_dark = 2131166505;

        public static final int emui_tips_bg_alpha_translucent = 2131166506;

        public static final int hwclickeffic_default_alpha_emui = 2131167409;

        public static final int hwclickeffic_default_corner_radius_emui = 2131167410;

        public static final int hwclickeffic_default_max_rec_scale_emui = 2131167411;

        public static final int hwclickeffic_default_min_rec_scale_emui = 2131167412;

        public static final int hwclickeffic_other_alpha_emui = 2131167413;

        public static final int hwcommon_focused_path_padding = 2131167450;

        public static final int hwprogressbar_default_min_width_height = 2131167656;

        public static final int hwprogressbar_max_height = 2131167657;

        public static final int hwprogressbar_min_height = 2131167658;

        public static final int hwprogressbar_progress_height = 2131167660;

        public static final int hwtextview_text_size = 2131167866;

        public static final int interwork_10_dp = 2131168468;

        public static final int interwork_15_dp = 2131168469;

        public static final int interwork_16_dp = 2131168470;

        public static final int interwork_18_dp = 2131168471;

        public static final int interwork_1_dp = 2131168472;

        public static final int interwork_20_dp = 2131168473;

        public static final int interwork_22_dp = 2131168474;

        public static final int interwork_24_dp = 2131168475;

        public static final int interwork_25_dp = 2131168476;

        public static final int interwork_36_dp = 2131168477;

        public static final int interwork_4_dp = 2131168478;

        public static final int interwork_56_dp = 2131168479;

        public static final int interwork_64_dp = 2131168480;

        public static final int interwork_6_dp = 2131168481;

        public static final int interwork_7_dp = 2131168482;

        public static final int interwork_8_dp = 2131168483;

        public static final int interwork_text_16_sp = 2131168484;

        public static final int interwork_text_20_sp = 2131168485;

        public static final int interwork_text_9_sp = 2131168486;

        public static final int linespacing_l = 2131168517;

        public static final int linespacing_m = 2131168518;

        public static final int linespacing_s = 2131168519;

        public static final int margin_l = 2131168706;

        public static final int margin_m = 2131168707;

        public static final int margin_s = 2131168711;

        public static final int margin_xl = 2131168713;

        public static final int margin_xs = 2131168714;

        public static final int padding_l = 2131169823;

        public static final int padding_m = 2131169824;

        public static final int padding_s = 2131169825;

        public static final int padding_xl = 2131169827;

        public static final int padding_xs = 2131169828;

        public static final int radius_l = 2131169957;

        public static final int radius_m = 2131169958;

        public static final int radius_s = 2131169959;

        private dimen() {
        }
    }

    /**
     * drawable class
     *
     */
    public static final class drawable {
        public static final int alert_dialog_card = 2131230900;

        public static final int default_tapped_icon = 2131231297;

        public static final int divider = 2131231388;

        public static final int emui_horizontal_bolded_divider = 2131231631;

        public static final int emui_horizontal_bolded_divider_dark = 2131231632;

        public static final int emui_horizontal_bolded_divider_no_padding = 2131231633;

        public static final int emui_horizontal_bolded_divider_no_padding_dark = 2131231634;

        public static final int emui_horizontal_divider = 2131231635;

        public static final int emui_horizontal_divider_dark = 2131231636;

        public static final int emui_horizontal_divider_nopadding = 2131231637;

        public static final int emui_horizontal_divider_nopadding_dark = 2131231638;

        public static final int error_dialog_icon = 2131231639;

        public static final int hwid_auth_button_background = 2131232382;

        public static final int hwid_auth_button_normal = 2131232383;

        public static final int hwid_auth_button_round_black = 2131232384;

        public static final int hwid_auth_button_round_normal = 2131232385;

        public static final int hwid_auth_button_round_white = 2131232386;

        public static final int hwid_auth_button_white = 2131232387;

        public static final int hwprogressbar_bg_emui = 2131232405;

        public static final int hwprogressbar_horizontal_emui = 2131232408;

        public static final int hwprogressbar_horizontal_emui_dark = 2131232409;

        public static final int hwprogressbar_primary_emui = 2131232412;

        public static final int hwprogressbar_secondary_emui = 2131232416;

        private drawable() {
        }
    }

    /**
     * id class
     *
     */
    public static final class id {
        public static final int button_cancel = 2131362301;

        public static final int button_error_cancel = 2131362304;

        public static final int button_error_confirm = 2131362305;

        public static final int button_open = 2131362310;

        public static final int changeSizeFirst = 2131362493;

        public static final int confirm_button_progress = 2131362875;

        public static final int constraint_dialog_icon = 2131362883;

        public static final int dialog_description = 2131363224;

        public static final int dialog_error_icon = 2131363226;

        public static final int dialog_error_layout = 2131363227;

        public static final int dialog_error_reason = 2131363228;

        public static final int dialog_error_text = 2131363229;

        public static final int dialog_icon = 2131363235;

        public static final int dialog_outer_layout = 2131363241;

        public static final int dialog_tapped_layout = 2131363251;

        public static final int dialog_title = 2131363253;

        public static final int dialog_update_remind_layout = 2131363256;

        public static final int enable_service_text = 2131363490;

        public static final int fast = 2131363564;

        public static final int filledRing = 2131363625;

        public static final int hwid_button_theme_full_title = 2131364568;

        public static final int hwid_button_theme_no_title = 2131364569;

        public static final int hwid_color_policy_black = 2131364570;

        public static final int hwid_color_policy_gray = 2131364571;

        public static final int hwid_color_policy_red = 2131364572;

        public static final int hwid_color_policy_white = 2131364573;

        public static final int hwid_color_policy_white_with_border = 2131364574;

        public static final int hwid_corner_radius_large = 2131364575;

        public static final int hwid_corner_radius_medium = 2131364576;

        public static final int hwid_corner_radius_small = 2131364577;

        public static final int noRing = 2131366011;

        public static final int normal = 2131366045;

        public static final int open_button_progress = 2131366147;

        public static final int slow = 2131366920;

        public static final int text_bundle_name = 2131367531;

        public static final int text_bundle_size_label = 2131367532;

        public static final int text_bundle_version_label = 2131367533;

        public static final int text_update_user_agreement = 2131367565;

        public static final int tickRing = 2131367644;

        public static final int wait_dialog_title = 2131368133;

        public static final int waiting_layout = 2131368134;

        public static final int wrapFirst = 2131368173;

        private id() {
        }
    }

    /**
     * integer class
     *
     */
    public static final class integer {
        public static final int emui_device_type = 2131427406;

        private integer() {
        }
    }

    /**
     * layout class
     *
     */
    public static final class layout {
        public static final int activity_endisable_service = 2131558435;

        public static final int remind_update_dialog = 2131559993;

        public static final int taped_dialog = 2131560172;

        private layout() {
        }
    }

    /**
     * string class
     *
     */
    public static final class string {
        public static final int alarm_clock;

        public static final int alarm_timer;

        public static final int alert_cancel_button = 2131886271;

        public static final int alert_info_1 = 2131886272;

        public static final int alert_info_3 = 2131886273;

        public static final int alert_info_connect = 2131886274;

        public static final int alert_open_button = 2131886275;

        public static final int app_market;

        public static final int app_name = 2131886293;

        public static final int bundle_size = 2131886349;

        public static final int bundle_version = 2131886350;

        public static final int camera;

        public static final int camera_help;

        public static final int confirm = 2131886517;

        public static final int contact;

        public static final int dial;

        public static final int dial_contact1;

        public static final int dial_contact2;

        public static final int dial_contact3;

        public static final int dial_contact4;

        public static final int dial_panel;

        public static final int download_failed_error_info = 2131886945;

        public static final int emui_text_font_family_medium = 2131887195;

        public static final int emui_text_font_family_regular = 2131887196;

        public static final int flashlight;

        public static final int found_new_version = 2131887389;

        public static final int game_center;

        public static final int hms_apk_not_installed_hints = 2131888293;

        public static final int hms_bindfaildlg_message = 2131888294;

        public static final int hms_bindfaildlg_title = 2131888295;

        public static final int hms_confirm = 2131888296;

        public static final int hms_is_spoof = 2131888297;

        public static final int hms_spoof_hints = 2131888299;

        public static final int hwid_huawei_login_button_text = 2131888322;

        public static final int lifeservice;

        public static final int load_error = 2131889344;

        public static final int network_connect_1 = 2131890045;

        public static final int network_connect_2 = 2131890046;

        public static final int notepad1;

        public static final int notepad2;

        public static final int other_error_info = 2131890160;

        public static final int permission_calender = 2131890187;

        public static final int permission_calllog = 2131890188;

        public static final int permission_camera = 2131890189;

        public static final int permission_contacts = 2131890191;

        public static final int permission_list_1 = 2131890196;

        public static final int permission_list_10 = 2131890197;

        public static final int permission_list_11 = 2131890198;

        public static final int permission_list_2 = 2131890199;

        public static final int permission_list_3 = 2131890200;

        public static final int permission_list_4 = 2131890201;

        public static final int permission_list_5 = 2131890202;

        public static final int permission_list_6 = 2131890203;

        public static final int permission_list_7 = 2131890204;

        public static final int permission_list_8 = 2131890205;

        public static final int permission_list_9 = 2131890206;

        public static final int permission_location = 2131890207;

        public static final int permission_message = 2131890208;

        public static final int permission_mircophone = 2131890209;

        public static final int permission_phone = 2131890210;

        public static final int permission_phone_answer = 2131890211;

        public static final int permission_phone_call = 2131890212;

        public static final int permission_phone_continue = 2131890213;

        public static final int permission_phone_read_info = 2131890214;

        public static final int permission_physical = 2131890215;

        public static final int permission_sensors = 2131890239;

        public static final int permission_storage = 2131890240;

        public static final int permission_voicemail = 2131890241;

        public static final int phone_permission_list_1 = 2131890280;

        public static final int phone_permission_list_2 = 2131890281;

        public static final int phone_permission_list_3 = 2131890282;

        public static final int phone_permission_list_4 = 2131890283;

        public static final int phone_permission_list_5 = 2131890284;

        public static final int phoneservice;

        public static final int scanner;

        public static final int sms;

        public static final int update_cancel = 2131891080;

        public static final int update_confirm = 2131891081;

        public static final int update_error = 2131891083;

        public static final int update_user_agreement = 2131891085;

        public static final int vassistant;

        static {
            alarm_clock = 2131886269;
            alarm_timer = 2131886270;
            app_market = 2131886292;
            camera = 2131886440;
            camera_help = 2131886442;
            contact = 2131886522;
            dial = 2131886862;
            dial_contact1 = 2131886863;
            dial_contact2 = 2131886864;
            dial_contact3 = 2131886865;
            dial_contact4 = 2131886866;
            dial_panel = 2131886867;
            flashlight = 2131887377;
            game_center = 2131887393;
            lifeservice = 2131889331;
            notepad1 = 2131890084;
            notepad2 = 2131890085;
            phoneservice = 2131890287;
            scanner = 2131890490;
            sms = 2131890692;
            vassistant = 2131891140;
        }

        private string() {
        }
    }

    /**
     * style class
     *
     */
    public static final class style {
        public static final int Base_Translucent = 2131951897;

        public static final int Theme_Emui_HwProgressBar = 2131952313;

        public static final int Theme_Emui_HwTextView = 2131952325;

        public static final int Widget_Emui = 2131952615;

        public static final int Widget_Emui_HwClickEffectStyle = 2131952716;

        public static final int Widget_Emui_HwClickEffectStyle_Dark = 2131952717;

        public static final int Widget_Emui_HwClickEffectStyle_Light = 2131952718;

        public static final int Widget_Emui_HwProgressBar = 2131952841;

        public static final int Widget_Emui_HwProgressBar_Dark = 2131952842;

        public static final int Widget_Emui_HwProgressBar_FilledRing = 2131952843;

        public static final int Widget_Emui_HwProgressBar_FilledRing_Dark = 2131952844;

        public static final int Widget_Emui_HwProgressBar_FilledRing_Large = 2131952845;

        public static final int Widget_Emui_HwProgressBar_FilledRing_Large_Dark = 2131952846;

        public static final int Widget_Emui_HwProgressBar_FilledRing_Large_Light = 2131952847;

        public static final int Widget_Emui_HwProgressBar_FilledRing_Light = 2131952848;

        public static final int Widget_Emui_HwProgressBar_FilledRing_Small = 2131952849;

        public static final int Widget_Emui_HwProgressBar_FilledRing_Small_Dark = 2131952850;

        public static final int Widget_Emui_HwProgressBar_FilledRing_Small_Light = 2131952851;

        public static final int Widget_Emui_HwProgressBar_Horizontal = 2131952852;

        public static final int Widget_Emui_HwProgressBar_Horizontal_Dark = 2131952853;

        public static final int Widget_Emui_HwProgressBar_Horizontal_Light = 2131952854;

        public static final int Widget_Emui_HwProgressBar_Large = 2131952856;

        public static final int Widget_Emui_HwProgressBar_Large_Dark = 2131952857;

        public static final int Widget_Emui_HwProgressBar_Large_Light = 2131952858;

        public static final int Widget_Emui_HwProgressBar_Light = 2131952859;

        public static final int Widget_Emui_HwProgressBar_Small = 2131952860;

        public static final int Widget_Emui_HwProgressBar_Small_Dark = 2131952861;

        public static final int Widget_Emui_HwProgressBar_Small_Light = 2131952862;

        public static final int Widget_Emui_HwProgressBar_TickRing = 2131952863;

        public static final int Widget_Emui_HwProgressBar_TickRing_Dark = 2131952864;

        public static final int Widget_Emui_HwProgressBar_TickRing_Light = 2131952865;

        public static final int Widget_Emui_HwTextView = 2131952935;

        public static final int Widget_Emui_HwTextView_Dark = 2131952936;

        public static final int Widget_Emui_HwTextView_Light = 2131952937;

        public static final int Widget_Emui_HwTextView_Translucent = 2131952941;

        private style() {
        }
    }

    /**
     * styleable class
     *
     */
    public static final class styleable {
        public static final int HuaweiIdAuthButton_hwid_button_theme = 0x00000000;

        public static final int HuaweiIdAuthButton_hwid_color_policy = 0x00000001;

        public static final int HuaweiIdAuthButton_hwid_corner_radius = 0x00000002;

        public static final int HwClickEffect_hwBlurEffectEnable = 0x00000000;

        public static final int HwClickEffect_hwClickEffectAlpha = 0x00000001;

        public static final int HwClickEffect_hwClickEffectColor = 0x00000002;

        public static final int HwClickEffect_hwClickEffectCornerRadius = 0x00000003;

        public static final int HwClickEffect_hwClickEffectForceDoScaleAnim = 0x00000004;

        public static final int HwClickEffect_hwClickEffectMaxRecScale = 0x00000005;

        public static final int HwClickEffect_hwClickEffectMinRecScale = 0x00000006;

        public static final int HwProgressBar_hwFillColor = 0x00000000;

        public static final int HwProgressBar_hwFlickerColor = 0x00000001;

        public static final int HwProgressBar_hwFlickerEnable = 0x00000002;

        public static final int HwProgressBar_hwProgressBarRingTrackColor = 0x00000003;

        public static final int HwProgressBar_hwProgressBarRingType = 0x00000004;

        public static final int HwProgressBar_hwProgressBarRingWidth = 0x00000005;

        public static final int HwProgressBar_hwProgressBarTickWidth = 0x00000006;

        public static final int HwTextView_hwAutoSizeMinTextSize = 0x00000000;

        public static final int HwTextView_hwAutoSizeStepGranularity = 0x00000001;

        public static final int HwTextView_hwAutoSizeTextType = 0x00000002;

        public static final int HwTranslateAnimation_hwFromXDelta = 0x00000000;

        public static final int HwTranslateAnimation_hwFromYDelta = 0x00000001;

        public static final int HwTranslateAnimation_hwToXDelta = 0x00000002;

        public static final int HwTranslateAnimation_hwToYDelta = 0x00000003;

        public static final int[] HuaweiIdAuthButton = { R.attr.hwid_button_theme, R.attr.hwid_color_policy, R.attr.hwid_corner_radius };

        public static final int[] HwClickEffect = { R.attr.hwBlurEffectEnable, R.attr.hwClickEffectAlpha,
                R.attr.hwClickEffectColor, R.attr.hwClickEffectCornerRadius, R.attr.hwClickEffectForceDoScaleAnim,
                R.attr.hwClickEffectMaxRecScale, R.attr.hwClickEffectMinRecScale, };

        // hwFlickerColor and hwFlickerEnable have no entry in R.attr, so their ids are given directly
        public static final int[] HwProgressBar = { R.attr.hwFillColor, 2130969342, 2130969343,
                R.attr.hwProgressBarRingTrackColor, R.attr.hwProgressBarRingType, R.attr.hwProgressBarRingWidth,
                R.attr.hwProgressBarTickWidth, };

        public static final int[] HwTextView = { R.attr.hwAutoSizeMinTextSize, R.attr.hwAutoSizeStepGranularity,
                R.attr.hwAutoSizeTextType, };

        public static final int[] HwTranslateAnimation = { R.attr.hwFromXDelta, R.attr.hwFromYDelta, R.attr.hwToXDelta,
                R.attr.hwToYDelta, };

        private styleable() {
        }
    }

}
