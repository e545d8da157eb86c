package com.huawei.meetime.hismc.message;

// Dimension resource identifiers.
public final class R$dimen {
    /**
     * Each value packs three fields as 0xPPTTEEEE. For 0x7f070001 that is package 0x7f (the
     * application package), type 0x07 (shared by every entry in this class) and entry index
     * 0x0001.
     */
    public static final int ContactListItemView_acc_icon_width           = 0x7f070001;
    public static final int ContactListItemView_acc_icon_width_hicar     = 0x7f070002;
    public static final int ContactListItemView_gap_between_acc_icons   = 0x7f070003;
    public static final int ContactListItemView_header_grey_height      = 0x7f070004;

    /**
     * The abc_ names match resources of the AppCompat library. They are numbered in the same 0x7f
     * package and 0x07 type as the application's own dimensions. So an ID is only meaningful
     * against the resource table built alongside this class, and should not be stored or sent
     * elsewhere as a lasting reference.
     */
    public static final int abc_action_bar_content_inset_material       = 0x7f070007;
    public static final int abc_action_bar_content_inset_with_nav       = 0x7f070008;
    public static final int abc_action_bar_default_height_material      = 0x7f070009;
    public static final int abc_action_bar_default_padding_end_material = 0x7f07000a;
    public static final int abc_action_bar_default_padding_start_material = 0x7f07000b;
    public static final int abc_action_bar_elevation_material            = 0x7f07000c;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000d;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000e;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07000f;
    public static final int abc_action_bar_stacked_max_height             = 0x7f070010;
    public static final int abc_action_bar_stacked_tab_max_width          = 0x7f070011;
    public static final int abc_action_bar_subtitle_bottom_margin_material= 0x7f070012;
    public static final int abc_action_bar_subtitle_top_margin_material   = 0x7f070013;
    public static final int abc_action_button_min_height_material         = 0x7f070014;
    public static final int abc_action_button_min_width_material          = 0x7f070015;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070016;
    public static final int abc_alert_dialog_button_bar_height            = 0x7f070017;
    public static final int abc_alert_dialog_button_dimen                 = 0x7f070018;
    public static final int abc_button_inset_horizontal_material          = 0x7f070019;
    public static final int abc_button_inset_vertical_material            = 0x7f07001a;
    public static final int abc_button_padding_horizontal_material        = 0x7f07001b;
    public static final int abc_button_padding_vertical_material          = 0x7f07001c;
    public static final int abc_cascading_menus_min_smallest_width        = 0x7f07001d;
    public static final int abc_config_prefDialogWidth                    = 0x7f07001e;
    public static final int abc_control_corner_material                   = 0x7f07001f;
    public static final int abc_control_inset_material                    = 0x7f070020;
    public static final int abc_control_padding_material                  = 0x7f070021;
    public static final int abc_dialog_corner_radius_material             = 0x7f070022;
    public static final int abc_dialog_fixed_height_major                 = 0x7f070023;
    public static final int abc_dialog_fixed_height_minor                 = 0x7f070024;
    public static final int abc_dialog_fixed_width_major                  = 0x7f070025;
    public static final int abc_dialog_fixed_width_minor                  = 0x7f070026;
    public static final int abc_dialog_list_padding_bottom_no_buttons     = 0x7f070027;
    public static final int abc_dialog_list_padding_top_no_title          = 0x7f070028;
    public static final int abc_dialog_min_width_major                    = 0x7f070029;
    public static final int abc_dialog_min_width_minor                    = 0x7f07002a;
    public static final int abc_dialog_padding_material                   = 0x7f07002b;
    public static final int abc_dialog_padding_top_material               = 0x7f07002c;
    public static final int abc_dialog_title_divider_material             = 0x7f07002d;
    public static final int abc_disabled_alpha_material_dark              = 0x7f07002e;
    public static final int abc_disabled_alpha_material_light             = 0x7f07002f;
    public static final int abc_dropdownitem_icon_width                   = 0x7f070030;
    public static final int abc_dropdownitem_text_padding_left            = 0x7f070031;
    public static final int abc_dropdownitem_text_padding_right           = 0x7f070032;
    public static final int abc_edit_text_inset_bottom_material           = 0x7f070033;
    public static final int abc_edit_text_inset_horizontal_material       = 0x7f070034;
    public static final int abc_edit_text_inset_top_material              = 0x7f070035;
    public static final int abc_floating_window_z                         = 0x7f070036;
    public static final int abc_list_item_height_large_material           = 0x7f070037;
    public static final int abc_list_item_height_material                 = 0x7f070038;
    public static final int abc_list_item_height_small_material           = 0x7f070039;
    public static final int abc_list_item_padding_horizontal_material     = 0x7f07003a;
    public static final int abc_panel_menu_list_width                     = 0x7f07003b;
    public static final int abc_progress_bar_height_material              = 0x7f07003c;
    public static final int abc_search_view_preferred_height              = 0x7f07003d;
    public static final int abc_search_view_preferred_width               = 0x7f07003e;
    public static final int abc_seekbar_track_background_height_material  = 0x7f07003f;
    public static final int abc_seekbar_track_progress_height_material    = 0x7f070040;
    public static final int abc_select_dialog_padding_start_material      = 0x7f070041;
    public static final int abc_star_big                                  = 0x7f070042;
    public static final int abc_star_medium                               = 0x7f070043;
    public static final int abc_star_small                                = 0x7f070044;
    public static final int abc_switch_padding                            = 0x7f070045;
    public static final int abc_text_size_body_1_material                 = 0x7f070046;
    public static final int abc_text_size_body_2_material                 = 0x7f070047;
    public static final int abc_text_size_button_material                 = 0x7f070048;
    public static final int abc_text_size_caption_material                = 0x7f070049;
    public static final int abc_text_size_display_1_material              = 0x7f07004a;
    public static final int abc_text_size_display_2_material              = 0x7f07004b;
    public static final int abc_text_size_display_3_material              = 0x7f07004c;
    public static final int abc_text_size_display_4_material              = 0x7f07004d;
    public static final int abc_text_size_headline_material               = 0x7f07004e;
    public static final int abc_text_size_large_material                  = 0x7f07004f;
    /**
     * Entry 0x50 follows 0x4f. The low 16 bits simply count on in name order, with no break
     * between the text-size groups.
     */
    public static final int abc_text_size_medium_material                = 0x7f070050;
    public static final int abc_text_size_menu_header_material            = 0x7f070051;
    public static final int abc_text_size_menu_material                   = 0x7f070052;
    public static final int abc_text_size_small_material                  = 0x7f070053;
    public static final int abc_text_size_subhead_material               = 0x7f070054;
    public static final int abc_text_size_subtitle_material_toolbar      = 0x7f070055;
    public static final int abc_text_size_title_material                 = 0x7f070056;
    public static final int abc_text_size_title_material_toolbar         = 0x7f070057;

