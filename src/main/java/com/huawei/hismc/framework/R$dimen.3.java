package com.huawei.hismc.framework;

/**
 * Holds the integer IDs of this package's dimension resources. Each ID is passed to a lookup such
 * as Resources.getDimension or getDimensionPixelSize and is never a size by itself. Every field is
 * a static final int set from a literal, so it is a compile-time constant, and javac copies the
 * number into each class that reads it. If a value here changes, classes compiled against the old
 * number keep using it until they are rebuilt too.
 */
public final class R$dimen {
    /**
     * The private constructor and the final class keep this holder from being instantiated or
     * subclassed. It exists only to carry the constants.
     */
    private R$dimen() {
    }

    /**
     * IDs rise with field order but have gaps. This run ends at 2131169625 and the next field is
     * 2131169723. Code must not get one ID by adding an offset to another, or loop over a numeric
     * range and expect every number to be a listed dimension.
     */
    public static final int mtrl_snackbar_message_margin_horizontal = 2131169607;
    public static final int mtrl_snackbar_padding_horizontal = 2131169608;
    public static final int mtrl_switch_thumb_elevation = 2131169609;
    public static final int mtrl_textinput_box_corner_radius_medium = 2131169610;
    public static final int mtrl_textinput_box_corner_radius_small = 2131169611;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131169612;
    public static final int mtrl_textinput_box_stroke_width_default = 2131169613;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131169614;
    public static final int mtrl_textinput_counter_margin_start = 2131169615;
    public static final int mtrl_textinput_end_icon_margin_start = 2131169616;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131169617;
    public static final int mtrl_textinput_start_icon_margin_end = 2131169618;
    public static final int mtrl_toolbar_default_height = 2131169619;
    public static final int mtrl_tooltip_arrowSize = 2131169620;
    public static final int mtrl_tooltip_cornerSize = 2131169621;
    public static final int mtrl_tooltip_minHeight = 2131169622;
    public static final int mtrl_tooltip_minWidth = 2131169623;
    public static final int mtrl_tooltip_padding = 2131169624;
    public static final int mtrl_transition_shared_axis_slide_distance = 2131169625;
    /**
     * This is one of the gaps: 2131169723 - 2131169625 = 98 numbers with no field here. An ID
     * picked from that span is not one of this class's constants.
     */
    public static final int multi_party_call_margin_bottom = 2131169723;
    public static final int multi_select_first_line_name_view_width = 2131169728;
    public static final int nav_bar_height = 2131169754;
    /**
     * The name mentions an alpha, but the ID sits in the dimen set. It has to be read with a
     * getter that accepts a dimen resource, like every other field here.
     */
    public static final int networkErrorTipsBackgroundAlpha = 2131169761;
    public static final int new_contact_icon_size = 2131169763;
    public static final int new_contact_joined_content_margin_start = 2131169764;
    public static final int new_contact_joined_item_image_height = 2131169765;
    public static final int new_contact_joined_item_image_with = 2131169766;
    public static final int new_contact_type_layout_margin_start = 2131169767;
    public static final int no_contact_icon_size = 2131169768;
    public static final int no_contact_icon_top_margin = 2131169769;
    public static final int no_contact_layout_bottom_margin = 2131169770;
    public static final int no_contact_layout_icon_size = 2131169771;
    public static final int no_contact_split_text_margin_top = 2131169772;
    public static final int no_contacts_button_margin_split = 2131169773;
    public static final int no_contacts_empty_button_margin = 2131169774;
    public static final int no_contacts_empty_button_width = 2131169775;
    public static final int no_contacts_empty_portrait_button_height = 2131169776;
    public static final int no_contacts_empty_portrait_button_width = 2131169777;
    public static final int no_favorite_empty_button_width = 2131169778;
    public static final int no_network_item_height = 2131169779;
    public static final int notification_action_icon_size = 2131169782;
    public static final int notification_action_text_size = 2131169783;
    public static final int notification_big_circle_margin = 2131169784;
    public static final int notification_content_margin_start = 2131169785;
    public static final int notification_large_icon_height = 2131169787;
    public static final int notification_large_icon_width = 2131169788;
    public static final int notification_main_column_padding_top = 2131169789;
    public static final int notification_media_narrow_margin = 2131169790;
    public static final int notification_right_icon_size = 2131169791;
    public static final int notification_right_side_padding_top = 2131169792;
    public static final int notification_small_icon_background_padding = 2131169793;
    public static final int notification_small_icon_size_as_large = 2131169794;
    public static final int notification_subtext_size = 2131169795;
    public static final int notification_top_pad = 2131169796;
    public static final int notification_top_pad_large_text = 2131169797;
    public static final int online_search_button_margin_top = 2131169807;
    /**
     * These padding IDs are separate resources. Their order here, such as 24x before 6x, is sorted
     * by name and implies nothing about which value is larger.
     */
    public static final int padding_24x = 2131169816;
    public static final int padding_6x = 2131169821;
    public static final int padding_l = 2131169823;
    public static final int padding_m = 2131169824;
    public static final int padding_s = 2131169825;
    public static final int padding_xl = 2131169827;
    public static final int padding_xs = 2131169828;
    public static final int personify_guide_bg_radius = 2131169864;
    public static final int personify_guide_cancel_icon = 2131169865;
    public static final int personify_guide_edge_height = 2131169866;
    public static final int personify_guide_inner_margin = 2131169867;
    public static final int personify_guide_min_height = 2131169868;
    public static final int personify_guide_outer_margin = 2131169869;
    public static final int personify_guide_text_margin = 2131169870;
    public static final int personify_guide_total_height = 2131169871;
    public static final int photo_text_gap = 2131169887;
    public static final int pictureChooserDialogCancelHeight = 2131169891;
    public static final int pictureChooserDialogItemHeight = 2131169892;
    public static final int pictureChooserDialogMarginTop = 2131169893;
    public static final int pictureChooserDialogPadding = 2131169894;
    public static final int pinned_header_overlay_textview_padding_bottom = 2131169896;
    public static final int pop_layout_height = 2131169897;
    public static final int pop_margin_bottom = 2131169898;
    public static final int pop_margin_start_end = 2131169899;
    public static final int pop_padding_vertical = 2131169900;
    public static final int preview_audio_wave_line_width = 2131169909;
    public static final int profile_menu_height = 2131169917;
    public static final int profile_menu_icon_margin = 2131169918;
    public static final int profile_menu_icon_size = 2131169919;
    public static final int profile_menu_width = 2131169920;
    public static final int profile_simple_card_bg_corner = 2131169921;
    public static final int profile_simple_card_bottom = 2131169922;
    public static final int profile_simple_card_margin_bottom = 2131169923;
    public static final int profile_simple_card_margin_start = 2131169924;
    public static final int profile_simple_card_margin_total_shadow_width = 2131169925;
    public static final int profile_simple_card_photo_magic_size = 2131169926;
    public static final int profile_simple_card_photo_size = 2131169927;
    public static final int profile_simple_card_profile_header = 2131169928;
    public static final int profile_simple_card_qrcode_bottom = 2131169929;
    public static final int profile_simple_card_qrcode_size = 2131169930;
    public static final int profile_simple_card_qrcode_top = 2131169931;
    public static final int profile_simple_card_qrcode_top_magic = 2131169932;
    public static final int profile_simple_card_shadow_width = 2131169933;
    public static final int profile_simple_card_split_landscape_margin_bottom = 2131169934;
    public static final int profile_simple_card_split_landscape_profile_header = 2131169935;
    public static final int profile_simple_card_split_landscape_profile_magic = 2131169936;
    public static final int profile_simple_card_split_margin_bottom = 2131169937;
    public static final int profile_simple_card_split_margin_top = 2131169938;
    public static final int profile_simple_card_split_portrait_margin_bottom = 2131169939;
    public static final int profile_simple_header_freedom_height = 2131169940;
    public static final int profile_simple_header_normal_height = 2131169941;
    public static final int profile_simple_more_width_height = 2131169942;
    public static final int profile_simple_qrcode_double = 2131169943;
    public static final int profile_simple_qrcode_size = 2131169944;
    public static final int profile_simple_qrcode_size_magic = 2131169945;
    public static final int profile_simple_qrcode_small = 2131169946;
    public static final int progressbar_width_height = 2131169950;
    public static final int progressbar_width_height2 = 2131169951;
    public static final int radio_button_height = 2131169955;
    public static final int radio_button_width = 2131169956;
    /**
     * The l, m and s suffixes are only names. Nothing in this class ties the three radii to each
     * other, so any size relation between them comes from the resource values.
     */
    public static final int radius_l = 2131169957;
    public static final int radius_m = 2131169958;
    public static final int radius_s = 2131169959;
    public static final int raw_contact_editor_company_popup_margin_start = 2131169960;
    public static final int raw_contact_readonly_editor_externally_margin_vertical = 2131169961;
    /**
     * The eight IDs below form from/to pairs for the enter and exit side of both a start and a
     * finish. Each pair is two independent resources, and changing one endpoint leaves its partner
     * as it was.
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
    /**
     * The 1 px in the name is not stored in the field. The int is only the lookup ID, and the size
     * comes from the resource when it is read.
     */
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
    public static final int shadow_side_to_image_side_distance = 2131170054;
    public static final int shell_margin_beauty_view = 2131170114;
    public static final int single_chat_device_select_icon_size = 2131170116;
    public static final int single_chat_device_select_item_margin_start = 2131170117;
    public static final int smc_preview_audio_background_radius = 2131170157;
    /**
     * The max and min line heights are two independent resources. Nothing here keeps min at or
     * below max, so code that interpolates between them relies on the resource values keeping that
     * order.
     */
    public static final int smc_preview_audio_wave_line_height_max = 2131170163;
    public static final int smc_preview_audio_wave_line_height_min = 2131170164;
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
    /**
     * The 34dp in this name lies in the resource, not in the constant. The field holds the ID
     * 2131170203, and reading it returns whatever the resource defines.
     */
    public static final int st_create_item_padding_bottom_34dp = 2131170203;
    public static final int st_create_item_padding_top = 2131170204;
    public static final int st_dot_elevation = 2131170206;
    public static final int st_story_add_text_or_capture = 2131170366;
    public static final int st_story_bottom_padding = 2131170367;
    public static final int st_story_margin_end = 2131170371;
    public static final int st_story_margin_start = 2131170372;
    /**
     * As with other names carrying a size, these four fields hold IDs, not the 2, 3, 7 and 9 in
     * their names. For example, st_story_template_2dp is 2131170376, and only a resource lookup
     * yields its size.
     */
    public static final int st_story_template_2dp = 2131170376;
    public static final int st_story_template_3dp = 2131170377;
    public static final int st_story_template_7dp = 2131170378;
    public static final int st_story_template_9dp = 2131170379;
    public static final int st_tertiary_content_alpha = 2131170380;
    public static final int st_text_story_hot_area = 2131170381;
    public static final int st_text_story_margin_bottom = 2131170382;
    public static final int st_text_story_margin_top = 2131170383;
    public static final int st_text_story_publish_panel_bottom = 2131170384;
    public static final int st_user_story_list_name_textsize = 2131170386;
    public static final int stacking_height = 2131170584;
    public static final int stacking_shadow_margin = 2131170585;
    public static final int stacking_view_shadow_radius = 2131170586;
    public static final int status_bar_height = 2131170587;
    public static final int sticker_min_panel_height = 2131170590;
    public static final int sticker_panel_height = 2131170594;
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
    /**
     * A single max value with no matching min in this class. Any lower bound a caller applies with
     * it is set outside these constants.
     */
    public static final int stub_dialpad_fab_padding_end_max = 2131170643;
    public static final int surface_with = 2131170646;
    public static final int sweep_space_for_detail = 2131170647;
    public static final int sweep_stroke_width_for_detail = 2131170648;
    public static final int sweep_stroke_width_for_list = 2131170649;
    public static final int swipe_layout_icon_margin_start = 2131170650;
    /**
     * The test_ prefix does not change the type. These are dimen IDs like the rest, reachable and
     * read through the same lookups.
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
    public static final int textSizeBody1 = 2131170672;
    public static final int textSizeBody2 = 2131170673;
    public static final int textSizeBody3 = 2131170674;
    public static final int textSizeButton2 = 2131170675;
    public static final int textSizeHeadline4 = 2131170677;
    public static final int textSizeHeadline6 = 2131170678;
    public static final int textSizeHeadline7 = 2131170679;
    public static final int textSizeSubTitle1 = 2131170680;
    public static final int textSizeSubTitle3 = 2131170682;
    public static final int text_from_checkbox_margin_start = 2131170683;
    public static final int text_safe_padding_bottom = 2131170684;
    public static final int text_safe_padding_top = 2131170685;
    public static final int text_story_description_text_size = 2131170688;
    public static final int tile_starred_image_height = 2131170690;
    public static final int tipsBackgroundAlpha = 2131170691;
    public static final int toast_height = 2131170694;
    public static final int toast_margin_left_and_right = 2131170695;
    public static final int toast_margin_top_and_bootom = 2131170696;
    /**
     * toast_max_width and toast_min_width are separate resources. Callers that clamp between them
     * rely on the resource values keeping min at or below max.
     */
    public static final int toast_max_width = 2131170697;
    public static final int toast_min_width = 2131170698;
    public static final int tooltip_corner_radius = 2131170708;
    public static final int tooltip_horizontal_padding = 2131170709;
    public static final int tooltip_margin = 2131170710;
    /**
     * The extra offset and threshold are looked up separately. Code that compares one against the
     * other reads both through the same getter so the units match.
     */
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
    /**
     * Same pairing rule as the smc preview wave lines above. Max and min are independent resources
     * with no ordering enforced by these constants.
     */
    public static final int video_wave_line_height_max = 2131170752;
    public static final int video_wave_line_height_min = 2131170753;
    public static final int vision_setting_switch_margin_end = 2131170754;
}
