package com.huawei.meetime.hismc.message;

/**
 * Resource ID constants for this package. Each value is an int that must match the entry of the
 * same name in the app's compiled resource table, because view lookups pass these numbers, not the
 * names. The fields are static final ints, so javac copies their values into every class that
 * reads them. If an ID changes, every class that uses it must be recompiled, or it keeps the old
 * number.
 */
public final class R$id {

    /**
     * Android resource IDs follow the 0xPPTTEEEE layout. Here 0x7f0a093d splits into package byte
     * 0x7f, type byte 0x0a and entry 0x093d. Every constant in this class shares the 0x7f0a
     * prefix, so only the low 16 bits tell them apart. All values stay below 0x80000000, so each
     * fits in a positive Java int.
     */
    public static final int hiad_ar_main_image = 0x7f0a093d;

    /**
     * Entries are listed in ascending value and alphabetical order. This neighbour sits one above
     * the previous field (0x093e after 0x093d), but that spacing is not guaranteed across the
     * class.
     */
    public static final int hiad_arrow = 0x7f0a093e;

    public static final int hiad_arrow_layout = 0x7f0a093f;

    public static final int hiad_banner_ad = 0x7f0a0940;

    public static final int hiad_banner_close_button = 0x7f0a0941;

    public static final int hiad_banner_image_1 = 0x7f0a0942;

    public static final int hiad_banner_image_2 = 0x7f0a0943;

    public static final int hiad_banner_layout_1 = 0x7f0a0944;

    public static final int hiad_banner_layout_2 = 0x7f0a0945;

    public static final int hiad_btn_non_wifi_play = 0x7f0a0946;

    public static final int hiad_btn_play_or_pause = 0x7f0a0947;

    public static final int hiad_btn_skip = 0x7f0a0948;

    public static final int hiad_cb_sound = 0x7f0a0949;

    public static final int hiad_choice_view = 0x7f0a094a;

    public static final int hiad_choices_icon = 0x7f0a094b;

    public static final int hiad_click_arrow = 0x7f0a094c;

    public static final int hiad_click_arrow_layout = 0x7f0a094d;

    public static final int hiad_click_phone_jpg = 0x7f0a094e;

    public static final int hiad_click_swipe_desc = 0x7f0a094f;

    public static final int hiad_click_swipe_string = 0x7f0a0950;

    public static final int hiad_click_twist_desc = 0x7f0a0951;

    public static final int hiad_click_twist_string = 0x7f0a0952;

    public static final int hiad_closed_hint = 0x7f0a0953;

    public static final int hiad_count_progress = 0x7f0a0954;

    public static final int hiad_feedback_horizional_ll_wrapper = 0x7f0a0955;

    /**
     * Names are case-sensitive. This one ends in an upper-case "List" and must be referenced
     * exactly as spelled, since the field name is the resource entry name.
     */
    public static final int hiad_feedback_horizontal_List = 0x7f0a0956;

    public static final int hiad_feedback_rl = 0x7f0a0957;

    public static final int hiad_feedback_vertical_feedback_List = 0x7f0a0958;

    public static final int hiad_feedback_vertical_ll_wrapper = 0x7f0a0959;

    public static final int hiad_feedback_wrapper = 0x7f0a095a;

    public static final int hiad_full_logo_region = 0x7f0a095b;

    public static final int hiad_full_mode_logo = 0x7f0a095c;

    public static final int hiad_id_video_surface_view = 0x7f0a095d;

    public static final int hiad_id_video_texture_view = 0x7f0a095e;

    public static final int hiad_id_video_view = 0x7f0a095f;

    public static final int hiad_iv_preview_video = 0x7f0a0960;

    public static final int hiad_linked_video_view = 0x7f0a0961;

    public static final int hiad_loading_dialog_content_tv = 0x7f0a0962;

    public static final int hiad_logo_container = 0x7f0a0963;

    public static final int hiad_logo_stub = 0x7f0a0964;