    public static final int above_fab_marginbottom            = 0x7f07005b;
    public static final int above_hwfab_marginbottom          = 0x7f07005c;
    public static final int above_hwfab_marginbottom_land     = 0x7f07005d;

    public static final int acc_indicator_gap_from_end        = 0x7f07005e;
    public static final int account_icon_size                 = 0x7f07005f;
    public static final int account_icon_size_hicar           = 0x7f070060;
    public static final int account_summary_layout_padding_vertical = 0x7f070061;

    public static final int action_bar_back_button_padding    = 0x7f070062;
    public static final int action_bar_button_size            = 0x7f070063;
    public static final int action_bar_custom_icon_margin_horizontal = 0x7f070064;
    public static final int action_bar_size                   = 0x7f070065;
    public static final int action_bar_title_text_size_emui   = 0x7f070066;
    public static final int action_icon_margin_start          = 0x7f070067;
    public static final int action_icon_margin_start_new      = 0x7f070068;
    public static final int action_menu_more_height           = 0x7f070069;
    /**
     * Each transition below has four entries: enter and exit, each with a from and a to delta.
     * Reading a pair together needs both IDs from the same group, because the names differ only in
     * one word.
     */
    public static final int activity_back_start_enter_from_x_delta = 0x7f07006a;
    public static final int activity_back_start_enter_to_x_delta   = 0x7f07006b;
    public static final int activity_back_start_exit_from_x_delta  = 0x7f07006c;
    public static final int activity_back_start_exit_to_x_delta    = 0x7f07006d;
    public static final int activity_finish_close_enter_from_x_delta = 0x7f07006e;
    public static final int activity_finish_close_enter_to_x_delta   = 0x7f07006f;
    public static final int activity_finish_close_exit_from_x_delta  = 0x7f070070;
    public static final int activity_finish_close_exit_to_x_delta    = 0x7f070071;
    public static final int activity_start_open_enter_from_x_delta   = 0x7f070072;
    public static final int activity_start_open_enter_to_x_delta     = 0x7f070073;
    public static final int activity_start_open_exit_from_x_delta    = 0x7f070074;
    public static final int activity_start_open_exit_to_x_delta      = 0x7f070075;
    public static final int add_button_margin_end             = 0x7f070076;
    public static final int add_other_button_width            = 0x7f070077;

