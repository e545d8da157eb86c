package com.huawei.hismc.framework;

/**
 * Resource ID constants for dimension entries, one int per name. Each value is an Android packed
 * resource ID of the form 0xPPTTEEEE: PP is the package byte (0x7f), TT the type byte (0x07 for
 * every field here), and EEEE the entry index within that type. Because the fields are static
 * final ints with constant initializers, Java inlines them into every class that reads them at
 * compile time. If an ID changes here, any caller compiled against the old value keeps the old
 * number until it is rebuilt.
 */
public final class R$dimen {
    /**
     * Worked split of 0x7f0706a1: package 0x7f, type 0x07, entry 0x06a1, which is 1697. The "2_dp"
     * in the name is only a label. The actual size comes from the resource table when the ID is
     * resolved through Resources, not from the name.
     */
    public static final int hiad_2_dp = 0x7f0706a1;
    public static final int hiad_30_dp = 0x7f0706a2;
    public static final int hiad_31_dp = 0x7f0706a3;
    /**
     * Entry indices follow the string order of the names, not their numeric reading. "hiad_326_dp"
     * (0x...a4) sorts before "hiad_32_dp" (0x...a5) because '6' (0x36) precedes '_' (0x5F). So,
     * for example, 30, 31, 326 and 32 appear in that order rather than by size.
     */
    public static final int hiad_326_dp = 0x7f0706a4;
    public static final int hiad_32_dp = 0x7f0706a5;
    public static final int hiad_336_dp = 0x7f0706a6;
    public static final int hiad_36_dp = 0x7f0706a7;
    public static final int hiad_38_dp = 0x7f0706a8;
    public static final int hiad_3_dp = 0x7f0706a9;
    public static final int hiad_40_dp = 0x7f0706aa;
    public static final int hiad_41_dp = 0x7f0706ab;
    public static final int hiad_42_dp = 0x7f0706ac;
    public static final int hiad_44_dp = 0x7f0706ad;
    public static final int hiad_46_dp = 0x7f0706ae;
    public static final int hiad_480_dp = 0x7f0706af;
    public static final int hiad_48_dp = 0x7f0706b0;
    public static final int hiad_4_dp = 0x7f0706b1;
    public static final int hiad_54_dp = 0x7f0706b2;
    public static final int hiad_56_dp = 0x7f0706b3;
    public static final int hiad_5_dp = 0x7f0706b4;
    public static final int hiad_64_dp = 0x7f0706b5;
    public static final int hiad_66_dp = 0x7f0706b6;
    public static final int hiad_6_dp = 0x7f0706b7;
    public static final int hiad_72_dp = 0x7f0706b8;
    public static final int hiad_7_dp = 0x7f0706b9;
    public static final int hiad_80_dp = 0x7f0706ba;
    public static final int hiad_84_dp = 0x7f0706bb;
    public static final int hiad_86_dp = 0x7f0706bc;
    public static final int hiad_8_dp = 0x7f0706bd;
    public static final int hiad_98_dp = 0x7f0706be;
    public static final int hiad_9_dp = 0x7f0706bf;
    /**
     * Name order still drives the indices across the switch from numeric-size names to descriptive
     * ones. 0x7f0706bf ("hiad_9_dp") is followed directly by 0x7f0706c0 here.
     */
    public static final int hiad_alert_msg_margin_b = 0x7f0706c0;
    public static final int hiad_app_detail_desc = 0x7f0706c1;
    public static final int hiad_app_detail_desc_elderly = 0x7f0706c2;
    public static final int hiad_app_detail_height = 0x7f0706c3;
    public static final int hiad_app_detail_padding = 0x7f0706c4;
    public static final int hiad_app_detail_title = 0x7f0706c5;
    public static final int hiad_app_detail_title_elderly = 0x7f0706c6;
    public static final int hiad_app_detail_title_half = 0x7f0706c7;
    public static final int hiad_app_download_height = 0x7f0706c8;
    public static final int hiad_app_download_padding = 0x7f0706c9;
    public static final int hiad_app_icon_size = 0x7f0706ca;
    public static final int hiad_banner_choice_custom_margin = 0x7f0706cb;
    public static final int hiad_banner_choice_view_size = 0x7f0706cc;
    public static final int hiad_download_button_radius = 0x7f0706cd;
    public static final int hiad_download_button_stroke_processing_width = 0x7f0706ce;
    public static final int hiad_download_button_stroke_width = 0x7f0706cf;
    public static final int hiad_dtimageview_compat_inset_shadow = 0x7f0706d0;
    public static final int hiad_emui_master_body_1 = 0x7f0706d1;
    public static final int hiad_emui_master_caption_1 = 0x7f0706d2;
    public static final int hiad_emui_master_subtitle = 0x7f0706d3;
    public static final int hiad_extand_download_button_radius = 0x7f0706d4;
    public static final int hiad_linked_app_download_height = 0x7f0706d5;
    public static final int hiad_linked_app_icon_size = 0x7f0706d6;
    public static final int hiad_linked_native_video_play_btn_h = 0x7f0706d7;
    public static final int hiad_linked_native_video_play_btn_w = 0x7f0706d8;
    public static final int hiad_linked_non_wifi_alert_msg_text_margin_side = 0x7f0706d9;
    public static final int hiad_linked_non_wifi_alert_msg_text_size = 0x7f0706da;
    /**
     * The three hiad margin sizes are separate entries with their own IDs. Matching suffixes in
     * other groups, such as hicar_margin_s further down, refer to different resources.
     */
    public static final int hiad_margin_l = 0x7f0706db;
    public static final int hiad_margin_m = 0x7f0706dc;
    public static final int hiad_margin_s = 0x7f0706dd;
    public static final int hiad_native_margin_top_bottom = 0x7f0706de;
    public static final int hiad_native_padding_start = 0x7f0706df;
    public static final int hiad_native_small_img_height = 0x7f0706e0;
    public static final int hiad_native_video_play_btn_h = 0x7f0706e1;
    public static final int hiad_native_video_play_btn_w = 0x7f0706e2;
    public static final int hiad_non_wifi_alert_msg_text_margin_side = 0x7f0706e3;
    public static final int hiad_non_wifi_alert_msg_text_size = 0x7f0706e4;
    public static final int hiad_non_wifi_play_button_h = 0x7f0706e5;
    public static final int hiad_non_wifi_play_button_w = 0x7f0706e6;
    public static final int hiad_page_margin_side = 0x7f0706e7;
    public static final int hiad_reward_button_height = 0x7f0706e8;
    public static final int hiad_reward_text = 0x7f0706e9;
    public static final int hiad_splash_icon_side_margin = 0x7f0706ea;
    public static final int hiad_splash_icon_top_margin = 0x7f0706eb;
    public static final int hiad_splash_label_side_margin = 0x7f0706ec;
    public static final int hiad_splash_label_vertical_marging = 0x7f0706ed;
    public static final int hiad_splash_skip_phone_margin = 0x7f0706ee;
    public static final int hiad_splash_skip_phone_margin_bottom = 0x7f0706ef;
    public static final int hiad_splash_skip_phone_margin_top = 0x7f0706f0;
    public static final int hiad_splash_skip_tablet_margin = 0x7f0706f1;
    public static final int hiad_splash_skip_tablet_margin_bottom = 0x7f0706f2;
    public static final int hiad_splash_skip_tablet_margin_top = 0x7f0706f3;
    public static final int hiad_splash_skip_third_margin = 0x7f0706f4;
    public static final int hiad_splash_wls_side_margin = 0x7f0706f5;
    public static final int hiad_splash_wls_vertical_margin = 0x7f0706f6;
    /**
     * The "_sp" suffix is part of the name only. Nothing in this class records a unit. Which unit
     * applies depends on how the resource was declared and which Resources getter reads it.
     */
    public static final int hiad_text_12_sp = 0x7f0706f7;
    public static final int hiad_text_13_sp = 0x7f0706f8;
    public static final int hiad_text_14_sp = 0x7f0706f9;
    public static final int hiad_text_15_sp = 0x7f0706fa;
    public static final int hiad_text_16_sp = 0x7f0706fb;
    public static final int hiad_text_18_sp = 0x7f0706fc;
    public static final int hiad_text_20_sp = 0x7f0706fd;
    public static final int hiad_text_9_sp = 0x7f0706fe;
    /**
     * The indices roll past a 256-entry boundary within this group. 0x7f0706ff is followed by
     * 0x7f070700, so only the full low 16 bits identify an entry, not the last byte alone.
     */
    public static final int hiad_video_buffering_w = 0x7f0706ff;
    public static final int hiad_video_play_time_marge_l = 0x7f070700;
    public static final int hiad_video_progressbar_h = 0x7f070701;
    public static final int hiad_video_sound_toggle_h = 0x7f070702;
    public static final int hiad_video_sound_toggle_w = 0x7f070703;
    public static final int hiad_video_time_margin_b = 0x7f070704;
    /**
     * The hialphaindexerlistview_* and hwalphaindexerlistview_* groups below have overlapping
     * suffixes (popup_height, text_size, view_width and others) but distinct IDs. Substituting one
     * prefix for the other selects a different resource.
     */
    public static final int hialphaindexerlistview_bottom_gap = 0x7f070705;
    public static final int hialphaindexerlistview_bottom_margin = 0x7f070706;
    public static final int hialphaindexerlistview_popup_height = 0x7f070707;
    public static final int hialphaindexerlistview_popup_horizontal_offset = 0x7f070708;
    public static final int hialphaindexerlistview_popup_text_size = 0x7f070709;
    public static final int hialphaindexerlistview_text_size = 0x7f07070a;
    public static final int hialphaindexerlistview_view_width = 0x7f07070b;
    public static final int hicall_alert_dialog_rl_padding = 0x7f07070c;
    /**
     * The IDs are not contiguous. This one follows 0x7f07070c with 0x7f070711, and further gaps
     * appear later in the file. No field's ID may be computed by adding an offset to a
     * neighbouring field.
     */
    public static final int hicall_call_arrow_height = 0x7f070711;
    public static final int hicall_call_arrow_width = 0x7f070712;
    public static final int hicall_call_divider_height = 0x7f070713;
    public static final int hicall_call_min_height = 0x7f070714;
    public static final int hicall_call_photo_container_margin_end = 0x7f070716;
    public static final int hicall_change_nick_name_margin_end = 0x7f070717;
    public static final int hicall_contacts_list_item_avatar_margin_vertical = 0x7f070718;
    public static final int hicall_detail_item_margin = 0x7f070719;
    public static final int hicall_detail_item_margin_end = 0x7f07071a;
    public static final int hicall_device_list_photo_size = 0x7f07071b;
    public static final int hicall_guidance_illustration_default_height = 0x7f070722;
    public static final int hicall_guide_content_margin_bottom = 0x7f070723;
    public static final int hicall_new_joined_badge_bottom_margin = 0x7f070733;
    public static final int hicall_new_joined_badge_circle_radius = 0x7f070734;
    public static final int hicall_new_joined_badge_height = 0x7f070735;
    public static final int hicall_new_joined_badge_left_margin = 0x7f070736;
    public static final int hicall_new_joined_badge_padding = 0x7f070737;
    public static final int hicall_new_joined_badge_text_size = 0x7f070738;
    public static final int hicall_new_joined_badge_width = 0x7f070739;
    public static final int hicall_new_joined_contact_icon_circle_radius = 0x7f07073a;
    public static final int hicall_new_joined_contact_icon_stroke = 0x7f07073b;
    public static final int hicall_new_joined_contact_image_size = 0x7f07073c;
    public static final int hicall_new_joined_contact_layout_height = 0x7f07073d;
    public static final int hicall_new_joined_contact_photo_margin = 0x7f07073e;
    public static final int hicall_new_joined_contact_photo_margin_end = 0x7f07073f;
    public static final int hicall_new_joined_contact_photo_padding = 0x7f070740;
    public static final int hicall_new_joined_contact_photo_size = 0x7f070741;
    public static final int hicall_new_joined_contact_text_margin_end = 0x7f070742;
    public static final int hicall_new_joined_contact_text_margin_start = 0x7f070743;
    public static final int hicall_nick_name_image_margin_end = 0x7f070744;
    public static final int hicall_nick_name_image_width = 0x7f070745;
    public static final int hicall_no_contact_margin_top = 0x7f070746;
    public static final int hicall_phone_number_selection_item_height = 0x7f070749;
    public static final int hicall_tips_button_margin = 0x7f070755;
    public static final int hicall_tips_margin = 0x7f070756;
    public static final int hicall_tips_min_margin = 0x7f070757;
    public static final int hicall_type_diameter = 0x7f07075c;
    public static final int hicall_type_icon_diameter = 0x7f07075d;
    public static final int hicar_back_img_padding = 0x7f070760;
    public static final int hicar_back_img_size = 0x7f070761;
    public static final int hicar_call_log_detail_header_clean_btn_text_size = 0x7f070762;
    public static final int hicar_call_log_detail_header_title_text_size = 0x7f070763;
    public static final int hicar_contact_calllog_detail_main_text_size = 0x7f070764;
    public static final int hicar_contact_calllog_detail_sub_text_size = 0x7f070765;
    public static final int hicar_contact_detail_item_data_hicall_text_size = 0x7f070766;
    public static final int hicar_contact_imageview_feedback = 0x7f070767;
    public static final int hicar_contact_info_split_screen_bar_title_text_size = 0x7f070768;
    public static final int hicar_contact_list_divider_margin_start = 0x7f070769;
    public static final int hicar_contacts_calllog_subtab_size = 0x7f07076a;
    public static final int hicar_contacts_detail_phone_subheader_content_text_size = 0x7f07076b;
    public static final int hicar_contacts_list_fragment_subtab_layout_size = 0x7f07076c;
    public static final int hicar_date_right_text_view_size = 0x7f07076d;
    /**
     * Names here mix camelCase and snake_case (defaultPaddingEnd, paddingBottom). References must
     * use the exact spelling because the field name is the lookup key in code.
     */
    public static final int hicar_defaultPaddingEnd = 0x7f07076e;
    public static final int hicar_dialpad_additional_buttions_layout_height = 0x7f07076f;
    public static final int hicar_dialpad_additional_buttions_one_marginend = 0x7f070770;
    public static final int hicar_dialpad_addtional_buttions_ip_paddingBottom = 0x7f070771;
    public static final int hicar_dialpad_addtional_buttions_ip_paddingTop = 0x7f070772;
    public static final int hicar_dialpad_contact_list_item_main_text_size = 0x7f070773;
    public static final int hicar_dialpad_contact_list_item_sub_text_size = 0x7f070774;
    public static final int hicar_dialpad_contact_list_sub_header_text_size = 0x7f070775;
    public static final int hicar_dialpad_delete_btn_size = 0x7f070776;
    public static final int hicar_dialpad_delete_btn_width = 0x7f070777;
    public static final int hicar_dialpad_header_digits_text_size = 0x7f070778;
    public static final int hicar_dialpad_header_num_location_text_size = 0x7f070779;
    public static final int hicar_dialpad_hicall_icon_size = 0x7f07077a;
    public static final int hicar_dialpad_hicall_try_height = 0x7f07077b;
    public static final int hicar_dialpad_hicall_try_width = 0x7f07077c;
    public static final int hicar_dialpad_named_dial_btn_focus_radius = 0x7f07077d;
    /**
     * The "16dp", "4dp" and "8dp" in these names are labels only. The radius each ID yields is
     * whatever the resource table holds for it.
     */
    public static final int hicar_focus_16dp_radius = 0x7f07077e;
    public static final int hicar_focus_4dp_radius = 0x7f07077f;
    public static final int hicar_focus_8dp_radius = 0x7f070780;
    public static final int hicar_focus_stroke_width = 0x7f070781;
    public static final int hicar_hi_list_item_avatar_info_container_size = 0x7f070782;
    public static final int hicar_margin_s = 0x7f070783;
    public static final int hicontacts_switch_meetime_account_description_margin_bottom = 0x7f070784;
    public static final int hicontacts_switch_meetime_account_list_min_height = 0x7f070785;
    public static final int hicontacts_switch_meetime_account_list_padding_end = 0x7f070786;
    public static final int hicontacts_switch_meetime_account_nick_name_margin_bottom = 0x7f070787;
    public static final int hicontacts_switch_meetime_account_number_list_margin_start = 0x7f070788;
    public static final int hicontacts_switch_meetime_account_padding_bottom = 0x7f070789;
    public static final int hicontacts_switch_meetime_account_padding_end = 0x7f07078a;
    public static final int hicontacts_switch_meetime_account_padding_start = 0x7f07078b;
    public static final int hicontacts_switch_meetime_account_padding_top = 0x7f07078c;
    public static final int hicontacts_switch_meetime_account_photo_size = 0x7f07078d;
    public static final int hicontacts_switch_meetime_account_radio_button_container_size = 0x7f07078e;
    public static final int hicontacts_switch_meetime_account_radio_button_margin_start = 0x7f07078f;
    public static final int hicontacts_switch_meetime_account_radio_button_size = 0x7f070790;
    /**
     * These alpha entries share the dimension type byte 0x07 with the size entries above. Their
     * IDs are indistinguishable by type from pixel sizes, so the caller must choose a getter
     * suited to the stored value.
     */
    public static final int highlight_alpha_material_colored = 0x7f070791;
    public static final int highlight_alpha_material_dark = 0x7f070792;
    public static final int highlight_alpha_material_light = 0x7f070793;
    public static final int hint_alpha_material_dark = 0x7f070795;
    public static final int hint_alpha_material_light = 0x7f070796;
    public static final int hint_pressed_alpha_material_dark = 0x7f070797;
    public static final int hint_pressed_alpha_material_light = 0x7f070798;
    public static final int hu_contact_big_photo_size = 0x7f0707bf;
    /**
     * This ratio entry, like the alpha entries, sits in the dimension type. The differing case in
     * "Shortcut" versus "detail" and "list" is part of the field name and must be matched exactly.
     */
    public static final int hu_letter_to_tile_ratio_for_Shortcut = 0x7f0707c0;
    public static final int hu_letter_to_tile_ratio_for_detail = 0x7f0707c1;
    public static final int hu_letter_to_tile_ratio_for_list = 0x7f0707c2;
    public static final int hu_meetime_avatar_border_width = 0x7f0707c3;
    public static final int hu_registered_appbar_view_layout_height = 0x7f0707c4;
    public static final int hu_registered_avatar_camera_size = 0x7f0707c5;
    public static final int hu_registered_avatar_size = 0x7f0707c6;
    public static final int hu_registered_bottom_item_margin_bottom = 0x7f0707c7;
    public static final int hu_registered_bottom_item_margin_start = 0x7f0707c8;
    public static final int hu_registered_bottom_item_margin_top = 0x7f0707c9;
    public static final int hu_registered_button_layout_width = 0x7f0707ca;
    public static final int hu_registered_head_portrait_margin_top = 0x7f0707cb;
    public static final int hu_registered_hot_zone_width_size = 0x7f0707cc;
    public static final int hu_registered_line_width = 0x7f0707cd;
    public static final int hu_registered_nickname_limit_margin_start = 0x7f0707ce;
    public static final int hu_registered_nickname_limit_margin_top = 0x7f0707cf;
    public static final int hu_registered_perfect_info_margin_top = 0x7f0707d0;
    public static final int hu_registered_safe_spacing = 0x7f0707d1;
    public static final int hu_registered_select_birthday_date_margin_top = 0x7f0707d2;
    public static final int hu_registered_select_birthday_height_size = 0x7f0707d3;
    public static final int hu_registered_select_birthday_margin_top = 0x7f0707d4;
    public static final int hu_registered_select_birthday_width_size = 0x7f0707d5;
    public static final int hu_registered_select_gender_item_margin_top = 0x7f0707d6;
    public static final int hu_registered_select_gender_item_size = 0x7f0707d7;
    public static final int hu_registered_select_gender_item_start = 0x7f0707d8;
    public static final int hu_registered_select_gender_layout_height = 0x7f0707d9;
    public static final int hu_registered_select_gender_margin_top = 0x7f0707da;
    public static final int hu_registered_select_gender_single_layout_width = 0x7f0707db;
    public static final int hu_registered_select_gender_word_item_margin_top = 0x7f0707dc;
    public static final int hu_registered_settings_nickname_margin_top = 0x7f0707dd;
    public static final int hu_registered_skip_margin_top = 0x7f0707de;
    public static final int hu_registered_user_info_nickname_width_size = 0x7f0707df;
    public static final int hu_registered_user_info_real_margin_top = 0x7f0707e0;
    public static final int hu_registered_user_info_real_width_size = 0x7f0707e1;
    public static final int hu_video_ringtone_dialog_default_height = 0x7f0707e2;
    /**
     * The "8dp" and "24dp" in these names do not constrain the stored value. Any code relying on
     * the literal number in a name rather than resolving the ID can drift from the actual
     * resource.
     */
    public static final int hu_video_ringtone_dialog_margin_8dp = 0x7f0707e3;
    public static final int hu_video_ringtone_margin_24dp = 0x7f0707e4;
    public static final int hu_video_ringtone_turn_on_height = 0x7f0707e5;
    public static final int hu_video_ringtone_turn_on_later_height = 0x7f0707e6;
    public static final int hu_video_ringtone_turn_on_width = 0x7f0707e7;
    /**
     * Entry index 0x07e8 continues directly from the previous group's 0x07e7. Neighbouring IDs
     * across name prefixes carry no grouping meaning beyond alphabetical order.
     */
    public static final int hw_dotspageindicator_nomer_radius = 0x7f0707e8;
    public static final int hwadvancedcardview_margin_end = 0x7f0707e9;
    public static final int hwadvancedcardview_margin_l = 0x7f0707ea;
    public static final int hwadvancedcardview_margin_m = 0x7f0707eb;
    public static final int hwadvancedcardview_margin_m_12 = 0x7f0707ec;
    public static final int hwadvancedcardview_margin_start = 0x7f0707ed;
    public static final int hwadvancedcardview_margin_xl = 0x7f0707ee;
    public static final int hwadvancednumberpicker_adjust_height = 0x7f0707ef;
    public static final int hwadvancednumberpicker_emui_master_subtitle = 0x7f0707f0;
    public static final int hwadvancednumberpicker_emui_master_subtitle_min = 0x7f0707f1;
    public static final int hwadvancednumberpicker_emui_master_title_1 = 0x7f0707f2;
    public static final int hwadvancednumberpicker_emui_master_title_1_min = 0x7f0707f3;
    public static final int hwadvancednumberpicker_emui_primary_subtitle = 0x7f0707f4;
    public static final int hwadvancednumberpicker_emui_primary_subtitle_min = 0x7f0707f5;
    public static final int hwadvancednumberpicker_emui_primary_title_1 = 0x7f0707f6;
    public static final int hwadvancednumberpicker_emui_primary_title_1_min = 0x7f0707f7;
    public static final int hwadvancednumberpicker_fading_edge_length = 0x7f0707f8;
    public static final int hwadvancednumberpicker_input_high = 0x7f0707f9;
    public static final int hwadvancednumberpicker_max_height = 0x7f0707fa;
    public static final int hwadvancednumberpicker_middle_height = 0x7f0707fb;
    public static final int hwadvancednumberpicker_min_height = 0x7f0707fc;
    public static final int hwadvancednumberpicker_min_height_half = 0x7f0707fd;
    public static final int hwadvancednumberpicker_padding_3dp = 0x7f0707fe;
    public static final int hwadvancednumberpicker_padding_xs = 0x7f0707ff;
    public static final int hwadvancednumberpicker_select_bottom_offset = 0x7f070800;
    public static final int hwadvancednumberpicker_select_divider = 0x7f070801;
    public static final int hwadvancednumberpicker_select_top_offset = 0x7f070802;
    public static final int hwadvancednumberpicker_selection_divider_distance = 0x7f070803;
    public static final int hwadvancednumberpicker_selection_divider_height = 0x7f070804;
    public static final int hwadvancednumberpicker_selector_element_height = 0x7f070805;
    public static final int hwadvancednumberpicker_selector_text_gap_height = 0x7f070806;
    public static final int hwadvancednumberpicker_textSizeHeadline8 = 0x7f070807;
    public static final int hwadvancednumberpicker_textSizeSubTitle2 = 0x7f070808;
    public static final int hwadvancednumberpicker_textSizeSubTitle3 = 0x7f070809;
    public static final int hwadvancednumberpicker_textSizeSubTitle4 = 0x7f07080a;
    /**
     * The next ID, 0x7f07080e, skips 0x080c and 0x080d. This is another point where the sequence
     * cannot be extrapolated.
     */
    public static final int hwadvancednumberpicker_text_step = 0x7f07080b;
    public static final int hwalphaindexerlistview_less_bottom_gap = 0x7f07080e;
    public static final int hwalphaindexerlistview_popup_height = 0x7f07080f;
    public static final int hwalphaindexerlistview_popup_horizontal_offset = 0x7f070810;
    public static final int hwalphaindexerlistview_popup_text_size = 0x7f070811;
    public static final int hwalphaindexerlistview_text_bg_radius = 0x7f070812;
    public static final int hwalphaindexerlistview_text_bg_stroke_width = 0x7f070813;
    public static final int hwalphaindexerlistview_text_gap = 0x7f070814;
    public static final int hwalphaindexerlistview_text_size = 0x7f070815;
    public static final int hwalphaindexerlistview_view_width = 0x7f070816;
    public static final int hwappbarpattern_back_icon_padding_inside = 0x7f070817;
    public static final int hwappbarpattern_back_icon_size_height = 0x7f070818;
    public static final int hwappbarpattern_button_margin_end = 0x7f070819;
    public static final int hwappbarpattern_buttons_padding_bottom = 0x7f07081a;
    public static final int hwappbarpattern_drawable_size = 0x7f07081b;
    public static final int hwappbarpattern_expaned_elevation = 0x7f07081c;
    public static final int hwappbarpattern_expaned_height = 0x7f07081d;
    public static final int hwappbarpattern_expaned_title_margin_bottom = 0x7f07081e;
    public static final int hwappbarpattern_height = 0x7f07081f;
    public static final int hwappbarpattern_icon_margin_end = 0x7f070820;
    public static final int hwappbarpattern_icon_margin_start = 0x7f070821;
    public static final int hwappbarpattern_icon_padding = 0x7f070822;
    /**
     * This is the highest ID in the class: entry 0x0823, which is 2083. Every field shares the
     * 0x7f07 prefix, so every ID here falls between 0x7f0706a1 and 0x7f070823 inclusive.
     */
    public static final int hwappbarpattern_icon_size = 0x7f070823;
}