    public static final int hiad_media_name = 0x7f0a0965;

    public static final int hiad_mute_icon = 0x7f0a0966;

    public static final int hiad_native_video_control_panel = 0x7f0a0967;

    public static final int hiad_native_video_ctrl_panel = 0x7f0a0968;

    public static final int hiad_non_wifi_alert_msg = 0x7f0a0969;

    public static final int hiad_open_app_nomore_remind = 0x7f0a096a;

    public static final int hiad_open_app_tips = 0x7f0a096b;

    public static final int hiad_pb_buffering = 0x7f0a096c;

    public static final int hiad_permissions_dialog_child_tv = 0x7f0a096d;

    public static final int hiad_permissions_dialog_content_lv = 0x7f0a096e;

    public static final int hiad_permissions_dialog_content_title_tv = 0x7f0a096f;

    public static final int hiad_permissions_dialog_parent_tv = 0x7f0a0970;

    public static final int hiad_phone_jpg = 0x7f0a0971;

    public static final int hiad_pps_view_store_click_event = 0x7f0a0972;

    public static final int hiad_pro_arrow = 0x7f0a0973;

    public static final int hiad_pro_desc = 0x7f0a0974;

    public static final int hiad_pro_desc_layout = 0x7f0a0975;

    public static final int hiad_pro_layout = 0x7f0a0976;

    public static final int hiad_rl_non_wifi_alert = 0x7f0a0977;

    public static final int hiad_scanning_view = 0x7f0a0978;

    public static final int hiad_skip_text = 0x7f0a0979;

    public static final int hiad_splash_pro_view = 0x7f0a097a;

    public static final int hiad_splash_swipe_click_view = 0x7f0a097b;

    public static final int hiad_splash_swipe_view = 0x7f0a097c;

    public static final int hiad_splash_twist_click_view = 0x7f0a097d;

    public static final int hiad_splash_twist_view = 0x7f0a097e;

    public static final int hiad_swipe_click_layout = 0x7f0a097f;

    public static final int hiad_swipe_desc = 0x7f0a0980;

    public static final int hiad_swipe_layout = 0x7f0a0981;

    public static final int hiad_swipe_string = 0x7f0a0982;

    public static final int hiad_twist_click_layout = 0x7f0a0983;

    public static final int hiad_twist_desc = 0x7f0a0984;

    public static final int hiad_twist_layout = 0x7f0a0985;

    public static final int hiad_twist_string = 0x7f0a0986;

    public static final int hiad_view_adchoice = 0x7f0a0987;

    public static final int hiad_view_adchoice_wrapper = 0x7f0a0988;

    /**
     * Field names are kept exactly as they appear in the resource entries. Changing one here alone
     * would break the link to the resource of that name.
     */
    public static final int hiad_whythisad_horizional_ll_wrapper = 0x7f0a0989;

    public static final int hiad_whythisad_horizontal_List = 0x7f0a098a;

    public static final int hiad_whythisad_vertical_feedback_List = 0x7f0a098b;

    public static final int hiad_whythisad_vertical_ll_wrapper = 0x7f0a098c;

    public static final int hiad_whythisad_wrapper = 0x7f0a098d;

    /**
     * The values are not contiguous. The previous field is 0x7f0a098d and this one is 0x7f0a0996,
     * a step of 9. Code must never derive one ID from another by adding or subtracting.
     */
    public static final int hicall_beidou_privacy = 0x7f0a0996;

    public static final int hicall_button_layout = 0x7f0a0998;

    public static final int hicall_contact_name = 0x7f0a099e;

    public static final int hicall_contacts_avatar = 0x7f0a09a4;

    public static final int hicall_detail_divider_slender = 0x7f0a09aa;

    public static final int hicall_device_show_fragment = 0x7f0a09ab;

    public static final int hicall_devices_avatar = 0x7f0a09ac;

    public static final int hicall_empty_layout = 0x7f0a09b0;