    public static final int aggregation_suggestion_popup_width = 0x7f07007a;
    public static final int alert_dialog_between_padding      = 0x7f07007b;
    public static final int alert_dialog_end_padding          = 0x7f07007c;
    public static final int alert_dialog_left_padding         = 0x7f07007d;
    public static final int alert_dialog_right_padding        = 0x7f07007e;
    public static final int alert_dialog_rl_padding           = 0x7f07007f;
    public static final int alert_dialog_start_padding        = 0x7f070080;
    public static final int alert_dialog_top_padding          = 0x7f070081;
    /**
     * IDs are not contiguous across name groups. Compute an entry's ID from its own constant,
     * never by adding an offset to a neighbour's.
     */
    public static final int alphaScroller_hwbottomnav_height  = 0x7f07008a;

    public static final int alphaScroller_listview_bottom_gap = 0x7f07008b;
    public static final int alphaScroller_listview_default_top_gap = 0x7f07008c;
    public static final int alphaScroller_listview_normal_bottom_gap = 0x7f07008d;
    public static final int alphaScroller_listview_normal_bottom_gap_other = 0x7f07008e;
    public static final int alphaScroller_listview_normal_multiwindonbottom_gap = 0x7f07008f;
    public static final int alphaScroller_listview_top_gap_other = 0x7f070090;
    public static final int alphaScroller_listview_width          = 0x7f070091;
    public static final int alphaScroller_margin_start            = 0x7f070092;
    public static final int alphaScroller_min_alpha_text_size     = 0x7f070093;
    public static final int alphaScroller_min_alpha_text_size_normalmode   = 0x7f070094;
    public static final int alphaScroller_min_alpha_text_size_smallmode    = 0x7f070095;
    public static final int alphaScroller_pixel_shift             = 0x7f070096;
    public static final int alphaScroller_selected_bg_radius      = 0x7f070097;
    public static final int alphaScroller_selected_bg_size        = 0x7f070098;
    /**
     * alpha_index_extra_width comes after every alphaScroller_ name because 'S' (0x53) sorts
     * before '_' (0x5f). Its ID, 0x7f070099, is therefore higher than
     * alphaScroller_selected_bg_size at 0x7f070098, although "alpha_" reads as a shorter prefix.
     */
    public static final int alpha_index_extra_width               = 0x7f070099;

    public static final int animation_view_margin_end         = 0x7f0700a5;
    public static final int animation_view_margin_start       = 0x7f0700a6;
    public static final int appbar_height                     = 0x7f0700b3;
    public static final int appbar_image_height               = 0x7f0700b4;
    public static final int appbar_title_margin               = 0x7f0700b5;
    public static final int appcompat_dialog_background_inset = 0x7f0700b6;
    public static final int audio_emoji_full_preview_close_bottom = 0x7f0700b8;

