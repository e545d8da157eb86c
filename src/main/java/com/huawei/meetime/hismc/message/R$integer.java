package com.huawei.meetime.hismc.message;

/**
 * Resource IDs for integer resources, resolved with Resources.getInteger(id). The first entry,
 * 2131427328, is 0x7F0B0000, so type 0x0B holds integers here. IDs can shift whenever resources
 * are added or removed, so they must not be stored across builds.
 */
public final class R$integer {
    /**
     * The ID_ prefix is part of the resource name only. The field is still a resource ID, so any
     * code or number it stands for is the resolved integer, not 2131427328.
     */
    public static final int ID_CALLLOG_PRESS_DETAILS = 2131427328;

    public static final int ID_CALLLOG_PRESS_DIALPAD_BUTTON = 2131427329;

    public static final int ID_CALL_WITH_MEETIME = 2131427330;

    public static final int ID_CLICK_CALLLOG_MULTISIM = 2131427331;

    public static final int ID_DIALPAD_ADD_EXISTS_CONTACTS = 2131427332;

    public static final int ID_DIALPAD_CLICK_PASTE_POP_BUTTON = 2131427333;

    public static final int ID_DIALPAD_CLICK_VIDIO_CALL_BUTTON = 2131427334;

    public static final int ID_DIALPAD_NEW_CONTACT = 2131427335;

    public static final int ID_DIALPAD_PRESS_SEARCH_CONTACTS_RESULT = 2131427336;

    public static final int ID_DIALPAD_PRESS_SEARCH_EDITOR = 2131427337;

    public static final int ID_DIALPAD_PRESS_SEARCH_YELLOWPAGE_RESULT = 2131427338;

    public static final int ID_DIALPAD_SHOW_PASTE_POP_BUTTON = 2131427339;

    public static final int ID_DIAL_EMERGENCY_MEETIME_BY_CALLLOG = 2131427340;

    public static final int ID_DIAL_EMERGENCY_MEETIME_BY_DIALPAD = 2131427341;

    public static final int ID_DIAL_HARASS_INTERCEPT = 2131427342;

    public static final int ID_DIAL_PASTE = 2131427343;

    public static final int ID_DIAL_PRESS_DIALPAD_BUTTON = 2131427344;

    public static final int ID_DIAL_PRESS_MENU_BUTTON = 2131427345;

    public static final int ID_DIAL_SPEED_CALL = 2131427346;

    public static final int ID_DIAL_TYPE = 2131427347;

    public static final int ID_DIAL_USE_SIM = 2131427348;

    public static final int ID_ENTER_CALLRECORDER = 2131427349;

    public static final int ID_HICALL_DIAL_BY_SEARCH_CALL_LOG = 2131427350;

    public static final int ID_HICALL_DIAL_TYPE_VIDEO = 2131427351;

    public static final int ID_HICALL_DIAL_TYPE_VOICE = 2131427352;

    public static final int ID_LONG_ADD_BLACKLIST = 2131427353;

    public static final int ID_LONG_PRESS_SPEED_CALL = 2131427354;

    public static final int ID_PRESS_BLACK_BUTTON = 2131427355;

    public static final int ID_PRESS_MENU_BUTTON = 2131427356;

    public static final int ID_PRESS_MENU_CONTACTS = 2131427357;

    public static final int ID_PRESS_MENU_DELETE_CALLLOG = 2131427358;

    public static final int ID_SCROLL_SWITCH_DIALING_CARD = 2131427359;

    public static final int ID_SEND_MSG_DIALPAD = 2131427360;

    public static final int ID_SEND_MSG_KNOWN_NUMBER = 2131427361;

    public static final int ID_SEND_MSG_UNKNOWN_NUMBER = 2131427362;

    /**
     * VALUE_ fields are resource IDs as well. Comparing one directly with a value read elsewhere
     * only works if that value was also taken from the field rather than from getInteger.
     */
    public static final int VALUE_DIAL_TYPE_BACK = 2131427363;

    public static final int VALUE_DIAL_TYPE_CALL_LOG = 2131427364;

    public static final int VALUE_DIAL_TYPE_CONTACT_DETAIL = 2131427365;

    public static final int VALUE_DIAL_TYPE_DIALPAD = 2131427366;

    public static final int VALUE_DIAL_TYPE_SPEED = 2131427367;

    public static final int VALUE_HICALL_DIAL_TYPE_VIDEO = 2131427368;

    public static final int VALUE_HICALL_DIAL_TYPE_VOICE = 2131427369;

    public static final int abc_config_activityDefaultDur = 2131427370;

    public static final int abc_config_activityShortDur = 2131427371;

    public static final int angle_rotation_for_ltr = 2131427372;

    public static final int angle_rotation_for_rtl = 2131427373;