    public static final int hicall_empty_title = 0x7f0a09b1;

    public static final int hicall_european_contact_tips_layout = 0x7f0a09b4;

    public static final int hicall_guide_content = 0x7f0a09c3;

    public static final int hicall_guide_layout = 0x7f0a09c4;

    public static final int hicall_guide_text = 0x7f0a09c5;

    public static final int hicall_icon = 0x7f0a09c8;

    public static final int hicall_icon_call = 0x7f0a09c9;

    public static final int hicall_icon_voice = 0x7f0a09ca;

    public static final int hicall_interworking_dialog_detail = 0x7f0a09eb;

    public static final int hicall_item_header_select_all_view = 0x7f0a09f0;

    public static final int hicall_item_header_text = 0x7f0a09f1;

    public static final int hicall_item_header_view = 0x7f0a09f2;

    public static final int hicall_mpc_button = 0x7f0a09f4;

    public static final int hicall_number_select_list = 0x7f0a09f6;

    public static final int hicall_phone_icon = 0x7f0a0a00;

    public static final int hicall_phone_layout = 0x7f0a0a01;

    public static final int hicall_phone_number = 0x7f0a0a03;

    public static final int hicall_phone_number_selection_divider = 0x7f0a0a0e;

    public static final int hicall_pinned_header_text = 0x7f0a0a10;

    public static final int hicall_pinned_header_view = 0x7f0a0a11;

    public static final int hicall_protocol_change_dialog_text = 0x7f0a0a18;

    public static final int hicall_remark_name = 0x7f0a0a1e;

    public static final int hicall_search = 0x7f0a0a21;

    public static final int hicall_search_result_list = 0x7f0a0a22;

    public static final int hicall_setting_interworking_title = 0x7f0a0a25;

    public static final int hicall_setting_interworking_warning = 0x7f0a0a26;

    public static final int hicall_sms_button = 0x7f0a0a2d;

    public static final int hicall_tips_network_click_layout = 0x7f0a0a31;

    public static final int hicall_tips_network_layout = 0x7f0a0a32;

    public static final int hicall_try = 0x7f0a0a33;

    public static final int hicall_video_action = 0x7f0a0a34;

    public static final int hicall_video_button = 0x7f0a0a35;

    public static final int hicall_video_ringtone_tip_description = 0x7f0a0a37;

    public static final int hicall_voice_action = 0x7f0a0a39;

    public static final int hicall_voice_button = 0x7f0a0a3a;

    public static final int hicontact_icon = 0x7f0a0a3b;

    public static final int hicontact_type_icon = 0x7f0a0a3c;

    public static final int hicontact_type_layout = 0x7f0a0a3d;

    public static final int hicontacts_tab_calls = 0x7f0a0a3f;

    public static final int hicontacts_tab_contact = 0x7f0a0a40;

    /**
     * Short generic names such as this one share the same flat namespace as the prefixed ones. Two
     * entries with the same name cannot exist in one R$id class, so each name maps to exactly one
     * value.
     */
    public static final int hidden = 0x7f0a0a41;

    public static final int hide_my_post_switch = 0x7f0a0a43;

    public static final int hide_their_post_switch = 0x7f0a0a44;

    public static final int hint = 0x7f0a0a5d;

    public static final int hint_background = 0x7f0a0a5e;

    public static final int hint_image = 0x7f0a0a5f;

    public static final int hint_text = 0x7f0a0a61;

    public static final int hisearch_result_text = 0x7f0a0a62;

    public static final int hisearch_thread_layout = 0x7f0a0a63;

    public static final int hisearch_thread_result_recycler_view = 0x7f0a0a64;

    public static final int hisearch_thread_result_sub_header = 0x7f0a0a65;

    public static final int home = 0x7f0a0a67;

    public static final int honorRequest = 0x7f0a0a69;

    public static final int horizontal_only = 0x7f0a0a6a;