    public static final int audio_emoji_full_preview_close_width  = 0x7f0700b9;
    public static final int audio_emoji_item_border_margin        = 0x7f0700ba;
    public static final int audio_emoji_item_margin               = 0x7f0700bb;
    public static final int audio_emoji_item_padding              = 0x7f0700bc;
    public static final int audio_emoji_item_play_default_width   = 0x7f0700bd;
    public static final int audio_emoji_item_play_margin          = 0x7f0700be;
    public static final int audio_emoji_item_preview_convert_from_small_emoji_height = 0x7f0700bf;
    public static final int audio_emoji_item_preview_convert_from_small_emoji_offset_from_left = 0x7f0700c0;
    public static final int audio_emoji_item_preview_convert_from_small_emoji_padding = 0x7f0700c1;
    public static final int audio_emoji_item_preview_convert_from_small_emoji_width   = 0x7f0700c2;
    public static final int audio_emoji_item_preview_height       = 0x7f0700c3;
    public static final int audio_emoji_item_preview_image_convert_from_emoji_height = 0x7f0700c4;
    public static final int audio_emoji_item_preview_image_convert_from_emoji_width  = 0x7f0700c5;
    public static final int audio_emoji_item_preview_image_height = 0x7f0700c6;
    public static final int audio_emoji_item_preview_image_width  = 0x7f0700c7;
    public static final int audio_emoji_item_preview_margin_divide = 0x7f0700c8;
    public static final int audio_emoji_item_preview_margin_min_convert_from_small_emoji_start = 0x7f0700c9;
    public static final int audio_emoji_item_preview_margin_min_start = 0x7f0700ca;
    public static final int audio_emoji_item_preview_padding       = 0x7f0700cb;
    public static final int audio_emoji_item_preview_text_image_convert_from_small_emoji_padding = 0x7f0700cc;
    public static final int audio_emoji_item_preview_text_image_padding = 0x7f0700cd;
    public static final int audio_emoji_item_preview_width         = 0x7f0700ce;
    public static final int audio_emoji_item_width                  = 0x7f0700cf;
    public static final int audio_emoji_name_font_size              = 0x7f0700d0;
    public static final int audio_wave_line_height_max             = 0x7f0700d4;
    public static final int audio_wave_line_height_min             = 0x7f0700d5;
    public static final int audio_wave_line_radius                 = 0x7f0700d6;
    public static final int audio_wave_line_space                  = 0x7f0700d7;
    public static final int audio_wave_line_width                  = 0x7f0700d8;
    public static final int auxiliary_height_large                 = 0x7f0700da;
    public static final int auxiliary_height_normal                = 0x7f0700db;
    public static final int auxiliary_image_width_height           = 0x7f0700dc;
    public static final int auxiliary_margin_bottom                = 0x7f0700dd;
    public static final int auxiliary_margin_top                   = 0x7f0700de;
    public static final int auxiliary_text_view_margin_left_right  = 0x7f0700df;
    public static final int auxiliary_text_view_margin_top         = 0x7f0700e0;
    public static final int auxiliary_text_view_text_size          = 0x7f0700e1;
    public static final int back_image_icon_width                  = 0x7f0700e2;
    public static final int back_image_padding_bottom              = 0x7f0700e3;
    public static final int back_image_padding_end                 = 0x7f0700e4;
    public static final int back_image_padding_top                 = 0x7f0700e5;
    public static final int back_image_width                       = 0x7f0700e6;
    public static final int badge_dot_size                         = 0x7f0700e7;
    public static final int badge_height                           = 0x7f0700e8;
    public static final int badge_margin                           = 0x7f0700e9;
    public static final int badge_view_double_num_length           = 0x7f0700ea;
    public static final int badge_view_margin_left                 = 0x7f0700eb;
    public static final int badge_view_single_num_length           = 0x7f0700ec;
    public static final int batch_default_size                     = 0x7f0700ed;
    public static final int batch_one_width                        = 0x7f0700ee;
    public static final int batch_two_width                        = 0x7f0700ef;
    /**
     * The entry index has passed one byte here: 0x0101 is 257. The low 16 bits hold indices up to
     * 65535 for this type, so a larger count still leaves package and type untouched.
     */
    public static final int bottom_input_view_button_height        = 0x7f070101;
    public static final int bottom_input_view_button_icon_height   = 0x7f070102;
    public static final int bottom_input_view_button_icon_width    = 0x7f070103;
    public static final int bottom_input_view_button_width         = 0x7f070104;
    public static final int bottom_input_view_editview_layout_height = 0x7f070105;
    public static final int bottom_input_view_editview_layout_padding_end = 0x7f070106;
    public static final int bottom_input_view_editview_layout_padding_start = 0x7f070107;
    public static final int bottom_input_view_layout_height        = 0x7f070108;
    public static final int bottom_margin_height                   = 0x7f070109;
    public static final int bottom_navigation_height               = 0x7f070122;
    public static final int bottom_on_fold_margin                  = 0x7f070123;
    public static final int bottom_on_fold_margin_landscape        = 0x7f070124;
    public static final int bottom_on_fold_margin_top              = 0x7f070125;
    public static final int bottom_on_pad_landscape_margin         = 0x7f070126;
    public static final int bottom_on_pad_margin                   = 0x7f070127;
    public static final int bottom_on_pad_margin_top               = 0x7f070128;
    public static final int bottom_smc_input_panel_height;
    public static final int btn_contacts_text_size_granularity     = 0x7f070137;
    public static final int btn_contacts_text_size_max             = 0x7f070138;
    public static final int btn_contacts_text_size_min             = 0x7f070139;
    public static final int burning_icon_height                    = 0x7f07013f;
    public static final int burning_icon_width                     = 0x7f070140;
    public static final int button_fab_footer_height               = 0x7f070146;
    public static final int button_footer_height                   = 0x7f070147;
    public static final int calibrate_dot_radius;
    public static final int calibrate_dot_to_border_offset;
    public static final int calibrate_line_end_y;
    public static final int calibrate_line_end_y_pad;
    public static final int calibrate_line_start_y;
    public static final int calibrate_line_start_y_pad;