    public static final int app_bar_elevation_anim_duration = 2131427374;

    public static final int bottom_sheet_slide_duration = 2131427376;

    public static final int call_subject_animation_duration = 2131427377;

    public static final int cancel_button_image_alpha = 2131427378;

    public static final int conatct_detail_animation_duration = 2131427381;

    public static final int config_tooltipAnimTime = 2131427382;

    public static final int contact_eidtor_item_common_text_size = 2131427383;

    public static final int contact_eidtor_num_size = 2131427384;

    public static final int contact_eidtor_title_size = 2131427385;

    public static final int contact_list_family_name_list_size = 2131427386;

    public static final int contact_menu_textsize_simplifiedmode = 2131427387;

    /**
     * The limit is the resource's resolved value. Using this field directly as a length bound
     * would compare against a number above two billion.
     */
    public static final int contact_name_upper_limit = 2131427388;

    public static final int contact_per_screen = 2131427389;

    public static final int contact_per_screen_simplified = 2131427390;

    public static final int contact_soft_keybroad_pad_height = 2131427391;

    public static final int contact_soft_keybroad_phone_height = 2131427392;

    public static final int contact_tile_column_count_in_favorites = 2131427393;

    /**
     * The resolved value is the year. The field value is only the ID.
     */
    public static final int copyright_year = 2131427394;

    public static final int design_snackbar_text_max_lines = 2131427395;

    public static final int design_tab_indicator_anim_duration_ms = 2131427396;

    public static final int dialpad_button_text_normal_size = 2131427397;

    public static final int dialpad_button_text_size = 2131427398;

    /**
     * This resource and land_emoji_column are separate names, so the framework never swaps one for
     * the other on rotation. Whichever ID the code passes decides the value.
     */
    public static final int emoji_column = 2131427403;

    public static final int empty_column = 2131427404;

    public static final int emui_cs_menu_count = 2131427405;

    public static final int emui_device_type = 2131427406;

    public static final int filter_length_char_limit = 2131427407;

    public static final int hide_password_duration = 2131427408;

    public static final int hwanimations_hover_animation_duration = 2131427409;

    public static final int hwappbarpattern_split_menu_min_textsize = 2131427410;

    public static final int hwappbarpattern_split_menu_normal_textsize = 2131427411;

    public static final int hwappbarpattern_split_menu_textsize_step = 2131427412;

    public static final int hwappbarpattern_subtitle_min_textsize = 2131427413;

    public static final int hwappbarpattern_subtitle_normal_textsize = 2131427414;

    public static final int hwappbarpattern_title_min_textsize = 2131427415;

    public static final int hwappbarpattern_title_normal_textsize = 2131427416;

    public static final int hwappbarpattern_title_textsize_step = 2131427417;

    public static final int hwbottomnav_blur_type = 2131427418;

    public static final int hwbottomnav_icon_anim_duration = 2131427419;

    public static final int hwbottomnav_item_land_textsize = 2131427420;

    public static final int hwbottomnav_item_min_textsize = 2131427421;

    public static final int hwbottomnav_item_port_textsize = 2131427422;

    public static final int hwbottomnav_text_stepgranularity = 2131427423;

    public static final int hwbottomnavigationview_blur_type_with_dark_mask = 2131427424;

    public static final int hwbottomnavigationview_blur_type_with_gray_mask = 2131427425;

    public static final int hwbottomnavigationview_icon_anim_duration = 2131427426;

    public static final int hwbottomnavigationview_item_land_textsize = 2131427427;

    public static final int hwbottomnavigationview_item_min_textsize = 2131427428;

    public static final int hwbottomnavigationview_space_thread = 2131427429;

    public static final int hwbottomnavigationview_text_stepgranularity = 2131427430;

    public static final int hwbutton_single_line = 2131427431;

    public static final int hwcheckbox_animation_duration = 2131427432;

    public static final int hwcheckbox_inner_animation_duration = 2131427433;

    public static final int hwcolumnsystem_cs_bottomsheet_count = 2131427434;

    public static final int hwcolumnsystem_cs_bottomsheet_max_count = 2131427435;

    public static final int hwcolumnsystem_cs_bubble_count = 2131427436;

    public static final int hwcolumnsystem_cs_bubble_max_count = 2131427437;

    public static final int hwcolumnsystem_cs_button_count = 2131427438;

    public static final int hwcolumnsystem_cs_button_max_count = 2131427439;

    public static final int hwcolumnsystem_cs_card_button_count = 2131427440;

    public static final int hwcolumnsystem_cs_card_button_max_count = 2131427441;

    public static final int hwcolumnsystem_cs_card_count = 2131427442;

    public static final int hwcolumnsystem_cs_card_double_button_count = 2131427443;