    public static final int hot_tip_button = 0x7f0a0a6b;

    public static final int hover_checked = 0x7f0a0a6c;

    public static final int hover_unchecked = 0x7f0a0a6d;

    public static final int hpb_loading = 0x7f0a0a6e;

    public static final int hplv_loadingView = 0x7f0a0a6f;

    public static final int hs_device_corner_spacer = 0x7f0a0a70;

    public static final int hs_device_type_badge = 0x7f0a0a71;

    public static final int hs_group_chat_avatar = 0x7f0a0a72;

    public static final int hs_group_chat_content = 0x7f0a0a73;

    public static final int hs_group_chat_name = 0x7f0a0a74;

    public static final int hs_group_chat_time = 0x7f0a0a75;

    public static final int hs_iv_chat_portrait = 0x7f0a0a76;

    public static final int hs_iv_message = 0x7f0a0a77;

    public static final int hs_iv_video = 0x7f0a0a78;

    public static final int hs_iv_voice = 0x7f0a0a79;

    public static final int hs_story_ring = 0x7f0a0a7a;

    public static final int hs_tv_content = 0x7f0a0a7b;

    public static final int hs_tv_name = 0x7f0a0a7c;

    public static final int hw_column_ll = 0x7f0a0a7d;

    public static final int hw_fab = 0x7f0a0a7e;

    public static final int hw_pay = 0x7f0a0a80;

    public static final int hw_tool_bar = 0x7f0a0a81;

    public static final int hwadvancednumberpicker_decrement = 0x7f0a0a83;

    public static final int hwadvancednumberpicker_increment = 0x7f0a0a84;

    public static final int hwadvancednumberpicker_input = 0x7f0a0a85;

    public static final int hwadvancednumberpicker_textview = 0x7f0a0a86;

    public static final int hwappbarpattern_cancel_icon = 0x7f0a0a88;

    public static final int hwappbarpattern_cancel_icon_container = 0x7f0a0a89;

    public static final int hwappbarpattern_favorites_icon = 0x7f0a0a8a;

    public static final int hwappbarpattern_favorites_icon_container = 0x7f0a0a8b;

    /**
     * These four button IDs happen to be consecutive (0x0a8c to 0x0a8f). They must still be looked
     * up by name, because later resource builds may place other entries between them.
     */
    public static final int hwappbarpattern_imagebutton1 = 0x7f0a0a8c;

    public static final int hwappbarpattern_imagebutton2 = 0x7f0a0a8d;

    public static final int hwappbarpattern_imagebutton3 = 0x7f0a0a8e;

    public static final int hwappbarpattern_imagebutton4 = 0x7f0a0a8f;

    /**
     * Field names are used as given and must match the resource entry names exactly, including
     * their spelling.
     */
    public static final int hwappbarpattern_layout_cancle_icon = 0x7f0a0a90;

    public static final int hwappbarpattern_layout_favorites_icon = 0x7f0a0a91;

    public static final int hwappbarpattern_layout_item = 0x7f0a0a92;

    public static final int hwappbarpattern_layout_logo_icon = 0x7f0a0a93;

    public static final int hwappbarpattern_layout_menu_icon = 0x7f0a0a94;

    public static final int hwappbarpattern_layout_navigation_icon = 0x7f0a0a95;

    public static final int hwappbarpattern_layout_ok_icon = 0x7f0a0a96;

    public static final int hwappbarpattern_layout_third_icon = 0x7f0a0a97;

    public static final int hwappbarpattern_logo_icon = 0x7f0a0a98;

    public static final int hwappbarpattern_logo_icon_container = 0x7f0a0a99;

    public static final int hwappbarpattern_menu_icon = 0x7f0a0a9a;

    public static final int hwappbarpattern_menu_icon_container = 0x7f0a0a9b;

    public static final int hwappbarpattern_navigation_icon = 0x7f0a0a9c;

    public static final int hwappbarpattern_navigation_icon_container = 0x7f0a0a9d;