    public static final int call_log_count_space                   = 0x7f07016f;
    public static final int call_log_count_text_size              = 0x7f070170;
    public static final int call_log_device_sync_item_height      = 0x7f070171;
    public static final int call_log_divider_margin_start         = 0x7f070172;
    public static final int call_log_empty_icon_size              = 0x7f070173;
    public static final int call_log_encrypt_call_mark_height      = 0x7f070174;
    public static final int call_log_encrypt_call_mark_width      = 0x7f070175;
    public static final int call_log_first_line_and_date_distance = 0x7f070176;
    public static final int call_log_first_line_icon_text_distance = 0x7f070177;
    public static final int call_log_first_line_item_distance      = 0x7f070178;
    public static final int call_log_first_line_item_margin_start  = 0x7f070179;
    public static final int call_log_first_line_name_view_land_width = 0x7f07017a;
    public static final int call_log_first_line_name_view_width      = 0x7f07017b;
    public static final int call_log_first_line_outgoingicon_width   = 0x7f07017c;
    public static final int call_log_hd_icon_height                = 0x7f07017d;
    public static final int call_log_hd_icon_width                 = 0x7f07017e;
    public static final int call_log_icon_margin                   = 0x7f07017f;
    public static final int call_log_item_margin_start_offset_first = 0x7f070180;
    public static final int call_log_item_margin_start_offset_second = 0x7f070181;
    public static final int call_log_item_padding_start_offset_second = 0x7f070182;
    public static final int call_log_lines_margin                   = 0x7f070183;
    public static final int call_log_list_divider_height            = 0x7f070184;