    public static final int hwcolumnsystem_cs_card_double_button_max_count = 2131427444;

    public static final int hwcolumnsystem_cs_card_max_count = 2131427445;

    public static final int hwcolumnsystem_cs_content_count = 2131427446;

    public static final int hwcolumnsystem_cs_content_max_count = 2131427447;

    public static final int hwcolumnsystem_cs_double_button_count = 2131427448;

    public static final int hwcolumnsystem_cs_double_button_max_count = 2131427449;

    public static final int hwcolumnsystem_cs_large_bottomtab_count = 2131427450;

    public static final int hwcolumnsystem_cs_large_bottomtab_max_count = 2131427451;

    public static final int hwcolumnsystem_cs_large_toolbar_count = 2131427452;

    public static final int hwcolumnsystem_cs_large_toolbar_max_count = 2131427453;

    public static final int hwcolumnsystem_cs_lower_large_dialog_count = 2131427454;

    public static final int hwcolumnsystem_cs_lower_large_dialog_max_count = 2131427455;

    public static final int hwcolumnsystem_cs_lower_small_dialog_count = 2131427456;

    public static final int hwcolumnsystem_cs_lower_small_dialog_max_count = 2131427457;

    public static final int hwcolumnsystem_cs_menu_count = 2131427458;

    public static final int hwcolumnsystem_cs_menu_max_count = 2131427459;

    public static final int hwcolumnsystem_cs_small_bottomtab_count = 2131427460;

    public static final int hwcolumnsystem_cs_small_bottomtab_max_count = 2131427461;

    public static final int hwcolumnsystem_cs_small_toolbar_count = 2131427462;

    public static final int hwcolumnsystem_cs_small_toolbar_max_count = 2131427463;

    public static final int hwcolumnsystem_cs_toast_count = 2131427464;

    public static final int hwcolumnsystem_cs_toast_max_count = 2131427465;

    public static final int hwcolumnsystem_cs_total_count = 2131427466;

    public static final int hwcolumnsystem_cs_upper_large_dialog_count = 2131427467;

    public static final int hwcolumnsystem_cs_upper_large_dialog_max_count = 2131427468;

    public static final int hwcolumnsystem_cs_upper_small_dialog_count = 2131427469;

    public static final int hwcolumnsystem_cs_upper_small_dialog_max_count = 2131427470;

    public static final int hwfab_demo_scale_duration = 2131427471;

    public static final int hwprogressbar_background_ring_alpha = 2131427472;

    public static final int hwprogressbar_comet_range_degrees = 2131427473;

    public static final int hwprogressbar_comet_tail_count = 2131427474;

    public static final int hwprogressbar_duration = 2131427475;

    public static final int hwprogressbar_ring_alpha = 2131427476;

    public static final int hwradiobutton_animation_duration = 2131427477;

    public static final int hwradiobutton_touch_scale_duration = 2131427478;

    public static final int hwsubtab_bg_blur_type = 2131427479;

    public static final int hwswitch_animation_duration = 2131427480;

    public static final int hwswitch_inner_2_l_duration = 2131427481;

    public static final int hwswitch_inner_2_r_duration = 2131427482;

    public static final int ic_im_ellipsis_loading_duration_desc = 2131427483;

    public static final int ic_im_private_group_placeholder_duration_asc = 2131427484;

    public static final int ic_im_private_group_placeholder_duration_desc = 2131427485;

    public static final int ic_im_private_group_placeholder_duration_pause = 2131427486;

    public static final int image_column = 2131427487;

    public static final int land_emoji_column = 2131427488;

    public static final int land_image_column = 2131427489;

    public static final int m3_btn_anim_delay_ms = 2131427490;

    public static final int m3_btn_anim_duration_ms = 2131427491;

    public static final int m3_card_anim_delay_ms = 2131427492;

    public static final int m3_card_anim_duration_ms = 2131427493;

    public static final int m3_chip_anim_duration = 2131427494;

    /**
     * The number in the name is not the field's value, and the real duration comes from
     * getInteger. Sorting is by string, which is why _1000 sits between _100 and _150.
     */
    public static final int m3_sys_motion_duration_100 = 2131427495;

    public static final int m3_sys_motion_duration_1000 = 2131427496;

    public static final int m3_sys_motion_duration_150 = 2131427497;

    public static final int m3_sys_motion_duration_200 = 2131427498;

    public static final int m3_sys_motion_duration_250 = 2131427499;

    public static final int m3_sys_motion_duration_300 = 2131427500;

    public static final int m3_sys_motion_duration_350 = 2131427501;

    public static final int m3_sys_motion_duration_400 = 2131427502;

    public static final int m3_sys_motion_duration_450 = 2131427503;

    public static final int m3_sys_motion_duration_50 = 2131427504;