    public static final int hwappbarpattern_ok_icon = 0x7f0a0a9e;

    public static final int hwappbarpattern_ok_icon_container = 0x7f0a0a9f;

    public static final int hwappbarpattern_right_buttons_layout = 0x7f0a0aa0;

    public static final int hwappbarpattern_right_texts = 0x7f0a0aa1;

    public static final int hwappbarpattern_right_texts_layout = 0x7f0a0aa2;

    public static final int hwappbarpattern_spinner = 0x7f0a0aa3;

    public static final int hwappbarpattern_spinner_container = 0x7f0a0aa4;

    public static final int hwappbarpattern_subtab = 0x7f0a0aa5;

    public static final int hwappbarpattern_subtab_container = 0x7f0a0aa6;

    public static final int hwappbarpattern_subtitle = 0x7f0a0aa7;

    public static final int hwappbarpattern_third_icon = 0x7f0a0aa8;

    public static final int hwappbarpattern_third_icon_container = 0x7f0a0aa9;

    public static final int hwappbarpattern_title = 0x7f0a0aaa;

    public static final int hwappbarpattern_title_container = 0x7f0a0aab;

    public static final int hwdatepicker_checkbox = 0x7f0a0aac;

    public static final int hwdatepicker_day = 0x7f0a0aad;

    public static final int hwdatepicker_dialog_button_layout = 0x7f0a0aae;

    public static final int hwdatepicker_dialog_content_layout = 0x7f0a0aaf;

    public static final int hwdatepicker_dialog_date_picker = 0x7f0a0ab0;

    public static final int hwdatepicker_dialog_layout = 0x7f0a0ab1;

    public static final int hwdatepicker_dialog_negative_btn = 0x7f0a0ab2;

    public static final int hwdatepicker_dialog_positive_btn = 0x7f0a0ab3;

    public static final int hwdatepicker_dialog_split_line = 0x7f0a0ab4;

    public static final int hwdatepicker_dialog_title = 0x7f0a0ab5;

    public static final int hwdatepicker_dialog_title_layout = 0x7f0a0ab6;

    public static final int hwdatepicker_lunar = 0x7f0a0ab7;

    public static final int hwdatepicker_lunar_or_western = 0x7f0a0ab8;

    public static final int hwdatepicker_month = 0x7f0a0ab9;

    public static final int hwdatepicker_pickers = 0x7f0a0aba;

    public static final int hwdatepicker_pickers_Layout = 0x7f0a0abb;

    public static final int hwdatepicker_switch_button = 0x7f0a0abc;

    public static final int hwdatepicker_year = 0x7f0a0abd;

    public static final int hwedittext_edit = 0x7f0a0ad1;

    public static final int hwedittext_edit_code_instantiate = 0x7f0a0ad2;

    public static final int hwedittext_error_layout_linear = 0x7f0a0ad3;

    public static final int hwedittext_icon = 0x7f0a0ad4;

    public static final int hwedittext_text_assist = 0x7f0a0ad5;

    public static final int hwfab_expand_menu_button = 0x7f0a0ad6;

    public static final int hwfab_label = 0x7f0a0ad7;

    public static final int hwid_button_theme_full_title = 0x7f0a0ad8;

    public static final int hwid_button_theme_no_title = 0x7f0a0ad9;

    public static final int hwid_color_policy_black = 0x7f0a0ada;

    public static final int hwid_color_policy_gray = 0x7f0a0adb;

    public static final int hwid_color_policy_red = 0x7f0a0adc;

    public static final int hwid_color_policy_white = 0x7f0a0add;

    public static final int hwid_color_policy_white_with_border = 0x7f0a0ade;

    public static final int hwid_corner_radius_large = 0x7f0a0adf;

    public static final int hwid_corner_radius_medium = 0x7f0a0ae0;

    public static final int hwid_corner_radius_small = 0x7f0a0ae1;