    public static final int call_log_list_item_axis_child_marginTop = 0x7f070185;
    public static final int call_log_list_item_height                = 0x7f070186;
    public static final int call_log_list_item_secondary_action_icon_padding = 0x7f070187;
    public static final int call_log_list_item_time_axis_child_content_duration_width = 0x7f070188;
    public static final int call_log_list_item_time_axis_default_height = 0x7f070189;
    public static final int call_log_missed_call_circle_size       = 0x7f07018a;
    public static final int call_log_second_line_calltype_width    = 0x7f07018b;
    public static final int call_log_second_line_cardtype_width    = 0x7f07018c;
    public static final int call_log_second_line_item_distance     = 0x7f07018d;
    public static final int call_log_secondaryaction_icon_height   = 0x7f07018e;
    public static final int call_log_secondaryaction_icon_width    = 0x7f07018f;
    public static final int call_log_tips_left_and_right_padding   = 0x7f070190;
    public static final int call_log_volte_icon_height             = 0x7f070191;
    public static final int call_log_volte_icon_width              = 0x7f070192;
    public static final int call_log_vowifi_icon_height            = 0x7f070193;
    public static final int call_log_vowifi_icon_width             = 0x7f070194;
    public static final int call_reminder_content_height           = 0x7f070198;
    public static final int call_reminder_icon_size               = 0x7f070199;