    public static final int m3_sys_motion_duration_500 = 2131427505;

    public static final int m3_sys_motion_duration_550 = 2131427506;

    public static final int m3_sys_motion_duration_600 = 2131427507;

    public static final int m3_sys_motion_duration_700 = 2131427508;

    public static final int m3_sys_motion_duration_800 = 2131427509;

    public static final int m3_sys_motion_duration_900 = 2131427510;

    public static final int m3_sys_motion_path = 2131427511;

    public static final int material_motion_duration_long_1 = 2131427512;

    public static final int material_motion_duration_long_2 = 2131427513;

    public static final int material_motion_duration_medium_1 = 2131427514;

    public static final int material_motion_duration_medium_2 = 2131427515;

    public static final int material_motion_duration_short_1 = 2131427516;

    public static final int material_motion_duration_short_2 = 2131427517;

    public static final int material_motion_path = 2131427518;

    public static final int mtrl_badge_max_character_count = 2131427519;

    public static final int mtrl_btn_anim_delay_ms = 2131427520;

    public static final int mtrl_btn_anim_duration_ms = 2131427521;

    public static final int mtrl_calendar_header_orientation = 2131427522;

    public static final int mtrl_calendar_selection_text_lines = 2131427523;

    public static final int mtrl_calendar_year_selector_span = 2131427524;

    public static final int mtrl_card_anim_delay_ms = 2131427525;

    public static final int mtrl_card_anim_duration_ms = 2131427526;

    public static final int mtrl_chip_anim_duration = 2131427527;

    public static final int mtrl_tab_indicator_anim_duration_ms = 2131427528;

    /**
     * These three are resource IDs, not the View.GONE, INVISIBLE or VISIBLE constants. They must
     * be resolved before being compared with View.getVisibility() or passed to setVisibility().
     */
    public static final int mtrl_view_gone = 2131427529;

    public static final int mtrl_view_invisible = 2131427530;

    public static final int mtrl_view_visible = 2131427531;

    public static final int prefs_cat_order_export = 2131427536;

    public static final int prefs_cat_order_import = 2131427537;

    public static final int prefs_order_export_to_sd_card = 2131427538;

    public static final int prefs_order_export_to_sd_card_divider = 2131427539;

    public static final int prefs_order_export_to_sim = 2131427540;

    public static final int prefs_order_export_to_sim1 = 2131427541;

    public static final int prefs_order_export_to_sim1_divider = 2131427542;

    public static final int prefs_order_export_to_sim2 = 2131427543;

    public static final int prefs_order_export_to_sim2_divider = 2131427544;

    public static final int prefs_order_export_to_sim_divider = 2131427545;

    public static final int prefs_order_import_from_btooth = 2131427546;

    public static final int prefs_order_import_from_btooth_divider = 2131427547;

    public static final int prefs_order_import_from_qq = 2131427548;

    public static final int prefs_order_import_from_sd_card = 2131427549;

    public static final int prefs_order_import_from_sd_card_divider = 2131427550;

    public static final int prefs_order_import_from_sim = 2131427551;

    public static final int prefs_order_import_from_sim1 = 2131427552;

    public static final int prefs_order_import_from_sim1_divider = 2131427553;

    public static final int prefs_order_import_from_sim2 = 2131427554;

    public static final int prefs_order_import_from_sim2_divider = 2131427555;

    public static final int prefs_order_import_from_sim_divider = 2131427556;

    public static final int prefs_order_import_from_wlan = 2131427557;

    public static final int prefs_order_import_from_wlan_divider = 2131427558;

    public static final int prefs_order_share = 2131427559;

    /**
     * The pic and words limits are resolved values. Min and max are separate resources, so nothing
     * here keeps min at or below max.
     */
    public static final int rc_report_evidence_pic_max_num = 2131427560;

    public static final int rc_report_evidence_words_max_length = 2131427561;

    public static final int rc_report_evidence_words_min_length = 2131427562;

    public static final int rotate_phone_anim_duration = 2131427563;

    public static final int search_editor_char_limit = 2131427564;

    public static final int send_anim_duration = 2131427565;

    public static final int show_password_duration = 2131427566;

    public static final int slide_animation_duration = 2131427567;

    public static final int slide_camera_animation_duration = 2131427568;

    public static final int snippet_length_before_tokenize = 2131427569;

    public static final int status_bar_notification_info_maxnum = 2131427575;

    public static final int vm_icon_placeholder = 2131427579;

    /**
     * The port is the resolved integer, and this field is 0x7F0B00FC, entry 252 of the integer
     * type. Passing the field itself as a port would fall outside the 0–65535 range.
     */
    public static final int voip_server_port = 2131427580;

    /**
     * Constants holder only; it is never instantiated.
     */
    private R$integer() {
    }
}