    /**
     * Another jump in numbering: the previous field is 0x7f0a0ae1 and this one is 0x7f0a0b20, a
     * step of 63. Any table indexed by ID offset would fail here, so use a map or a switch on the
     * constants instead.
     */
    public static final int hwoverscrolllayout = 0x7f0a0b20;

    public static final int hwrecyclerview_visible_flag = 0x7f0a0b21;

    public static final int hwsearchview_back_button = 0x7f0a0b22;

    public static final int hwsearchview_barcode_button = 0x7f0a0b23;

    public static final int hwsearchview_intelligent_button = 0x7f0a0b24;

    public static final int hwsearchview_search_bar = 0x7f0a0b25;

    public static final int hwsearchview_search_linear = 0x7f0a0b26;

    public static final int hwsearchview_search_plate_container = 0x7f0a0b27;

    public static final int hwsearchview_search_src_icon = 0x7f0a0b28;

    public static final int hwsearchview_search_text_button = 0x7f0a0b29;

    public static final int hwsearchview_spinner = 0x7f0a0b2a;

    public static final int hwsearchview_start_title = 0x7f0a0b2b;

    public static final int hwsearchview_voice_button = 0x7f0a0b2c;

    public static final int hwsubheader_action_right = 0x7f0a0b2d;

    public static final int hwsubheader_action_right_container = 0x7f0a0b2e;

    public static final int hwsubheader_guide_horizontal = 0x7f0a0b2f;

    public static final int hwsubheader_header = 0x7f0a0b30;

    public static final int hwsubheader_icon_left = 0x7f0a0b31;

    public static final int hwsubheader_layout_background = 0x7f0a0b32;

    public static final int hwsubheader_left_container = 0x7f0a0b33;

    public static final int hwsubheader_more_arrow = 0x7f0a0b34;

    public static final int hwsubheader_more_arrow_container = 0x7f0a0b35;

    public static final int hwsubheader_more_container = 0x7f0a0b36;

    public static final int hwsubheader_more_text = 0x7f0a0b37;

    public static final int hwsubheader_progress_right = 0x7f0a0b38;

    public static final int hwsubheader_recyclerview = 0x7f0a0b39;

    public static final int hwsubheader_right_container = 0x7f0a0b3a;

    /**
     * The numbered icon IDs (1 to 3) are consecutive at present (0x0b3b to 0x0b3d). Iterating over
     * them should still use an explicit array of the three constants rather than a base value plus
     * an index.
     */
    public static final int hwsubheader_right_icon1 = 0x7f0a0b3b;

    public static final int hwsubheader_right_icon2 = 0x7f0a0b3c;

    public static final int hwsubheader_right_icon3 = 0x7f0a0b3d;

    public static final int hwsubheader_right_icon_container = 0x7f0a0b3e;

    public static final int hwsubheader_space = 0x7f0a0b3f;

    public static final int hwsubheader_space_before = 0x7f0a0b40;

    public static final int hwsubheader_spinner_left = 0x7f0a0b41;

    public static final int hwsubheader_spinner_right = 0x7f0a0b42;

    public static final int hwsubheader_title_description = 0x7f0a0b43;

    public static final int hwsubheader_title_left = 0x7f0a0b44;

    public static final int hwsubheader_title_left_container = 0x7f0a0b45;

    public static final int hwsubheader_view_guide = 0x7f0a0b46;

    public static final int hwsubtab_function_icon = 0x7f0a0b47;

    public static final int hwsubtab_view_container = 0x7f0a0b48;

    public static final int hwtimepicker = 0x7f0a0b49;

    public static final int hwtimepicker_ampm = 0x7f0a0b4a;

    public static final int hwtimepicker_button_layout = 0x7f0a0b4b;

    public static final int hwtimepicker_hour = 0x7f0a0b4c;

    public static final int hwtimepicker_layout = 0x7f0a0b4d;

    public static final int hwtimepicker_ll = 0x7f0a0b4e;

