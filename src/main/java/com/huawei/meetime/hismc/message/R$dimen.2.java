package com.huawei.meetime.hismc.message;

/**
 * Holds the integer IDs of dimension resources for this package. Each field is a key into the
 * app's resource table, not a size in pixels or dp. Callers pass it to a Resources lookup such as
 * getDimension or getDimensionPixelSize to get the actual measurement for the current
 * configuration.
 */
public final class R$dimen {
    /**
     * Every field is a static final int initialised with a constant, so the Java compiler copies
     * the number into each class that reads it. If an ID changes, the classes using it must be
     * recompiled, or they will keep looking up the old number.
     */
    public static final int bottom_smc_input_panel_height = 2131165491;
    public static final int calibrate_dot_radius = 2131165519;
    public static final int calibrate_dot_to_border_offset = 2131165520;
    public static final int calibrate_line_end_y = 2131165521;
    public static final int calibrate_line_end_y_pad = 2131165522;
    public static final int calibrate_line_start_y = 2131165523;
    public static final int calibrate_line_start_y_pad = 2131165524;
    public static final int compass_dial_base_radius = 2131165659;
    public static final int compass_dial_radius = 2131165661;
    /**
     * Names are kept exactly as they appear in the resource definitions, mixed styles included.
     * Renaming a field here without renaming the resource breaks every lookup that uses it.
     */
    public static final int emui_dimens_default_end = 2131166393;
    public static final int emui_text_size_body3 = 2131166476;
    public static final int hiad_16_dp = 2131166867;
    public static final int hiad_4_dp = 2131166897;
    public static final int im_chat_margin_12dp = 2131167953;
    public static final int im_chat_margin_16dp = 2131167956;
    public static final int im_chat_margin_8dp = 2131167976;
    public static final int im_chat_message_forward_send_button_height = 2131167991;
    public static final int im_chat_message_item_smc_padding = 2131167994;
    public static final int im_message_chat_item_width_largest = 2131168184;
    public static final int im_message_chat_msg_preview_margin = 2131168204;
    public static final int im_message_main_menu_more_image_paddingStart = 2131168284;
    public static final int im_message_setting_switch_padding_end = 2131168306;
    public static final int margin_m = 2131168707;
    public static final int margin_s = 2131168711;
    public static final int raw_contact_readonly_editor_externally_margin_vertical = 2131169961;
    /**
     * The rc_activity_* entries come in start and finish sets, each with enter and exit from and
     * to deltas. Code that reads one of a set usually reads its partners, so keep the eight names
     * aligned if any of them is renamed.
     */
    public static final int rc_activity_finish_open_enter_from_x_delta = 2131169962;
    public static final int rc_activity_finish_open_enter_to_x_delta = 2131169963;
    public static final int rc_activity_finish_open_exit_from_x_delta = 2131169964;
    public static final int rc_activity_finish_open_exit_to_x_delta = 2131169965;
    public static final int rc_activity_start_open_enter_from_x_delta = 2131169966;
    public static final int rc_activity_start_open_enter_to_x_delta = 2131169967;
    public static final int rc_activity_start_open_exit_from_x_delta = 2131169968;
    public static final int rc_activity_start_open_exit_to_x_delta = 2131169969;
    public static final int rc_red_dot_padding_top = 2131169970;
    public static final int rc_report_1_px = 2131169971;
    public static final int rc_report_add_pic_radius = 2131169972;
    public static final int rc_report_add_pic_size = 2131169973;
    public static final int rc_report_add_shape_size = 2131169974;
    public static final int rc_report_setting_title_max_width = 2131169975;
    public static final int rc_report_submit_btn_margin = 2131169976;
    public static final int rc_report_submit_btn_padding = 2131169977;
    public static final int rc_report_submit_btn_radius = 2131169978;
    public static final int rc_report_submit_btn_size_height = 2131169979;
    public static final int rc_report_words_edit_view_height = 2131169980;
    public static final int rc_top_notification_height = 2131169981;
    public static final int rc_top_notification_img_height = 2131169982;
    public static final int rc_top_notification_margin = 2131169983;
    public static final int rc_top_notification_text_height = 2131169984;
    public static final int rcs_call_log_important_width = 2131169985;
    public static final int rcs_call_log_list_item_padding_between_icon_and_text = 2131169986;
    public static final int rcs_call_log_list_item_svg_icon_width = 2131169987;
    public static final int rcs_call_log_list_item_third_line_default_width_land = 2131169988;
    public static final int recent_call_header_width = 2131169989;
    public static final int recent_call_type_icon_margin_end = 2131169990;
    public static final int recent_hicall_avatar_diameter = 2131169991;
    public static final int recent_hicall_avatar_margin_horizontal = 2131169992;
    public static final int recent_hicall_name_margin_horizontal = 2131169993;
    public static final int reminder_contact_split_bar_height = 2131170023;
    public static final int report_image_item_margin = 2131170025;
    public static final int scan_button_margin_bottom = 2131170034;
    public static final int scan_touch_flight_margin_bottom = 2131170035;
    public static final int scrollbar_hot_zone_save_min_width = 2131170036;
    public static final int scrollbar_hot_zone_save_min_width_with_surface = 2131170037;
    public static final int searchLayout_height = 2131170038;
    public static final int search_empty_layout_margin_top = 2131170039;
    public static final int search_guide_tablerow1_margin_start = 2131170040;
    public static final int search_guide_tablerow2_margin_start = 2131170041;
    public static final int search_list_item_header_text_padding_bottom = 2131170042;
    public static final int search_list_item_header_text_padding_top = 2131170043;
    public static final int search_view_height = 2131170044;
    public static final int search_view_padding_start = 2131170046;
    public static final int secondary_action_hot_zone_width = 2131170047;
    public static final int select_icon_area_size = 2131170051;
    public static final int send_button_height_40dp = 2131170052;
    public static final int send_button_width_192dp = 2131170053;
    public static final int shadow_side_to_image_side_distance = 2131170054;
    public static final int share_app_name_text_size = 2131170055;
    public static final int share_atomic_form_width = 2131170056;
    public static final int share_atomic_service_height = 2131170057;
    public static final int share_atomic_service_preview_padding = 2131170058;
    public static final int share_atomic_service_width = 2131170059;
    public static final int share_atomic_service_width_wide = 2131170060;
    public static final int share_card_image_height = 2131170061;
    public static final int share_card_image_height_long = 2131170062;
    public static final int share_card_image_width = 2131170063;
    public static final int share_card_layout_height = 2131170064;
    public static final int share_card_layout_height_long = 2131170065;
    public static final int share_card_layout_width = 2131170066;
    public static final int share_care_bg_radius = 2131170067;
    public static final int share_care_img_edit_bg = 2131170068;
    public static final int share_fa_image_height = 2131170069;
    public static final int share_fa_image_width = 2131170070;
    public static final int share_music_card_height = 2131170071;
    public static final int share_music_card_play_diff = 2131170072;
    public static final int share_music_card_reply_bottom_margin = 2131170073;
    public static final int share_music_card_reply_bottom_play_diff = 2131170074;
    public static final int share_music_card_reply_bottom_width = 2131170075;
    public static final int share_music_card_top_margin = 2131170076;
    public static final int share_music_card_width = 2131170077;
    public static final int share_music_header_height = 2131170078;
    public static final int share_music_image_height = 2131170079;
    public static final int share_music_image_height_reply_bottom = 2131170080;
    public static final int share_music_image_width = 2131170081;
    public static final int share_music_image_width_reply_bottom = 2131170082;
    public static final int share_product_card_height = 2131170083;
    public static final int share_product_card_preview_height = 2131170084;
    public static final int share_product_image_height = 2131170085;
    public static final int share_product_image_preview_height = 2131170086;
    public static final int share_product_image_preview_width = 2131170087;
    public static final int share_product_image_width = 2131170088;
    public static final int share_product_reply_image_height = 2131170089;
    public static final int share_product_reply_image_width = 2131170090;
    public static final int share_reply_bottom_radius = 2131170091;
    /**
     * The 1x2 and 2x2 card heights are separate resources. A caller choosing between them picks an
     * ID, not a multiplier, so the second height is not derived from the first.
     */
    public static final int share_service_card_1x2_height = 2131170097;
    public static final int share_service_card_2x2_height = 2131170098;
    public static final int share_service_card_max_length = 2131170099;
    public static final int share_short_video_card_height = 2131170100;
    public static final int share_short_video_card_preview_height = 2131170101;
    public static final int share_short_video_card_preview_width = 2131170102;
    public static final int share_short_video_card_reply_item_width = 2131170103;
    public static final int share_short_video_card_width = 2131170104;
    public static final int share_short_video_reply_bottom_height = 2131170105;
    public static final int share_short_video_reply_bottom_width = 2131170106;
    public static final int share_shortvideo_icon_dimen = 2131170107;
    public static final int share_web_image_height = 2131170109;
    public static final int share_web_image_stroke_width = 2131170110;
    public static final int share_web_image_width = 2131170111;
    public static final int share_webcard_cotent_size = 2131170112;
    public static final int share_webcard_title_size = 2131170113;
    public static final int shell_margin_beauty_view = 2131170114;
    public static final int single_chat_at_device_dialog_width = 2131170115;
    public static final int single_chat_device_select_icon_size = 2131170116;
    public static final int single_chat_device_select_item_margin_start = 2131170117;
    public static final int smc_bubble_tips_20dp = 2131170141;
    public static final int smc_bubble_tips_58dp = 2131170142;
    public static final int smc_hiad_234_dp = 2131170143;
    public static final int smc_hiad_469_dp = 2131170144;
    public static final int smc_notification_button_height = 2131170145;
    public static final int smc_notification_button_size = 2131170146;
    public static final int smc_notification_button_text_height = 2131170147;
    public static final int smc_notification_card_height = 2131170148;
    public static final int smc_notification_icon_width = 2131170149;
    public static final int smc_notification_line_spacing_extra = 2131170150;
    public static final int smc_notification_message_size = 2131170151;
    public static final int smc_notification_name_height = 2131170152;
    public static final int smc_notification_name_width = 2131170153;
    public static final int smc_notification_time_height = 2131170154;
    public static final int smc_notification_time_width = 2131170155;
    public static final int smc_notification_title_size = 2131170156;
    public static final int smc_preview_audio_background_radius = 2131170157;
    public static final int smc_preview_audio_height = 2131170158;
    public static final int smc_preview_audio_text_height = 2131170159;
    public static final int smc_preview_audio_text_max_width = 2131170160;
    public static final int smc_preview_audio_text_width = 2131170161;
    public static final int smc_preview_audio_top_and_bottom_margin = 2131170162;
    /**
     * The max and min wave line heights are two independent resources. Nothing in this class
     * enforces that one is larger; any such ordering comes from the stored values.
     */
    public static final int smc_preview_audio_wave_line_height_max = 2131170163;
    public static final int smc_preview_audio_wave_line_height_min = 2131170164;
    public static final int space_ad_big_image_default_height = 2131170166;
    public static final int space_ad_download_height = 2131170167;
    public static final int space_ad_download_width_max = 2131170168;
    public static final int space_ad_download_width_min = 2131170169;
    public static final int space_ad_flag_height = 2131170170;
    public static final int space_ad_icon_padding = 2131170171;
    public static final int split_line_height_for_recent = 2131170173;
    public static final int split_line_left_marging_for_recent = 2131170174;
    public static final int split_line_right_marging_for_recent = 2131170175;
    public static final int split_line_width_for_recent = 2131170176;
    public static final int splitscreen_actionbartitle_size = 2131170177;
    public static final int st_create_add_item_margin_start = 2131170187;
    public static final int st_create_avatar_layout_size = 2131170188;
    public static final int st_create_avatar_name_margin_top = 2131170189;
    public static final int st_create_avatar_name_width = 2131170190;
    public static final int st_create_avatar_size = 2131170191;
    public static final int st_create_badge_view_layout_size = 2131170192;
    public static final int st_create_badge_view_margin_start = 2131170193;
    public static final int st_create_badge_view_margin_top = 2131170194;
    public static final int st_create_badge_view_size = 2131170195;
    public static final int st_create_beta_icon_height = 2131170196;
    public static final int st_create_beta_icon_margin_bottom = 2131170197;
    public static final int st_create_beta_icon_margin_start = 2131170198;
    public static final int st_create_beta_icon_width = 2131170199;
    public static final int st_create_border_ring_width = 2131170200;
    public static final int st_create_item_margin_horizontal = 2131170201;
    public static final int st_create_item_padding_bottom = 2131170202;
    public static final int st_create_item_padding_bottom_34dp = 2131170203;
    public static final int st_create_item_padding_top = 2131170204;
    public static final int st_dot_elevation = 2131170206;
    public static final int st_story_add_text_or_capture = 2131170366;
    public static final int st_story_bottom_padding = 2131170367;
    public static final int st_story_margin_end = 2131170371;
    public static final int st_story_margin_start = 2131170372;
    public static final int st_story_template_2dp = 2131170376;
    public static final int st_story_template_3dp = 2131170377;
    public static final int st_story_template_7dp = 2131170378;
    public static final int st_story_template_9dp = 2131170379;
    /**
     * This alpha is stored as a dimension resource and shares the same int ID type as every size
     * here. The Resources method the caller uses decides how the stored value is read.
     */
    public static final int st_tertiary_content_alpha = 2131170380;
    public static final int st_text_story_hot_area = 2131170381;
    public static final int st_text_story_margin_bottom = 2131170382;
    public static final int st_text_story_margin_top = 2131170383;
    public static final int st_text_story_publish_panel_bottom = 2131170384;
    public static final int st_user_story_list_name_textsize = 2131170386;
    public static final int stacking_height = 2131170584;
    public static final int stacking_shadow_margin = 2131170585;
    public static final int stacking_view_shadow_radius = 2131170586;
    /**
     * status_bar_height here is a resource of this package. It is looked up like the other fields
     * and is not read from the system window insets.
     */
    public static final int status_bar_height = 2131170587;
    public static final int sticker_category_panel_height = 2131170589;
    public static final int sticker_min_panel_height = 2131170590;
    public static final int sticker_navigation_dots_height = 2131170591;
    public static final int sticker_navigation_item_height = 2131170592;
    public static final int sticker_navigation_item_width = 2131170593;
    public static final int sticker_panel_height = 2131170594;
    /**
     * The _land variant is a separate ID. A caller that wants a landscape value must choose this
     * field itself; the resource system does not swap one field's ID for another.
     */
    public static final int sticker_panel_height_land = 2131170595;
    public static final int story_comment_box_height_circle = 2131170596;
    public static final int story_comment_box_height_world = 2131170597;
    public static final int story_image_border_width = 2131170598;
    public static final int strager_request_name_top_margin = 2131170599;
    public static final int stranger_add_to_contacts_bg_radius = 2131170600;
    public static final int stranger_add_to_contacts_edge_height = 2131170601;
    public static final int stranger_add_to_contacts_inner_margin = 2131170602;
    public static final int stranger_add_to_contacts_min_height = 2131170603;
    public static final int stranger_add_to_contacts_outer_margin = 2131170604;
    public static final int stranger_add_to_contacts_padding = 2131170605;
    public static final int stranger_add_to_contacts_text_margin = 2131170606;
    public static final int stranger_add_to_contacts_total_height = 2131170607;
    public static final int stranger_contact_button_width = 2131170608;
    public static final int stranger_contact_edittext_height = 2131170609;
    public static final int stranger_contact_forward_arrow_size = 2131170610;
    public static final int stranger_contact_layout_margin = 2131170611;
    public static final int stranger_contact_padding = 2131170612;
    public static final int stranger_contact_request_view_radius = 2131170613;
    public static final int stranger_contact_setting_subheader_height = 2131170614;
    public static final int stranger_contact_side_margin = 2131170615;
    public static final int stranger_contact_text_size = 2131170616;
    public static final int stranger_contact_title_text_size = 2131170617;
    public static final int stranger_contact_top_margin = 2131170618;
    public static final int stranger_contact_view_corner_radius = 2131170619;
    public static final int stranger_profile_bottom_margin = 2131170620;
    public static final int stranger_read_all_press_selector_width = 2131170621;
    public static final int stranger_recommend_avatar_length = 2131170622;
    public static final int stranger_recommend_banner_button_end_margin = 2131170623;
    public static final int stranger_recommend_banner_button_height = 2131170624;
    public static final int stranger_recommend_banner_button_top_margin = 2131170625;
    public static final int stranger_recommend_banner_top_margin = 2131170626;
    public static final int stranger_recommend_bottom_margin = 2131170627;
    public static final int stranger_recommend_button_height = 2131170628;
    public static final int stranger_recommend_item_height = 2131170629;
    public static final int stranger_recommend_tip_bottom_margin = 2131170630;
    public static final int stranger_recommend_top_margin = 2131170631;
    public static final int stranger_recommend_type_margin = 2131170632;
    public static final int stranger_request_blacklist_text_margin = 2131170633;
    public static final int stranger_request_button_margin = 2131170634;
    public static final int stranger_request_image_height = 2131170635;
    public static final int stranger_request_image_width = 2131170636;
    public static final int stranger_request_message_max_height = 2131170637;
    public static final int stranger_request_message_padding_horizontal = 2131170638;
    public static final int stranger_request_message_padding_vertical = 2131170639;
    public static final int stranger_request_message_side_margin = 2131170640;
    public static final int stranger_request_message_top_margin = 2131170641;
    public static final int stranger_request_textsize = 2131170642;
    public static final int stub_dialpad_fab_padding_end_max = 2131170643;
    public static final int surface_with = 2131170646;
    public static final int sweep_space_for_detail = 2131170647;
    public static final int sweep_stroke_width_for_detail = 2131170648;
    public static final int sweep_stroke_width_for_list = 2131170649;
    public static final int swipe_layout_icon_margin_start = 2131170650;
    public static final int swipe_layout_options_intermediate_margin = 2131170651;
    public static final int swipe_layout_options_max_view_dimen = 2131170652;
    public static final int swipe_layout_wrapper_end = 2131170653;
    public static final int swipe_layout_wrapper_start = 2131170654;
    /**
     * The test_* names are ordinary entries with IDs in the same sequence as the rest, and lookups
     * treat them exactly like any other field.
     */
    public static final int test_dimen = 2131170656;
    public static final int test_mtrl_calendar_day_cornerSize = 2131170657;
    public static final int test_navigation_bar_active_item_max_width = 2131170658;
    public static final int test_navigation_bar_active_item_min_width = 2131170659;
    public static final int test_navigation_bar_active_text_size = 2131170660;
    public static final int test_navigation_bar_elevation = 2131170661;
    public static final int test_navigation_bar_height = 2131170662;
    public static final int test_navigation_bar_icon_size = 2131170663;
    public static final int test_navigation_bar_item_max_width = 2131170664;
    public static final int test_navigation_bar_item_min_width = 2131170665;
    public static final int test_navigation_bar_label_padding = 2131170666;
    public static final int test_navigation_bar_shadow_height = 2131170667;
    public static final int test_navigation_bar_text_size = 2131170668;
    public static final int textMarginVertical = 2131170671;
    /**
     * Text sizes are dimension resources too. getDimension returns them already scaled to pixels,
     * so passing the result to a setter that expects sp scales it a second time.
     */
    public static final int textSizeBody1 = 2131170672;
    public static final int textSizeBody2 = 2131170673;
    public static final int textSizeBody3 = 2131170674;
    public static final int textSizeButton2 = 2131170675;
    public static final int textSizeCaption = 2131170676;
    public static final int textSizeHeadline4 = 2131170677;
    public static final int textSizeHeadline6 = 2131170678;
    public static final int textSizeHeadline7 = 2131170679;
    public static final int textSizeSubTitle1 = 2131170680;
    public static final int textSizeSubTitle3 = 2131170682;
    public static final int text_from_checkbox_margin_start = 2131170683;
    public static final int text_safe_padding_bottom = 2131170684;
    public static final int text_safe_padding_top = 2131170685;
    public static final int text_story_description_text_size = 2131170688;
    /**
     * The _dummy entry is still a normal resource ID, and deleting it breaks any lookup that names
     * it.
     */
    public static final int thread_list_msg_contact_name_dummy = 2131170689;
    public static final int tile_starred_image_height = 2131170690;
    /**
     * As with st_tertiary_content_alpha, the value behind this ID is read through whichever
     * Resources method the caller uses.
     */
    public static final int tipsBackgroundAlpha = 2131170691;
    public static final int tips_pop_margin_bottom = 2131170692;
    public static final int tips_pop_margin_start_end = 2131170693;
    public static final int toast_height = 2131170694;
    public static final int toast_margin_left_and_right = 2131170695;
    public static final int toast_margin_top_and_bootom = 2131170696;
    public static final int toast_max_width = 2131170697;
    public static final int toast_min_width = 2131170698;
    public static final int tooltip_corner_radius = 2131170708;
    public static final int tooltip_horizontal_padding = 2131170709;
    public static final int tooltip_margin = 2131170710;
    public static final int tooltip_precise_anchor_extra_offset = 2131170711;
    public static final int tooltip_precise_anchor_threshold = 2131170712;
    public static final int tooltip_vertical_padding = 2131170713;
    public static final int tooltip_y_offset_non_touch = 2131170714;
    public static final int tooltip_y_offset_touch = 2131170715;
    public static final int unfold_image_width = 2131170720;
    public static final int upsdk_margin_l = 2131170721;
    public static final int upsdk_margin_m = 2131170722;
    public static final int upsdk_margin_xs = 2131170723;
    public static final int upsdk_master_body_2 = 2131170724;
    public static final int upsdk_master_subtitle = 2131170725;
    public static final int video_ringtone_button_height = 2131170735;
    public static final int video_ringtone_button_margin = 2131170736;
    public static final int video_ringtone_button_max_width = 2131170737;
    public static final int video_ringtone_card_height = 2131170738;
    public static final int video_ringtone_card_margin = 2131170739;
    public static final int video_ringtone_checking_icon_size = 2131170740;
    public static final int video_ringtone_init_bg_size = 2131170741;
    public static final int video_ringtone_item_width = 2131170742;
    public static final int video_ringtone_play_icon_size = 2131170748;
    public static final int video_ringtone_replace_btn_height = 2131170749;
    public static final int video_ringtone_text_padding = 2131170750;
    public static final int video_ringtone_uploading_height = 2131170751;
    public static final int video_wave_line_height_max = 2131170752;
    public static final int video_wave_line_height_min = 2131170753;
    public static final int vision_setting_switch_margin_end = 2131170754;
    public static final int weibo_footer_more_view_height = 2131170822;
    public static final int weibo_icon_size = 2131170823;
    public static final int weibo_index_icon_size = 2131170824;

    /**
     * Private so the class cannot be instantiated; all access goes through the static fields.
     */
    private R$dimen() {
    }
}