    public static final int calllog_detail_item_image_type_width  = 0x7f0701a6;
    public static final int calllog_emptyview_guideContent        = 0x7f0701a7;
    public static final int calllog_emptyview_guideContent1        = 0x7f0701a8;
    public static final int calllog_emptyview_guideContent2        = 0x7f0701a9;
    public static final int calllog_emptyview_guideContentTitle    = 0x7f0701aa;
    public static final int calllog_list_first_time_height        = 0x7f0701ab;
    public static final int calllog_list_margin                   = 0x7f0701ac;
    public static final int calllog_multi_select_bottom_height     = 0x7f0701ad;
    public static final int calllog_multi_select_btn_radius_clicked = 0x7f0701ae;
    /**
     * The name is used exactly as spelled. Any code or layout that refers to this dimension must
     * use the same spelling, since lookup by name has to match it exactly.
     */
    public static final int card_conner_radius                     = 0x7f0701b1;
    public static final int card_detail_bottom                     = 0x7f0701b2;
    public static final int card_elevation                         = 0x7f0701b3;
    public static final int card_load_more_radius                  = 0x7f0701b4;
    public static final int card_margin_bottom                     = 0x7f0701b5;
    public static final int card_margin_end                        = 0x7f0701b6;
    public static final int card_margin_start                      = 0x7f0701b7;
    public static final int card_margin_top                        = 0x7f0701b8;
    public static final int card_padding_bottom_new                = 0x7f0701b9;
    public static final int card_padding_default_end               = 0x7f0701ba;
    public static final int card_padding_end                       = 0x7f0701bb;
    public static final int card_padding_end_new                   = 0x7f0701bc;
    public static final int card_padding_start                     = 0x7f0701bd;
    public static final int card_padding_start_new                 = 0x7f0701be;
    public static final int card_padding_top                       = 0x7f0701bf;
    public static final int card_padding_top_new                   = 0x7f0701c0;
    public static final int card_play_bubble_margin_top            = 0x7f0701c1;
    public static final int card_play_bubble_offset                = 0x7f0701c2;
    public static final int card_play_bubble_padding_top           = 0x7f0701c3;
    public static final int card_play_bubble_width                 = 0x7f0701c4;
    public static final int card_space                             = 0x7f0701c5;
    public static final int cardview_compat_inset_shadow           = 0x7f0701c6;
    public static final int cardview_default_elevation             = 0x7f0701c7;
    public static final int cardview_default_radius               = 0x7f0701c8;
    public static final int chat_more_marginRight                  = 0x7f0701c9;
    public static final int chat_toolbar_height                    = 0x7f0701ca;
    public static final int checkbox_margin_start_safe_distance    = 0x7f0701cb;
    public static final int circle_radius                          = 0x7f0701cc;
    public static final int circle_radius_offset                   = 0x7f0701cd;
    public static final int clickeffect_radius_m                   = 0x7f0701ce;
    /**
     * The mixed-case name is kept as it stands. Resource names are case-sensitive, so a lookup by
     * name must match this spelling exactly.
     */
    public static final int clickeffic_other_minRecScale_emui      = 0x7f0701cf;
    public static final int clock_face_margin_start                = 0x7f0701d0;
    public static final int column_content_type_gutter             = 0x7f0701d2;
    public static final int command_keyword_bottom_margin          = 0x7f0701d3;
    public static final int command_keyword_divide_width           = 0x7f0701d4;
    public static final int command_keyword_edge_margin            = 0x7f0701d5;
    public static final int command_keyword_top_margin             = 0x7f0701d6;
    public static final int command_keyword_view_height            = 0x7f0701d7;
    public static final int comments_name_margin                   = 0x7f0701d8;
    public static final int compass_dial_base_bottom_margin        = 0x7f0701d9;
    public static final int compass_dial_base_height               = 0x7f0701da;
    public static final int compass_dial_base_radius;
    public static final int compass_dial_base_width                = 0x7f0701dc;
    public static final int compass_dial_radius;
    public static final int compat_button_inset_horizontal_material = 0x7f0701de;
    public static final int compat_button_inset_vertical_material   = 0x7f0701df;
    public static final int compat_button_padding_horizontal_material = 0x7f0701e0;
    public static final int compat_button_padding_vertical_material   = 0x7f0701e1;
    public static final int compat_control_corner_material             = 0x7f0701e2;
    public static final int compat_notification_large_icon_max_height  = 0x7f0701e3;
    public static final int compat_notification_large_icon_max_width   = 0x7f0701e4;
    /**
     * contact_CallLog_list_item_height sits before contact_action_bar_horizontal_height because
     * uppercase 'C' (0x43) sorts before lowercase 'a' (0x61). Its ID 0x7f0701e6 is lower than
     * 0x7f0701e7 for the same reason.
     */
    public static final int contact_CallLog_list_item_height           = 0x7f0701e6;
    public static final int contact_action_bar_horizontal_height       = 0x7f0701e7;
    public static final int contact_action_bar_vertical_height         = 0x7f0701e8;
    public static final int contact_actionbar_title_number_margin      = 0x7f0701e9;
    public static final int contact_actionbar_title_number_padding     = 0x7f0701ea;
    public static final int contact_avatar_boarder_small               = 0x7f0701eb;
    public static final int contact_avatar_story_ring_width            = 0x7f0701ed;
    public static final int contact_big_photo_size                     = 0x7f0701f1;
    public static final int contact_big_photo_size_with_story          = 0x7f0701f2;
    public static final int contact_bottom_height                      = 0x7f0701f3;
    public static final int contact_browser_list_header_left_margin    = 0x7f0701f4;
    public static final int contact_browser_list_header_right_margin   = 0x7f0701f5;
    public static final int contact_browser_list_item_text_indent      = 0x7f0701f6;
    public static final int contact_browser_list_padding_left          = 0x7f0701f7;
    public static final int contact_browser_list_padding_right         = 0x7f0701f8;
    public static final int contact_company_list_item_height           = 0x7f0701f9;
    public static final int contact_company_list_item_margin           = 0x7f0701fa;
    public static final int contact_company_name_text_size             = 0x7f0701fb;
    public static final int contact_company_pop_height                 = 0x7f0701fc;
    public static final int contact_company_pop_list_margin_bottom     = 0x7f0701fd;
    public static final int contact_company_pop_list_margin_left_or_right = 0x7f0701fe;
}