    public static final int hwtimepicker_minute = 0x7f0a0b4f;

    public static final int hwtimepicker_negative_btn = 0x7f0a0b50;

    public static final int hwtimepicker_positive_btn = 0x7f0a0b51;

    public static final int hwtimepicker_title = 0x7f0a0b52;

    public static final int hwtimepicker_title_layout = 0x7f0a0b53;

    public static final int hwtoolbar = 0x7f0a0b54;

    /**
     * Same rule as the other numbered groups: the icon1 to icon3 values currently run 0x0b55,
     * 0x0b56, 0x0b57, but only the named constants are reliable.
     */
    public static final int hwtoolbar_icon1 = 0x7f0a0b55;

    public static final int hwtoolbar_icon2 = 0x7f0a0b56;

    public static final int hwtoolbar_icon3 = 0x7f0a0b57;

    public static final int ic_foot_data_range = 0x7f0a0b58;

    public static final int ic_foot_icon_health = 0x7f0a0b59;

    public static final int ic_foot_text_health = 0x7f0a0b5a;

    public static final int ic_icon_health = 0x7f0a0b5b;

    public static final int ic_im_toolbar_voice_hint_wave_view = 0x7f0a0b5c;

    /**
     * The previous field is 0x7f0a0b5c and this one is 0x7f0a0b6b, so values between neighbours
     * here are not all in this class. A lookup from an unknown int must not assume it falls inside
     * this set.
     */
    public static final int ic_public_fail = 0x7f0a0b6b;

    public static final int ic_sleep_data_range = 0x7f0a0b6c;

    public static final int ic_text_health = 0x7f0a0b6e;

    /**
     * Because the values are compile-time constants, they can be used as case labels in a switch.
     * Each label must be unique, and that holds here since no two fields share a value.
     */
    public static final int icon = 0x7f0a0b70;

    public static final int icon_background = 0x7f0a0b71;

    public static final int icon_black = 0x7f0a0b72;

    public static final int icon_call_type = 0x7f0a0b73;

    public static final int icon_group = 0x7f0a0b75;

    public static final int icon_mydynamics = 0x7f0a0b76;

    public static final int icon_pay = 0x7f0a0b77;

    public static final int icon_settings = 0x7f0a0b78;

    public static final int icon_sim = 0x7f0a0b79;

    /**
     * The previous field is 0x7f0a0b79 and this one is 0x7f0a0b7f, a step of 6. Ordering by value
     * matches ordering by name, but the distance between adjacent entries varies.
     */
    public static final int id_birth = 0x7f0a0b7f;

    public static final int id_datePicker = 0x7f0a0b80;

    public static final int id_story_toolbar = 0x7f0a0b81;

    public static final int id_vid_story_tool = 0x7f0a0b82;

    public static final int id_vid_tool = 0x7f0a0b83;

    public static final int ignore = 0x7f0a0b85;

    public static final int ignoreRequest = 0x7f0a0b86;

    public static final int ignore_all_item = 0x7f0a0b87;

    public static final int ignore_all_menu_container = 0x7f0a0b88;

    public static final int im_chat_action = 0x7f0a0b89;

    public static final int im_chat_bottom_extensions_container = 0x7f0a0b8a;

    public static final int im_chat_cl_reply_parent = 0x7f0a0b8b;

    public static final int im_chat_comment_message_title = 0x7f0a0b8c;

    public static final int im_chat_comment_text_view = 0x7f0a0b8d;

    public static final int im_chat_content_sv = 0x7f0a0b8e;

    public static final int im_chat_disable_mask = 0x7f0a0b8f;

    public static final int im_chat_full_screen_view_stub = 0x7f0a0b90;

    public static final int im_chat_function_bt_container = 0x7f0a0b91;

    public static final int im_chat_join_multipart_call_members = 0x7f0a0b92;

    public static final int im_chat_join_multipart_call_title = 0x7f0a0b93;

    public static final int im_chat_merge_forward_preview = 0x7f0a0b94;

    public static final int im_chat_merge_forward_preview_recyclerview = 0x7f0a0b95;

    public static final int im_chat_merge_forward_preview_scrollbar = 0x7f0a0b96;

    public static final int im_chat_message_forward_send_btn = 0x7f0a0b97;

    public static final int im_chat_message_forward_send_btn_layout = 0x7f0a0b98;

    public static final int im_chat_message_hint_cover = 0x7f0a0b99;

    public static final int im_chat_message_item_card_action_btn = 0x7f0a0b9a;

    public static final int im_chat_message_item_card_action_btn_sec = 0x7f0a0b9b;

    public static final int im_chat_message_item_card_area = 0x7f0a0b9c;

    public static final int im_chat_message_item_convert_text_view = 0x7f0a0b9d;

    public static final int im_chat_message_item_divider = 0x7f0a0b9e;

    public static final int im_chat_message_item_forward_bottom_title = 0x7f0a0b9f;

    public static final int im_chat_message_item_forward_content = 0x7f0a0ba0;

    public static final int im_chat_message_item_forward_divider = 0x7f0a0ba1;

    public static final int im_chat_message_item_forward_title = 0x7f0a0ba2;

    public static final int im_chat_message_item_image_view = 0x7f0a0ba3;

    public static final int im_chat_message_item_js_container = 0x7f0a0ba4;

    public static final int im_chat_message_item_margin_spacer = 0x7f0a0ba5;

    public static final int im_chat_message_item_new_message_content = 0x7f0a0ba6;

    public static final int im_chat_message_item_new_message_left_divider = 0x7f0a0ba7;

    public static final int im_chat_message_item_new_message_right_divider = 0x7f0a0ba8;

    public static final int im_chat_message_item_new_message_view = 0x7f0a0ba9;

    public static final int im_chat_message_item_red_packet = 0x7f0a0baa;

    public static final int im_chat_message_item_red_packet_main = 0x7f0a0bab;

    public static final int im_chat_message_item_reply_audio = 0x7f0a0bac;

    public static final int im_chat_message_item_reply_audio_view = 0x7f0a0bad;

    public static final int im_chat_message_item_reply_body = 0x7f0a0bae;

    public static final int im_chat_message_item_reply_divider = 0x7f0a0baf;

    public static final int im_chat_message_item_reply_emoji_image = 0x7f0a0bb0;

    public static final int im_chat_message_item_reply_emoji_view = 0x7f0a0bb1;

    public static final int im_chat_message_item_reply_file_name = 0x7f0a0bb2;

    public static final int im_chat_message_item_reply_file_photo = 0x7f0a0bb3;

    public static final int im_chat_message_item_reply_file_size = 0x7f0a0bb4;

    public static final int im_chat_message_item_reply_file_view = 0x7f0a0bb5;

    public static final int im_chat_message_item_reply_http_content = 0x7f0a0bb6;

    public static final int im_chat_message_item_reply_http_photo = 0x7f0a0bb7;

    public static final int im_chat_message_item_reply_http_title = 0x7f0a0bb8;

    public static final int im_chat_message_item_reply_http_view = 0x7f0a0bb9;

    public static final int im_chat_message_item_reply_layout = 0x7f0a0bba;

    public static final int im_chat_message_item_reply_location_image = 0x7f0a0bbb;

    public static final int im_chat_message_item_reply_location_sub_title = 0x7f0a0bbc;

    public static final int im_chat_message_item_reply_location_title = 0x7f0a0bbd;

    public static final int im_chat_message_item_reply_location_view = 0x7f0a0bbe;

    /**
     * Last constant in the class (0x7f0a0bbf). Code must not treat it as an upper bound for valid
     * IDs of this type, because the range is set by the resource table, not by this class.
     */
    public static final int im_chat_message_item_reply_multi_images = 0x7f0a0bbf;
}
