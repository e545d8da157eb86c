package com.huawei.meetime.hismc.message;

public final class R {
    private R() {
    }

    public static final class bool {
    /**
     * Resource IDs for boolean resources. Each field holds the ID, not the flag, so the flag must be
     * read with Resources.getBoolean(id), and its value can differ per configuration qualifier.
     */

        /**
         * An ID packs package, type and entry. For example, 2131034113 is 0x7F050001: package 0x7F,
         * type 0x05, entry 0x0001. Every field in this class shares the 0x7F05 prefix.
         */
        public static final int abc_action_bar_embed_tabs = 2131034113;

        public static final int abc_config_actionMenuItemAllCaps = 2131034114;

        public static final int beta_expired_switch = 2131034115;

        public static final int config_browse_list_show_images = 2131034116;

        public static final int config_check_Russian_Grammar = 2131034117;

        public static final int config_customer_china_telecom = 2131034118;

        public static final int config_customer_cmcc = 2131034119;

        public static final int config_customer_emobile = 2131034120;

        public static final int config_default_display_order_primary = 2131034121;

        public static final int config_default_sort_order_primary = 2131034122;

        public static final int config_display_order_user_changeable = 2131034123;

        public static final int config_editor_field_order_primary = 2131034124;

        public static final int config_editor_include_phonetic_name = 2131034125;

        public static final int config_editor_phonetic_show_expansion = 2131034126;

        public static final int config_enable_alphaScroller = 2131034127;

        public static final int config_enable_dialer_key_vibration = 2131034128;

        public static final int config_enable_speed_dail_For_platfrom = 2131034129;

        public static final int config_harassment = 2131034130;

        public static final int config_init_single_hand_mode = 2131034131;

        public static final int config_only_sync_mycontacts_enabled = 2131034132;

        public static final int config_selected_language_is_chinese = 2131034133;

        public static final int config_show_group_action_in_action_bar = 2131034134;

        public static final int config_show_onscreen_dial_button = 2131034135;

        public static final int config_sip_enabled = 2131034136;

        public static final int config_sort_order_user_changeable = 2131034137;

        public static final int custom_ringtone_switch = 2131034138;

        public static final int emui_stroke_enable = 2131034139;

        public static final int hwadvancedcardview_click_enable = 2131034140;

        public static final int hwedittext_is_single_line = 2131034141;

        public static final int hwprogressBar_glowing_enabled = 2131034142;

        /**
         * Fields are ordered by name, not by value. This one holds the lowest ID, 0x7F050000, yet sits
         * near the end. The values also skip numbers, so one ID must never be computed from another.
         */
        public static final int IS_CURRENT_APP_CONTACTS = 2131034112;

        public static final int is_support_goto_contact = 2131034144;

        public static final int mtrl_btn_textappearance_all_caps = 2131034146;

        public static final int p2p_transfer_switch = 2131034147;

        public static final int show_account_icons = 2131034148;

        public static final int show_home_icon = 2131034149;

        public static final int support_discovery_share_feature = 2131034150;

        public static final int support_message_feature = 2131034151;

        public static final int support_message_feature_normal = 2131034152;

        public static final int support_multi_login = 2131034153;

        public static final int support_period_verify_number = 2131034154;

        public static final int support_personification = 2131034155;

        public static final int support_personification_at = 2131034156;

        public static final int support_pipl_switch = 2131034157;

        public static final int support_red_packet = 2131034158;

        public static final int support_smart_tv_msg = 2131034159;

        public static final int support_space_ads = 2131034160;

        public static final int support_status_story_feature = 2131034161;

        public static final int support_story_feature = 2131034162;

        public static final int support_story_share_feature = 2131034163;

        public static final int support_story_url_feature = 2131034164;

        public static final int support_verify_number = 2131034165;

        public static final int support_watch_msg = 2131034166;

        public static final int vibration_setting_switch = 2131034167;

        /**
         * The class only carries constants and is never instantiated. Because the fields are static
         * final ints, javac copies their values into callers, so a changed ID reaches only code
         * recompiled with it.
         */
        private bool() {
        }
    }

    public static final class dimen {
    // Dimension resource identifiers.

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
        public static final int bottom_smc_input_panel_height = 2131165491;
        public static final int btn_contacts_text_size_granularity     = 0x7f070137;
        public static final int btn_contacts_text_size_max             = 0x7f070138;
        public static final int btn_contacts_text_size_min             = 0x7f070139;
        public static final int burning_icon_height                    = 0x7f07013f;
        public static final int burning_icon_width                     = 0x7f070140;
        public static final int button_fab_footer_height               = 0x7f070146;
        public static final int button_footer_height                   = 0x7f070147;
        public static final int calibrate_dot_radius = 2131165519;
        public static final int calibrate_dot_to_border_offset = 2131165520;
        public static final int calibrate_line_end_y = 2131165521;
        public static final int calibrate_line_end_y_pad = 2131165522;
        public static final int calibrate_line_start_y = 2131165523;
        public static final int calibrate_line_start_y_pad = 2131165524;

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
        public static final int compass_dial_base_radius = 2131165659;
        public static final int compass_dial_base_width                = 0x7f0701dc;
        public static final int compass_dial_radius = 2131165661;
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
        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_im_message_toolbar_media = com.huawei.meetime.R.drawable.ic_im_message_toolbar_media;
        public static final int ic_im_message_toolbar_media_disable = com.huawei.meetime.R.drawable.ic_im_message_toolbar_media_disable;
        public static final int ic_little_shadow = com.huawei.meetime.R.drawable.ic_little_shadow;
        public static final int ic_msg_app_icon = com.huawei.meetime.R.drawable.ic_msg_app_icon;
        public static final int ic_signal = com.huawei.meetime.R.drawable.ic_signal;
        public static final int ic_signal_ok = com.huawei.meetime.R.drawable.ic_signal_ok;
        public static final int ic_smc_message_toolbar_send_selector = com.huawei.meetime.R.drawable.ic_smc_message_toolbar_send_selector;
        public static final int picth_angle_blue = com.huawei.meetime.R.drawable.picth_angle_blue;
        public static final int pitch_angle_green = com.huawei.meetime.R.drawable.pitch_angle_green;
        public static final int quoted_msg_img_bg = com.huawei.meetime.R.drawable.quoted_msg_img_bg;
        public static final int smc_chat_bottom_send_button_bg = com.huawei.meetime.R.drawable.smc_chat_bottom_send_button_bg;
        public static final int smc_chat_bottom_send_button_disable_bg = com.huawei.meetime.R.drawable.smc_chat_bottom_send_button_disable_bg;
        public static final int smc_strong_notification_pad_card_bg = com.huawei.meetime.R.drawable.smc_strong_notification_pad_card_bg;
        public static final int smc_strong_notification_pad_card_circle = com.huawei.meetime.R.drawable.smc_strong_notification_pad_card_circle;
        public static final int smc_strong_notification_pad_card_satellite = com.huawei.meetime.R.drawable.smc_strong_notification_pad_card_satellite;
    /**
     * Drawable resource id constants.
     */

      /**
       * Each value is an Android resource id laid out as 0xPPTTEEEE: a package byte, a type byte and a
       * 16-bit entry index. For example, 0x7f080270 splits into package 0x7f, type 0x08 and entry
       * 0x0270, which is 624. Every id in this class shares the 0x7f08 prefix, so only the low 16 bits
       * tell the drawables apart.
       */
      public static final int dial_num_7_blk_press                     = 0x7f080270;
      /**
       * These are static final int fields with constant initializers, so javac copies the number into
       * every class that reads them. If a value here changes, any class compiled against the old value
       * keeps using the old number until it is recompiled too.
       */
      public static final int dial_num_8                               = 0x7f080271;
      public static final int dial_num_8_blk                           = 0x7f080272;
      public static final int dial_num_8_blk_press                     = 0x7f080273;
      /**
       * Every value here is positive because the top byte 0x7f is below 0x80. None is 0, which Android
       * treats as "no resource", so a caller can use 0 to mean "unset" without clashing with any id in
       * this class.
       */
      public static final int dial_num_9                               = 0x7f080274;
      public static final int dial_num_9_blk                           = 0x7f080275;
      public static final int dial_num_9_blk_press                     = 0x7f080276;
      public static final int dial_num_bakground                       = 0x7f080277;
      public static final int dial_num_pound                           = 0x7f080278;
      public static final int dial_num_star                            = 0x7f080279;
      public static final int dial_single_button_back                  = 0x7f08027a;
      public static final int dial_single_button_disable               = 0x7f08027b;
      public static final int dial_single_button_hd_back               = 0x7f08027c;
      public static final int dial_single_button_hd_disable            = 0x7f08027d;
      public static final int dial_single_button_hd_normal             = 0x7f08027e;
      public static final int dial_single_button_hd_pressed            = 0x7f08027f;
      public static final int dial_single_button_normal                = 0x7f080280;
      public static final int dial_single_button_pressed               = 0x7f080281;
      public static final int dial_single_button_volte_back            = 0x7f080282;
      public static final int dial_single_button_volte_disable         = 0x7f080283;
      public static final int dial_single_button_volte_normal          = 0x7f080284;
      public static final int dial_single_button_volte_pressed         = 0x7f080285;
      public static final int dial_single_button_vowifi_back           = 0x7f080286;
      public static final int dial_single_button_vowifi_disable        = 0x7f080287;
      public static final int dial_single_button_vowifi_normal         = 0x7f080288;
      public static final int dial_single_button_vowifi_pressed        = 0x7f080289;
      public static final int dialer_clipborad_seletor                 = 0x7f08028a;
      public static final int dialer_cursor                            = 0x7f08028b;
      public static final int dialpad_background_drawable              = 0x7f08028c;
      public static final int dialpad_button_press_state               = 0x7f08028d;
      public static final int dialpad_contacts_hicall_video            = 0x7f08028e;
      public static final int dialpad_contacts_hicall_voice            = 0x7f08028f;
      public static final int dialpad_left_hand_mode                   = 0x7f080290;
      public static final int dialpad_right_hand_mode                  = 0x7f080291;
      public static final int direction_angle_blue = com.huawei.meetime.R.drawable.direction_angle_blue;
      public static final int direction_angle_green = com.huawei.meetime.R.drawable.direction_angle_green;
      public static final int direction_down                           = 0x7f080294;
      public static final int direction_up                             = 0x7f080295;
      public static final int discacheckbox_emui_ignore                = 0x7f080296;
      public static final int discacheckbox_emui_ignore_app_switch     = 0x7f080297;
      public static final int discacheckbox_on_disable_ignore          = 0x7f080298;
      public static final int discacheckbox_on_ignore                  = 0x7f080299;
      public static final int discacheckbox_on_ignore_for_app_switch   = 0x7f08029a;
      public static final int discaradio_select                        = 0x7f08029b;
      /**
       * Ids rise down the listing in the same order as the names, but they are not one apart. For
       * example, divider is 0x7f08029c and the next constant is 0x7f0802a0. An id therefore cannot be
       * worked out from a name's position in this list.
       */
      public static final int divider                                  = 0x7f08029c;
      public static final int divider_horizontal_gray_emui             = 0x7f0802a0;
      public static final int divider_horizontal_gray_menu_emui        = 0x7f0802a1;
      public static final int drag_text_background                     = 0x7f0802a3;
      public static final int drawable_swipe_pressed_bg                = 0x7f0802a4;
      public static final int edit_text_bubble_emui                    = 0x7f0802a6;
      public static final int edit_text_linear_emui                    = 0x7f0802a7;
      public static final int em_add_new_image                         = 0x7f0802a8;
      public static final int em_add_new_image_press                   = 0x7f0802a9;
      public static final int em_audio_emoji_close                     = 0x7f0802aa;
      public static final int em_audio_emoji_item_click_bg             = 0x7f0802ab;
      public static final int em_audio_emoji_item_click_bg_dark        = 0x7f0802ac;
      public static final int em_audio_emoji_item_preview_bg           = 0x7f0802ad;
      public static final int em_audio_emoji_item_preview_bg_dark      = 0x7f0802ae;
      public static final int em_audio_emoji_item_preview_bg_only_dark = 0x7f0802af;
      public static final int em_emoji_icon_del                        = 0x7f0802b0;
      public static final int em_emoji_icon_del_dark                   = 0x7f0802b1;
      public static final int em_emoji_icon_del_float_btn              = 0x7f0802b2;
      public static final int em_favorite_add_btn                      = 0x7f0802b3;
      public static final int em_favorite_add_icon_bg                  = 0x7f0802b4;
      public static final int em_favorite_add_icon_bg_dark             = 0x7f0802b5;
      public static final int em_favorite_image_bg                     = 0x7f0802b6;
      public static final int em_favorite_image_bg_dark                = 0x7f0802b7;
      public static final int em_icon_add                              = 0x7f0802b8;
      public static final int em_icon_audio_emoji                      = 0x7f0802b9;
      public static final int em_icon_audio_emoji_bg                   = 0x7f0802ba;
      public static final int em_icon_audio_emoji_bg_dark              = 0x7f0802bb;
      public static final int em_icon_download_failed                  = 0x7f0802bc;
      public static final int em_icon_favorite                         = 0x7f0802bd;
      public static final int em_icon_favorite_selected                = 0x7f0802be;
      public static final int em_icon_smile                            = 0x7f0802bf;
      /**
       * A _dark name is its own constant with its own id and is not derived from the light one. Here
       * em_icon_smile_bg is 0x7f0802c0 and em_icon_smile_bg_dark is 0x7f0802c1. Nothing in this class
       * links the two, so each must be chosen by its own constant.
       */
      public static final int em_icon_smile_bg                         = 0x7f0802c0;
      public static final int em_icon_smile_bg_dark                    = 0x7f0802c1;
      public static final int em_icon_smile_selected                   = 0x7f0802c2;
      /**
       * The em_sports_ ids run from 0x7f0802c3 to 0x7f0802e0 without a break, which is 30 entries.
       * Adding or removing a drawable whose name sorts into or before this block can shift all of
       * them. Code must not compute an id as the first id plus an index; it should use the named
       * constants.
       */
      public static final int em_sports_archery                        = 0x7f0802c3;
      public static final int em_sports_badminton                      = 0x7f0802c4;
      public static final int em_sports_baseball                       = 0x7f0802c5;
      public static final int em_sports_biathlon                       = 0x7f0802c6;
      public static final int em_sports_bobsleigh                      = 0x7f0802c7;
      public static final int em_sports_boxing                         = 0x7f0802c8;
      public static final int em_sports_canoeing                       = 0x7f0802c9;
      public static final int em_sports_curling                        = 0x7f0802ca;
      public static final int em_sports_cycling                        = 0x7f0802cb;
      public static final int em_sports_dribble                        = 0x7f0802cc;
      public static final int em_sports_equestrian                     = 0x7f0802cd;
      public static final int em_sports_esports                        = 0x7f0802ce;
      public static final int em_sports_fencing                        = 0x7f0802cf;
      public static final int em_sports_freestyle                      = 0x7f0802d0;
      public static final int em_sports_golf                           = 0x7f0802d1;
      public static final int em_sports_gymnastics                     = 0x7f0802d2;
      public static final int em_sports_hockey                         = 0x7f0802d3;
      public static final int em_sports_hurdles                        = 0x7f0802d4;
      public static final int em_sports_ice_hockey                     = 0x7f0802d5;
      public static final int em_sports_luge                           = 0x7f0802d6;
      public static final int em_sports_pole_vault                     = 0x7f0802d7;
      public static final int em_sports_rhythmic_gymnastics            = 0x7f0802d8;
      public static final int em_sports_skating                        = 0x7f0802d9;
      public static final int em_sports_skiing                         = 0x7f0802da;
      public static final int em_sports_soccer                         = 0x7f0802db;
      public static final int em_sports_table_tennis                   = 0x7f0802dc;
      public static final int em_sports_taekwondo                      = 0x7f0802dd;
      public static final int em_sports_tennis                         = 0x7f0802de;
      public static final int em_sports_volleyball                     = 0x7f0802df;
      public static final int em_sports_weightlifting                  = 0x7f0802e0;
      /**
       * The em_standard_ ids run from 0x7f0802e1 to 0x7f080387, which is 0xa6 + 1 = 167 entries in one
       * unbroken block. Resource ids can change whenever the app is rebuilt with resources added or
       * removed. A value saved to storage or sent in a message could later point to a different
       * drawable, so these ids should only be used within one running build.
       */
      public static final int em_standard_100                          = 0x7f0802e1;
      public static final int em_standard_666                          = 0x7f0802e2;
      public static final int em_standard_all_right                    = 0x7f0802e3;
      public static final int em_standard_angry                        = 0x7f0802e4;
      public static final int em_standard_angry_face_with_horns        = 0x7f0802e5;
      public static final int em_standard_arrogance                    = 0x7f0802e6;
      public static final int em_standard_asleep                       = 0x7f0802e7;
      public static final int em_standard_astonished                   = 0x7f0802e8;
      public static final int em_standard_balloon                      = 0x7f0802e9;
      public static final int em_standard_basketball                   = 0x7f0802ea;
      public static final int em_standard_beer                         = 0x7f0802eb;
      public static final int em_standard_begging                      = 0x7f0802ec;
      public static final int em_standard_bitter                       = 0x7f0802ed;
      public static final int em_standard_blush                        = 0x7f0802ee;
      public static final int em_standard_book                         = 0x7f0802ef;
      public static final int em_standard_break_heart                  = 0x7f0802f0;
      public static final int em_standard_bubble_tea                   = 0x7f0802f1;
      public static final int em_standard_bulb                         = 0x7f0802f2;
      public static final int em_standard_burger                       = 0x7f0802f3;
      public static final int em_standard_bye                          = 0x7f0802f4;
      public static final int em_standard_cake                         = 0x7f0802f5;
      public static final int em_standard_camera                       = 0x7f0802f6;
      public static final int em_standard_candle                       = 0x7f0802f7;
      public static final int em_standard_car                          = 0x7f0802f8;
      public static final int em_standard_celebrate                    = 0x7f0802f9;
      public static final int em_standard_cheers                       = 0x7f0802fa;
      public static final int em_standard_chuckle                      = 0x7f0802fb;
      public static final int em_standard_clap                         = 0x7f0802fc;
      public static final int em_standard_clap_hands                   = 0x7f0802fd;
      public static final int em_standard_coffee                       = 0x7f0802fe;
      public static final int em_standard_cold_face                    = 0x7f0802ff;
      public static final int em_standard_collision                    = 0x7f080300;
      public static final int em_standard_confident                    = 0x7f080301;
      public static final int em_standard_confused                     = 0x7f080302;
      public static final int em_standard_cool                         = 0x7f080303;
      public static final int em_standard_cowboy_hat_face              = 0x7f080304;
      public static final int em_standard_crafty                       = 0x7f080305;
      public static final int em_standard_crazy                        = 0x7f080306;
      public static final int em_standard_cry                          = 0x7f080307;
      public static final int em_standard_decline                      = 0x7f080308;
      public static final int em_standard_despise                      = 0x7f080309;
      public static final int em_standard_disappointment               = 0x7f08030a;
      public static final int em_standard_disguised_face               = 0x7f08030b;
      public static final int em_standard_dissatisfaction              = 0x7f08030c;
      public static final int em_standard_doge                         = 0x7f08030d;
      public static final int em_standard_doubt                        = 0x7f08030e;
      public static final int em_standard_drooling_face                = 0x7f08030f;
      public static final int em_standard_embarrassment                = 0x7f080310;
      public static final int em_standard_emm                          = 0x7f080311;
      public static final int em_standard_exclamation                  = 0x7f080312;
      public static final int em_standard_exhausted                    = 0x7f080313;
      public static final int em_standard_eyes                         = 0x7f080314;
      public static final int em_standard_face_with_head_bandage       = 0x7f080315;
      public static final int em_standard_face_with_thermometer        = 0x7f080316;
      public static final int em_standard_facepalm                     = 0x7f080317;
      public static final int em_standard_fear                         = 0x7f080318;
      public static final int em_standard_fighting                     = 0x7f080319;
      public static final int em_standard_fine                         = 0x7f08031a;
      public static final int em_standard_finger_heart                 = 0x7f08031b;
      public static final int em_standard_fire                         = 0x7f08031c;
      public static final int em_standard_flower                       = 0x7f08031d;
      public static final int em_standard_frown                        = 0x7f08031e;
      public static final int em_standard_game                         = 0x7f08031f;
      public static final int em_standard_gift                         = 0x7f080320;
      public static final int em_standard_going_to_cry                 = 0x7f080321;
      public static final int em_standard_gosh                         = 0x7f080322;
      public static final int em_standard_grin                         = 0x7f080323;
      public static final int em_standard_grunt                        = 0x7f080324;
      public static final int em_standard_handsharke                   = 0x7f080325;
      public static final int em_standard_heart                        = 0x7f080326;
      public static final int em_standard_heartbreak                   = 0x7f080327;
      public static final int em_standard_hey                          = 0x7f080328;
      public static final int em_standard_icecream                     = 0x7f080329;
      public static final int em_standard_internet                     = 0x7f08032a;
      public static final int em_standard_kiss                         = 0x7f08032b;
      public static final int em_standard_knock                        = 0x7f08032c;
      public static final int em_standard_laptop                       = 0x7f08032d;
      public static final int em_standard_laugh                        = 0x7f08032e;
      public static final int em_standard_lemon                        = 0x7f08032f;
      public static final int em_standard_lightning                    = 0x7f080330;
      public static final int em_standard_like                         = 0x7f080331;
      public static final int em_standard_lips                         = 0x7f080332;
      public static final int em_standard_lol                          = 0x7f080333;
      public static final int em_standard_love                         = 0x7f080334;
      public static final int em_standard_lying_face                   = 0x7f080335;
      public static final int em_standard_mask                         = 0x7f080336;
      public static final int em_standard_meetime                      = 0x7f080337;
      public static final int em_standard_meh                          = 0x7f080338;
      public static final int em_standard_melting_face                 = 0x7f080339;
      public static final int em_standard_mindblown                    = 0x7f08033a;
      public static final int em_standard_moon                         = 0x7f08033b;
      public static final int em_standard_music                        = 0x7f08033c;
      public static final int em_standard_muted                        = 0x7f08033d;
      public static final int em_standard_nerd_face                    = 0x7f08033e;
      public static final int em_standard_no_battery                   = 0x7f08033f;
      public static final int em_standard_no_signal                    = 0x7f080340;
      public static final int em_standard_ok                           = 0x7f080341;
      public static final int em_standard_panics                       = 0x7f080342;
      public static final int em_standard_party                        = 0x7f080343;
      public static final int em_standard_pick_nose                    = 0x7f080344;
      public static final int em_standard_pig                          = 0x7f080345;
      public static final int em_standard_pill                         = 0x7f080346;
      public static final int em_standard_plane                        = 0x7f080347;
      public static final int em_standard_playful                      = 0x7f080348;
      public static final int em_standard_pleading                     = 0x7f080349;
      public static final int em_standard_poultry_leg                  = 0x7f08034a;
      public static final int em_standard_pray                         = 0x7f08034b;
      public static final int em_standard_punch                        = 0x7f08034c;
      public static final int em_standard_rainbow                      = 0x7f08034d;
      public static final int em_standard_ramen                        = 0x7f08034e;
      public static final int em_standard_red_pocket                   = 0x7f08034f;
      public static final int em_standard_relieved                     = 0x7f080350;
      public static final int em_standard_respect                      = 0x7f080351;
      public static final int em_standard_rocket                       = 0x7f080352;
      public static final int em_standard_roll_eyes                    = 0x7f080353;
      public static final int em_standard_run                          = 0x7f080354;
      public static final int em_standard_sad                          = 0x7f080355;
      public static final int em_standard_saluting_face                = 0x7f080356;
      public static final int em_standard_scream                       = 0x7f080357;
      public static final int em_standard_shaking_face                 = 0x7f080358;
      public static final int em_standard_shame                        = 0x7f080359;
      public static final int em_standard_shh                          = 0x7f08035a;
      public static final int em_standard_shocked                      = 0x7f08035b;
      public static final int em_standard_shout                        = 0x7f08035c;
      public static final int em_standard_shut_up                      = 0x7f08035d;
      public static final int em_standard_shy                          = 0x7f08035e;
      public static final int em_standard_sigh                         = 0x7f08035f;
      public static final int em_standard_simper                       = 0x7f080360;
      public static final int em_standard_skeleton                     = 0x7f080361;
      public static final int em_standard_smile                        = 0x7f080362;
      public static final int em_standard_smiling_face_with_halo       = 0x7f080363;
      public static final int em_standard_smiling_face_with_horns      = 0x7f080364;
      public static final int em_standard_smirk                        = 0x7f080365;
      public static final int em_standard_snicker                      = 0x7f080366;
      public static final int em_standard_soccerball                   = 0x7f080367;
      public static final int em_standard_society                      = 0x7f080368;
      public static final int em_standard_speaker                      = 0x7f080369;
      public static final int em_standard_speechless                   = 0x7f08036a;
      public static final int em_standard_spit                         = 0x7f08036b;
      public static final int em_standard_star                         = 0x7f08036c;
      public static final int em_standard_star_eyes                    = 0x7f08036d;
      public static final int em_standard_strong                       = 0x7f08036e;
      public static final int em_standard_sun                          = 0x7f08036f;
      public static final int em_standard_sweat                        = 0x7f080370;
      public static final int em_standard_swim                         = 0x7f080371;
      public static final int em_standard_take_a_look                  = 0x7f080372;
      public static final int em_standard_tears                        = 0x7f080373;
      public static final int em_standard_thinking                     = 0x7f080374;
      public static final int em_standard_thumb                        = 0x7f080375;
      public static final int em_standard_tv                           = 0x7f080376;
      public static final int em_standard_ugh                          = 0x7f080377;
      public static final int em_standard_upset                        = 0x7f080378;
      public static final int em_standard_vacation                     = 0x7f080379;
      public static final int em_standard_victory                      = 0x7f08037a;
      public static final int em_standard_watermelon                   = 0x7f08037b;
      public static final int em_standard_waving                       = 0x7f08037c;
      public static final int em_standard_well                         = 0x7f08037d;
      public static final int em_standard_what                         = 0x7f08037e;
      public static final int em_standard_wink                         = 0x7f08037f;
      public static final int em_standard_wipe_sweat                   = 0x7f080380;
      public static final int em_standard_witty                        = 0x7f080381;
      public static final int em_standard_woah                         = 0x7f080382;
      public static final int em_standard_work                         = 0x7f080383;
      public static final int em_standard_wow                          = 0x7f080384;
      public static final int em_standard_yawning_face                 = 0x7f080385;
      public static final int em_standard_yeah                         = 0x7f080386;
      public static final int em_standard_yummy                        = 0x7f080387;
      /**
       * em_triangle_cursor, em_triangle_cursor_dark and em_triangle_cursor_only_dark are three
       * separate ids, 0x7f080388 to 0x7f08038a. Each one refers only to its own drawable, and none is
       * chosen automatically from another.
       */
      public static final int em_triangle_cursor                       = 0x7f080388;
      public static final int em_triangle_cursor_dark                  = 0x7f080389;
      public static final int em_triangle_cursor_only_dark             = 0x7f08038a;
      public static final int emptypage_noimage = com.huawei.meetime.R.drawable.emptypage_noimage;
      public static final int emptypage_notxt = com.huawei.meetime.R.drawable.emptypage_notxt;
      public static final int emptypage_novoice = com.huawei.meetime.R.drawable.emptypage_novoice;
      /**
       * The emptypage_ constants above end before 0x7f08038e. The ids from here on continue the same
       * ascending sequence, so inserting a drawable whose name sorts earlier renumbers everything
       * after it when the package is rebuilt.
       */
      public static final int emui_divider_horizontal                  = 0x7f08038e;
      public static final int emui_horizontal_bolded_divider           = 0x7f08038f;
      public static final int emui_horizontal_bolded_divider_dark      = 0x7f080390;
      public static final int emui_horizontal_bolded_divider_no_padding = 0x7f080391;
      public static final int emui_horizontal_bolded_divider_no_padding_dark = 0x7f080392;
      public static final int emui_horizontal_divider                  = 0x7f080393;
      public static final int emui_horizontal_divider_dark             = 0x7f080394;
      public static final int emui_horizontal_divider_nopadding        = 0x7f080395;
      public static final int emui_horizontal_divider_nopadding_dark   = 0x7f080396;
      public static final int error_dialog_icon                        = 0x7f080397;
      /**
       * The entry jumps from error_dialog_icon at 0x7f080397 to 0x7f08039b here. This again shows that
       * neighbouring names need not have neighbouring ids.
       */
      public static final int faq_base_sdk_photo_back                  = 0x7f08039b;
      public static final int faq_base_sdk_photo_ok                    = 0x7f08039c;
      public static final int fastapp_download_bg                      = 0x7f08039d;
      public static final int fastscroll_familyname_normal             = 0x7f08039e;
      public static final int fastscroll_label_phonebook_emui_icon     = 0x7f08039f;
      public static final int fastscroll_label_phonebook_emui_null_icon = 0x7f0803a0;
      public static final int feedback_common_toggle_4_corner_normal_bg = 0x7f0803a1;
      public static final int feedback_common_toggle_4_corner_press_bg = 0x7f0803a2;
      public static final int feedback_common_toggle_4_corner_selector = 0x7f0803a3;
      public static final int feedback_ic_smile_gray                   = 0x7f0803a4;
      public static final int feedback_icon_feedback_history           = 0x7f0803a5;
      public static final int feedback_icon_notice                     = 0x7f0803a6;
      public static final int feedback_icon_pic                        = 0x7f0803a7;
      public static final int feedback_icon_picture_disable            = 0x7f0803a8;
      public static final int feedback_icon_picture_disable_small      = 0x7f0803a9;
      public static final int feedback_icon_video                      = 0x7f0803aa;
      public static final int feedback_sdk_anim_progress               = 0x7f0803ab;
      public static final int feedback_sdk_bg_question_from            = 0x7f0803ac;
      public static final int feedback_sdk_bg_question_to              = 0x7f0803ad;
      public static final int feedback_sdk_checkbox_selector           = 0x7f0803ae;
      public static final int feedback_sdk_cs_arrow_right              = 0x7f0803af;
      public static final int feedback_sdk_dialog_bg_shape             = 0x7f0803b0;
      public static final int feedback_sdk_ic_back_public              = 0x7f0803b1;
      public static final int feedback_sdk_ic_check_white_24dp         = 0x7f0803b2;
      public static final int feedback_sdk_ic_close_white_24dp         = 0x7f0803b3;
      public static final int feedback_sdk_ic_comment_useful           = 0x7f0803b4;
      public static final int feedback_sdk_ic_comment_useful_gray      = 0x7f0803b5;
      public static final int feedback_sdk_ic_comment_useless          = 0x7f0803b6;
      public static final int feedback_sdk_ic_comment_useless_gray     = 0x7f0803b7;
      public static final int feedback_sdk_ic_editor                   = 0x7f0803b8;
      public static final int feedback_sdk_ic_gif                      = 0x7f0803b9;
      public static final int feedback_sdk_ic_no_pic_disable           = 0x7f0803ba;
      public static final int feedback_sdk_ic_no_search_result         = 0x7f0803bb;
      public static final int feedback_sdk_ic_no_wifi_disable          = 0x7f0803bc;
      public static final int feedback_sdk_ic_progress                 = 0x7f0803bd;
      public static final int feedback_sdk_ic_radio_normal             = 0x7f0803be;
      public static final int feedback_sdk_ic_radio_selected           = 0x7f0803bf;
      public static final int feedback_sdk_ic_shadow_bg                = 0x7f0803c0;
      public static final int feedback_sdk_icon_add_feedback           = 0x7f0803c1;
      public static final int feedback_sdk_icon_delete_or_back         = 0x7f0803c2;
      public static final int feedback_sdk_icon_label_star             = 0x7f0803c3;
      public static final int feedback_sdk_icon_sure_button            = 0x7f0803c4;
      public static final int feedback_sdk_icon_sure_disable           = 0x7f0803c5;
      public static final int feedback_sdk_icon_sure_enable            = 0x7f0803c6;
      public static final int feedback_sdk_icon_video_play             = 0x7f0803c7;
      public static final int feedback_sdk_list_dialog_cancel_bg       = 0x7f0803c8;
      public static final int feedback_sdk_list_dialog_cancel_selector = 0x7f0803c9;
      public static final int feedback_sdk_list_divider_color_drawable = 0x7f0803ca;
      public static final int feedback_sdk_me_head_icon_def            = 0x7f0803cb;
      public static final int feedback_sdk_media_bg                    = 0x7f0803cc;
      public static final int feedback_sdk_menu_click_selector         = 0x7f0803cd;
      public static final int feedback_sdk_menu_click_shape            = 0x7f0803ce;
      public static final int feedback_sdk_permission_dialog_bg_shape  = 0x7f0803cf;
      /**
       * The extra space before the equals sign only affects alignment; the value is an ordinary int
       * constant like the others.
       */
      public static final int feedback_sdk_permission_warning           = 0x7f0803d0;
      public static final int feedback_sdk_problem_history             = 0x7f0803d2;
      public static final int feedback_sdk_problem_max_num_rectangle_bg = 0x7f0803d3;
      public static final int feedback_sdk_problem_photo_rectangle     = 0x7f0803d4;
      public static final int feedback_sdk_problem_rectangle_bg        = 0x7f0803d5;
      public static final int feedback_sdk_problem_suggest_bg          = 0x7f0803d6;
      public static final int feedback_sdk_question_list_tip           = 0x7f0803d7;
      public static final int feedback_sdk_serviceavatar               = 0x7f0803d8;
      public static final int feedback_sr_number_bg                    = 0x7f0803d9;
      public static final int float_button_gray                        = 0x7f0803da;
      public static final int float_button_press_selector              = 0x7f0803db;
      public static final int float_window_text_view_bg                = 0x7f0803dd;
      /**
       * group_slide_btn is 0x7f0803ee while the constant above it is 0x7f0803dd. Code should not check
       * whether a drawable belongs to a group by testing whether its id falls in a numeric range.
       */
      public static final int group_slide_btn                          = 0x7f0803ee;
      public static final int group_slide_left                         = 0x7f0803ef;
      public static final int header_background4                       = 0x7f0803f3;
      public static final int hi_bg_menu_icon_selector                 = 0x7f0803f4;
      /**
       * The hi_contact_ ids are consecutive, from 0x7f080400 to 0x7f080403, but that is only a result
       * of how the names sort. A new hi_contact_ drawable would be placed by name and could shift the
       * ones after it.
       */
      public static final int hi_contact_edit_cursor                   = 0x7f080400;
      public static final int hi_contact_radio_btn_select_off          = 0x7f080401;
      public static final int hi_contact_radio_btn_select_on           = 0x7f080402;
      public static final int hi_contact_radio_btn_selector            = 0x7f080403;
      /**
       * hi_hwswitch_checked_bg and hi_hwswitch_checked_disabled are separate ids, 0x7f080406 and
       * 0x7f080407. Each must be passed by its own constant wherever a drawable is chosen for a switch
       * state.
       */
      public static final int hi_hwswitch_checked_bg                   = 0x7f080406;
      public static final int hi_hwswitch_checked_disabled             = 0x7f080407;

            /**
             * Android resource IDs take the form 0xPPTTEEEE: package byte, type byte, then a 16-bit
             * entry index. Here 0x7f080676 splits into package 0x7f, type 0x08 and entry 0x0676, which
             * is 1654. Every field in this class shares the 0x7f08 prefix, so only the low 16 bits
             * tell them apart.
             */
            public static final int hwfab_icon_add = 0x7f080676;
            public static final int hwfab_icon_add_gradient = 0x7f080677;
            public static final int hwfab_mpc_down_animation = 0x7f080678;
            public static final int hwfab_mpc_item = 0x7f080679;
            public static final int hwfab_mpc_up_animation = 0x7f08067a;
            public static final int hwfab_new_down_animation = 0x7f08067b;
            public static final int hwfab_new_item = 0x7f08067c;
            public static final int hwfab_new_up_animation = 0x7f08067d;
            public static final int hwid_auth_button_background = 0x7f08067e;
            public static final int hwid_auth_button_normal = 0x7f08067f;
            public static final int hwid_auth_button_round_black = 0x7f080680;
            public static final int hwid_auth_button_round_normal = 0x7f080681;
            public static final int hwid_auth_button_round_white = 0x7f080682;
            public static final int hwid_auth_button_white = 0x7f080683;
            public static final int hwimagebutton_capsule_default_emui = 0x7f080684;
            public static final int hwimagebutton_capsule_default_emui_dark = 0x7f080685;
            public static final int hwimagebutton_capsule_pressed_layer = 0x7f080686;
            public static final int hwimagebutton_capsule_pressed_layer_dark = 0x7f080687;
            public static final int hwimagebutton_circle_connected_emui = 0x7f080688;
            public static final int hwimagebutton_circle_connected_emui_dark = 0x7f080689;
            public static final int hwimagebutton_circle_default_emui = 0x7f08068a;
            public static final int hwimagebutton_circle_default_emui_dark = 0x7f08068b;
            public static final int hwimagebutton_circle_handup_emui = 0x7f08068c;
            public static final int hwimagebutton_circle_handup_emui_dark = 0x7f08068d;
            public static final int hwimagebutton_circle_pressed_layer = 0x7f08068e;
            public static final int hwimagebutton_circle_pressed_layer_dark = 0x7f08068f;
            /**
             * The IDs are not contiguous. The entries 0x7f080690 to 0x7f080693 come between the
             * previous field and this one but are not declared in this class. Never compute an ID by
             * adding an offset to a neighbouring field; always read the named field.
             */
            public static final int hwprogressbar_bg_common_emui = 0x7f080694;
            public static final int hwprogressbar_bg_emui = 0x7f080695;
            public static final int hwprogressbar_bg_emui_dark = 0x7f080696;
            public static final int hwprogressbar_bg_emui_translucent = 0x7f080697;
            public static final int hwprogressbar_horizontal_emui = 0x7f080698;
            public static final int hwprogressbar_horizontal_emui_dark = 0x7f080699;
            public static final int hwprogressbar_horizontal_emui_translucent = 0x7f08069a;
            public static final int hwprogressbar_primary_common_emui = 0x7f08069b;
            public static final int hwprogressbar_primary_emui = 0x7f08069c;
            public static final int hwprogressbar_primary_emui_dark = 0x7f08069d;
            public static final int hwprogressbar_primary_emui_translucent = 0x7f08069e;
            public static final int hwprogressbar_secondary_common_emui = 0x7f08069f;
            public static final int hwprogressbar_secondary_emui = 0x7f0806a0;
            public static final int hwprogressbar_secondary_emui_dark = 0x7f0806a1;
            public static final int hwprogressbar_secondary_emui_translucent = 0x7f0806a2;
            public static final int hwradiobutton_checked_bg = 0x7f0806a3;
            public static final int hwradiobutton_checked_bg_focused = 0x7f0806a4;
            public static final int hwradiobutton_checked_bg_hover = 0x7f0806a5;
            public static final int hwradiobutton_checked_dark_bg = 0x7f0806a6;
            public static final int hwradiobutton_checked_dark_bg_focused = 0x7f0806a7;
            public static final int hwradiobutton_checked_dark_bg_hover = 0x7f0806a8;
            public static final int hwradiobutton_checked_disable_bg = 0x7f0806a9;
            public static final int hwradiobutton_checked_disable_dark_bg = 0x7f0806aa;
            public static final int hwradiobutton_checked_disable_translucent_bg = 0x7f0806ab;
            public static final int hwradiobutton_checked_translucent_bg = 0x7f0806ac;
            public static final int hwradiobutton_checked_translucent_bg_focused = 0x7f0806ad;
            public static final int hwradiobutton_checked_translucent_bg_hover = 0x7f0806ae;
            public static final int hwradiobutton_focused_bg = 0x7f0806af;
            public static final int hwradiobutton_focused_bg_dark = 0x7f0806b0;
            public static final int hwradiobutton_focused_bg_translucent = 0x7f0806b1;
            public static final int hwradiobutton_hovered_bg = 0x7f0806b2;
            public static final int hwradiobutton_hovered_bg_dark = 0x7f0806b3;
            public static final int hwradiobutton_hovered_bg_translucent = 0x7f0806b4;
            public static final int hwradiobutton_off = 0x7f0806b5;
            public static final int hwradiobutton_off2on = 0x7f0806b6;
            public static final int hwradiobutton_off2on_dark = 0x7f0806b7;
            public static final int hwradiobutton_off2on_translucent = 0x7f0806b8;
            public static final int hwradiobutton_off_dark = 0x7f0806b9;
            public static final int hwradiobutton_off_disable = 0x7f0806ba;
            public static final int hwradiobutton_off_disable_dark = 0x7f0806bb;
            public static final int hwradiobutton_off_disable_focused = 0x7f0806bc;
            public static final int hwradiobutton_off_disable_focused_dark = 0x7f0806bd;
            public static final int hwradiobutton_off_disable_focused_translucent = 0x7f0806be;
            public static final int hwradiobutton_off_disable_translucent = 0x7f0806bf;
            public static final int hwradiobutton_off_focused = 0x7f0806c0;
            public static final int hwradiobutton_off_focused_dark = 0x7f0806c1;
            public static final int hwradiobutton_off_focused_translucent = 0x7f0806c2;
            public static final int hwradiobutton_off_hover = 0x7f0806c3;
            public static final int hwradiobutton_off_hover_dark = 0x7f0806c4;
            public static final int hwradiobutton_off_hover_translucent = 0x7f0806c5;
            public static final int hwradiobutton_off_translucent = 0x7f0806c6;
            public static final int hwradiobutton_on = 0x7f0806c7;
            public static final int hwradiobutton_on2off = 0x7f0806c8;
            public static final int hwradiobutton_on2off_dark = 0x7f0806c9;
            public static final int hwradiobutton_on2off_translucent = 0x7f0806ca;
            public static final int hwradiobutton_on_dark = 0x7f0806cb;
            public static final int hwradiobutton_on_disable = 0x7f0806cc;
            public static final int hwradiobutton_on_disable_dark = 0x7f0806cd;
            public static final int hwradiobutton_on_disable_focused = 0x7f0806ce;
            public static final int hwradiobutton_on_disable_focused_dark = 0x7f0806cf;
            public static final int hwradiobutton_on_disable_focused_translucent = 0x7f0806d0;
            public static final int hwradiobutton_on_disable_translucent = 0x7f0806d1;
            public static final int hwradiobutton_on_focused = 0x7f0806d2;
            public static final int hwradiobutton_on_focused_dark = 0x7f0806d3;
            public static final int hwradiobutton_on_focused_translucent = 0x7f0806d4;
            public static final int hwradiobutton_on_hover = 0x7f0806d5;
            public static final int hwradiobutton_on_hover_dark = 0x7f0806d6;
            public static final int hwradiobutton_on_hover_translucent = 0x7f0806d7;
            public static final int hwradiobutton_on_translucent = 0x7f0806d8;
            /**
             * The names come in sets of a plain form plus _dark and _translucent forms, each with its
             * own ID. Choosing among them is an int comparison on these fields. A caller that picks
             * one form must pass the matching field, since no ID can be derived from another.
             */
            public static final int hwradiobutton_selector_emui = 0x7f0806d9;
            public static final int hwradiobutton_selector_emui_dark = 0x7f0806da;
            public static final int hwradiobutton_selector_emui_translucent = 0x7f0806db;
            public static final int hwradiobutton_unchecked_bg = 0x7f0806dc;
            public static final int hwradiobutton_unchecked_bg_focused = 0x7f0806dd;
            public static final int hwradiobutton_unchecked_bg_hover = 0x7f0806de;
            public static final int hwradiobutton_unchecked_dark_bg = 0x7f0806df;
            public static final int hwradiobutton_unchecked_dark_bg_focused = 0x7f0806e0;
            public static final int hwradiobutton_unchecked_dark_bg_hover = 0x7f0806e1;
            public static final int hwradiobutton_unchecked_disable_bg = 0x7f0806e2;
            public static final int hwradiobutton_unchecked_disable_dark_bg = 0x7f0806e3;
            public static final int hwradiobutton_unchecked_disable_translucent_bg = 0x7f0806e4;
            public static final int hwradiobutton_unchecked_translucent_bg = 0x7f0806e5;
            public static final int hwradiobutton_unchecked_translucent_bg_focused = 0x7f0806e6;
            public static final int hwradiobutton_unchecked_translucent_bg_hover = 0x7f0806e7;
            public static final int hwscrollbarview_selector_thumb = 0x7f0806e8;
            public static final int hwsearchview_cancel_focused = 0x7f0806e9;
            public static final int hwsearchview_cancel_focused_dark = 0x7f0806ea;
            public static final int hwsearchview_cancel_focused_translucent = 0x7f0806eb;
            public static final int hwsearchview_cancel_hovered_or_pressed = 0x7f0806ec;
            public static final int hwsearchview_cancel_hovered_or_pressed_dark = 0x7f0806ed;
            public static final int hwsearchview_cancel_hovered_or_pressed_translucent = 0x7f0806ee;
            public static final int hwsearchview_cancel_hovered_or_pressed_white = 0x7f0806ef;
            public static final int hwsearchview_cancel_normal = 0x7f0806f0;
            public static final int hwsearchview_cancel_pressed = 0x7f0806f1;
            public static final int hwsearchview_cancel_pressed_dark = 0x7f0806f2;
            public static final int hwsearchview_cancel_pressed_translucent = 0x7f0806f3;
            public static final int hwsearchview_cancel_pressed_white = 0x7f0806f4;
            public static final int hwsearchview_ic_hivoice = 0x7f0806f5;
            public static final int hwsearchview_ic_hivoice_dark = 0x7f0806f6;
            public static final int hwsearchview_ic_hivoice_dark_translucent = 0x7f0806f7;
            public static final int hwsearchview_ic_hivoice_translucent = 0x7f0806f8;
            public static final int hwsearchview_ic_public_back = 0x7f0806f9;
            public static final int hwsearchview_ic_public_back_dark = 0x7f0806fa;
            public static final int hwsearchview_ic_public_back_translucent = 0x7f0806fb;
            public static final int hwsearchview_ic_public_cancel = 0x7f0806fc;
            public static final int hwsearchview_ic_public_cancel_dark = 0x7f0806fd;
            /**
             * There is a one-entry gap before this field: 0x7f0806fe is skipped after 0x7f0806fd. Code
             * that loops over a range of these values will hit an ID with no field here.
             */
            public static final int hwsearchview_ic_public_cancel_translucent = 0x7f0806ff;
            public static final int hwsearchview_ic_public_input_code = 0x7f080700;
            public static final int hwsearchview_ic_public_input_search = 0x7f080701;
            public static final int hwsearchview_ic_public_input_search_dark = 0x7f080702;
            /**
             * Another single skipped entry: 0x7f080703 lies between 0x7f080702 and this value.
             */
            public static final int hwsearchview_ic_public_input_search_translucent = 0x7f080704;
            public static final int hwsearchview_ic_public_scan = 0x7f080705;
            public static final int hwsearchview_ic_public_scan_dark = 0x7f080706;
            public static final int hwsearchview_ic_public_scan_translucent = 0x7f080707;
            public static final int hwsearchview_ic_public_search = 0x7f080708;
            public static final int hwsearchview_ic_public_search_dark = 0x7f080709;
            public static final int hwsearchview_ic_public_search_translucent = 0x7f08070a;
            public static final int hwsearchview_ic_public_voice = 0x7f08070b;
            public static final int hwsearchview_ic_public_voice_dark = 0x7f08070c;
            public static final int hwsearchview_ic_public_voice_translucent = 0x7f08070d;
            public static final int hwsearchview_ic_scan = 0x7f08070e;
            public static final int hwsearchview_ic_scan_dark = 0x7f08070f;
            /**
             * The field name is the symbol callers compile against and is spelled exactly as declared.
             * A caller that uses a different spelling does not compile rather than falling back to a
             * nearby ID.
             */
            public static final int hwsearchview_ic_scan_transluccent = 0x7f080710;
            public static final int hwsearchview_search_bg = 0x7f080711;
            public static final int hwsearchview_search_bg_actived = 0x7f080712;
            public static final int hwsearchview_search_bg_actived_dark = 0x7f080713;
            public static final int hwsearchview_search_bg_actived_translucent = 0x7f080714;
            public static final int hwsearchview_search_bg_dark = 0x7f080715;
            public static final int hwsearchview_search_bg_translucent = 0x7f080716;
            public static final int hwsearchview_search_bg_white = 0x7f080717;
            public static final int hwsearchview_selector_button_clicked = 0x7f080718;
            public static final int hwsearchview_selector_button_clicked_dark = 0x7f080719;
            public static final int hwsearchview_selector_button_clicked_translucent = 0x7f08071a;
            public static final int hwsearchview_selector_cancel_bg = 0x7f08071b;
            public static final int hwsearchview_selector_cancel_bg_dark = 0x7f08071c;
            public static final int hwsearchview_selector_cancel_bg_translucent = 0x7f08071d;
            public static final int hwsearchview_selector_cancel_bg_white = 0x7f08071e;
            public static final int hwsearchview_selector_cancel_white = 0x7f08071f;
            public static final int hwsearchview_selector_ic_back_bg_translucent = 0x7f080720;
            public static final int hwsearchview_selector_ic_barcode_bg = 0x7f080721;
            public static final int hwsearchview_selector_ic_intelligent_bg = 0x7f080722;
            public static final int hwsearchview_selector_ic_public_back = 0x7f080723;
            public static final int hwsearchview_selector_ic_public_back_dark = 0x7f080724;
            public static final int hwsearchview_selector_ic_public_back_translucent = 0x7f080725;
            public static final int hwsearchview_selector_ic_public_input_search = 0x7f080726;
            public static final int hwsearchview_selector_ic_public_input_search_dark = 0x7f080727;
            public static final int hwsearchview_selector_ic_public_input_search_translucent = 0x7f080728;
            public static final int hwsearchview_selector_ic_public_search = 0x7f080729;
            public static final int hwsearchview_selector_ic_public_search_dark = 0x7f08072a;
            public static final int hwsearchview_selector_ic_public_search_translucent = 0x7f08072b;
            public static final int hwsearchview_selector_search_bg = 0x7f08072c;
            public static final int hwsearchview_selector_search_bg_dark = 0x7f08072d;
            public static final int hwsearchview_selector_search_bg_translucent = 0x7f08072e;
            public static final int hwsearchview_selector_search_bg_white = 0x7f08072f;
            public static final int hwsearchview_selector_search_bg_white_dark = 0x7f080730;
            public static final int hwsearchview_selector_search_bg_white_translucent = 0x7f080731;
            public static final int hwsearchview_selector_search_button = 0x7f080732;
            public static final int hwsearchview_selector_search_button_dark = 0x7f080733;
            public static final int hwsearchview_selector_search_button_translucent = 0x7f080734;
            public static final int hwsearchview_shape_activated = 0x7f080735;
            public static final int hwsearchview_shape_button_focused = 0x7f080736;
            public static final int hwsearchview_shape_button_focused_dark = 0x7f080737;
            public static final int hwsearchview_shape_button_focused_translucent = 0x7f080738;
            public static final int hwsearchview_shape_button_hovered_or_pressed = 0x7f080739;
            public static final int hwsearchview_shape_button_hovered_or_pressed_dark = 0x7f08073a;
            public static final int hwsearchview_shape_button_hovered_or_pressed_translucent = 0x7f08073b;
            public static final int hwsearchview_shape_button_pressed = 0x7f08073c;
            public static final int hwsearchview_shape_button_pressed_dark = 0x7f08073d;
            public static final int hwsearchview_shape_button_pressed_translucent = 0x7f08073e;
            public static final int hwsearchview_shape_enabled = 0x7f08073f;
            public static final int hwsearchview_shape_enabled_dark = 0x7f080740;
            public static final int hwsearchview_shape_enabled_translucent = 0x7f080741;
            public static final int hwsearchview_shape_enabled_white = 0x7f080742;
            public static final int hwsearchview_shape_enabled_white_dark = 0x7f080743;
            public static final int hwsearchview_shape_enabled_white_translucent = 0x7f080744;
            public static final int hwsearchview_shape_focused = 0x7f080745;
            public static final int hwsearchview_shape_focused_dark = 0x7f080746;
            public static final int hwsearchview_shape_focused_translucent = 0x7f080747;
            public static final int hwsearchview_shape_focused_white = 0x7f080748;
            public static final int hwsearchview_shape_hovered_or_pressed = 0x7f080749;
            public static final int hwsearchview_shape_hovered_or_pressed_dark = 0x7f08074a;
            public static final int hwsearchview_shape_hovered_or_pressed_translucent = 0x7f08074b;
            public static final int hwsearchview_shape_hovered_or_pressed_white = 0x7f08074c;
            public static final int hwsearchview_shape_hovered_or_pressed_white_dark = 0x7f08074d;
            public static final int hwsearchview_shape_hovered_or_pressed_white_translucent = 0x7f08074e;
            public static final int hwsearchview_shape_normal = 0x7f08074f;
            public static final int hwsearchview_shape_normal_dark = 0x7f080750;
            public static final int hwsearchview_shape_normal_translucent = 0x7f080751;
            public static final int hwsearchview_shape_normal_white = 0x7f080752;
            public static final int hwsearchview_shape_normal_white_dark = 0x7f080753;
            public static final int hwsearchview_shape_normal_white_translucent = 0x7f080754;
            public static final int hwsearchview_shape_pressed = 0x7f080755;
            public static final int hwsearchview_shape_pressed_dark = 0x7f080756;
            public static final int hwsearchview_shape_pressed_translucent = 0x7f080757;
            public static final int hwsearchview_shape_pressed_white = 0x7f080758;
            public static final int hwsearchview_shape_pressed_white_dark = 0x7f080759;
            public static final int hwsearchview_shape_pressed_white_translucent = 0x7f08075a;
            public static final int hwsearchview_shape_search_button_focused = 0x7f08075b;
            public static final int hwsearchview_shape_search_button_focused_dark = 0x7f08075c;
            public static final int hwsearchview_shape_search_button_focused_translucent = 0x7f08075d;
            public static final int hwsearchview_shape_search_button_hovered_or_pressed = 0x7f08075e;
            public static final int hwsearchview_shape_search_button_hovered_or_pressed_dark = 0x7f08075f;
            public static final int hwsearchview_shape_search_button_hovered_or_pressed_translucent = 0x7f080760;
            public static final int hwsearchview_shape_search_button_pressed = 0x7f080761;
            public static final int hwsearchview_shape_search_button_pressed_dark = 0x7f080762;
            public static final int hwsearchview_shape_search_button_pressed_translucent = 0x7f080763;
            public static final int hwsearchview_text_button = 0x7f080764;
            public static final int hwsearchview_text_button_dark = 0x7f080765;
            public static final int hwsearchview_text_button_translucent = 0x7f080766;
            public static final int hwsearchview_text_search_cursor_emui = 0x7f080767;
            public static final int hwsearchview_text_search_cursor_emui_dark = 0x7f080768;
            public static final int hwsearchview_text_search_cursor_emui_translucent = 0x7f080769;
            /**
             * The largest gap in the class falls here. It runs from 0x7f08076a to 0x7f08079c, which is
             * 0x79c - 0x76a + 1 = 51 entries with no field in this class. In this listing the values
             * rise with the alphabetical order of the names, so a new name sorted into the middle
             * could not take a free slot without moving the IDs that follow it.
             */
            public static final int hwspinner_bg_focused = 0x7f08079d;
            public static final int hwspinner_bg_focused_dark = 0x7f08079e;
            public static final int hwspinner_bg_focused_translucent = 0x7f08079f;
            public static final int hwspinner_bg_hovered_or_pressed = 0x7f0807a0;
            public static final int hwspinner_bg_hovered_or_pressed_dark = 0x7f0807a1;
            public static final int hwspinner_bg_hovered_or_pressed_translucent = 0x7f0807a2;
            public static final int hwspinner_default_emui = 0x7f0807a3;
            public static final int hwspinner_disabled_emui = 0x7f0807a4;
            public static final int hwspinner_divider_horizontal_gray_emui = 0x7f0807a5;
            public static final int hwspinner_divider_horizontal_gray_emui_dark = 0x7f0807a6;
            public static final int hwspinner_item_card_bg = 0x7f0807a7;
            public static final int hwspinner_item_card_bg_dark = 0x7f0807a8;
            public static final int hwspinner_list_selector_background_focused = 0x7f0807a9;
            public static final int hwspinner_list_selector_background_focused_dark = 0x7f0807aa;
            public static final int hwspinner_list_selector_background_hovered_or_pressed = 0x7f0807ab;
            public static final int hwspinner_list_selector_background_hovered_or_pressed_dark = 0x7f0807ac;
            public static final int hwspinner_list_selector_background_pressed = 0x7f0807ad;
            public static final int hwspinner_list_selector_background_pressed_dark = 0x7f0807ae;
            public static final int hwspinner_list_selector_background_selected = 0x7f0807af;
            public static final int hwspinner_list_selector_background_selected_dark = 0x7f0807b0;
            public static final int hwspinner_list_selector_emui = 0x7f0807b1;
            public static final int hwspinner_list_selector_emui_dark = 0x7f0807b2;
            public static final int hwspinner_menu = 0x7f0807b3;
            public static final int hwspinner_menu_bg = 0x7f0807b4;
            public static final int hwspinner_menu_bg_dark = 0x7f0807b5;
            public static final int hwspinner_menu_bg_translucent = 0x7f0807b6;
            public static final int hwspinner_menu_dark = 0x7f0807b7;
            public static final int hwspinner_menu_translucent = 0x7f0807b8;
            public static final int hwspinner_selector_background_emui = 0x7f0807b9;
            public static final int hwspinner_selector_background_emui_dark = 0x7f0807ba;
            public static final int hwspinner_selector_background_emui_translucent = 0x7f0807bb;
            public static final int hwsubheader_ic_public_arrow = 0x7f0807bc;
            public static final int hwsubheader_selector_more_state = 0x7f0807bd;
            public static final int hwsubheader_selector_more_state_focused = 0x7f0807be;
            public static final int hwsubheader_selector_more_state_hovered_or_pressed = 0x7f0807bf;
            public static final int hwsubheader_selector_more_state_pressed = 0x7f0807c0;
            public static final int hwsubheader_selector_pressed = 0x7f0807c1;
            public static final int hwsubheader_selector_state = 0x7f0807c2;
            public static final int hwsubheader_selector_state_focused = 0x7f0807c3;
            public static final int hwsubheader_selector_state_hovered_or_pressed = 0x7f0807c4;
            public static final int hwsubheader_selector_state_pressed = 0x7f0807c5;
            public static final int hwsubtab_imagespan = 0x7f0807c6;
            public static final int hwsubtab_item_focus = 0x7f0807c7;
            public static final int hwsubtab_item_focus_dark = 0x7f0807c8;
            public static final int hwsubtab_item_focus_translucent = 0x7f0807c9;
            public static final int hwsubtab_item_hovered_or_pressed = 0x7f0807ca;
            public static final int hwsubtab_item_hovered_or_pressed_dark = 0x7f0807cb;
            public static final int hwsubtab_item_hovered_or_pressed_translucent = 0x7f0807cc;
            public static final int hwsubtab_item_shape = 0x7f0807cd;
            public static final int hwsubtab_item_shape_dark = 0x7f0807ce;
            public static final int hwsubtab_item_shape_translucent = 0x7f0807cf;
            /**
             * This is the highest ID declared here, 0x7f0807d0, entry index 2000. Entries 1654 through
             * 2000 span 347 slots, but this class declares fewer fields than that because of the gaps
             * above.
             */
            public static final int hwsubtab_selector_item_bg = 0x7f0807d0;

        // aapt resource value: 0x7f0807d1
        public static final int hwsubtab_selector_item_bg_dark = 0x7f0807d1;

        // aapt resource value: 0x7f0807d2
        public static final int hwsubtab_selector_item_bg_translucent = 0x7f0807d2;

        // aapt resource value: 0x7f0807d3
        public static final int hwsubtab_underline = 0x7f0807d3;

        // aapt resource value: 0x7f0807d4
        public static final int hwswitch_bg_disabled_emui = 0x7f0807d4;

        // aapt resource value: 0x7f0807d5
        public static final int hwswitch_bg_disabled_emui_dark = 0x7f0807d5;

        // aapt resource value: 0x7f0807d6
        public static final int hwswitch_bg_disabled_emui_translucent = 0x7f0807d6;

        // aapt resource value: 0x7f0807d7
        public static final int hwswitch_bg_off_emui = 0x7f0807d7;

        // aapt resource value: 0x7f0807d8
        public static final int hwswitch_bg_off_emui_dark = 0x7f0807d8;

        // aapt resource value: 0x7f0807d9
        public static final int hwswitch_bg_off_emui_translucent = 0x7f0807d9;

        // aapt resource value: 0x7f0807da
        public static final int hwswitch_bg_on_disabled_emui = 0x7f0807da;

        // aapt resource value: 0x7f0807db
        public static final int hwswitch_bg_on_disabled_emui_dark = 0x7f0807db;

        // aapt resource value: 0x7f0807dc
        public static final int hwswitch_bg_on_disabled_emui_translucent = 0x7f0807dc;

        // aapt resource value: 0x7f0807dd
        public static final int hwswitch_bg_on_emui = 0x7f0807dd;

        // aapt resource value: 0x7f0807de
        public static final int hwswitch_bg_on_emui_dark = 0x7f0807de;

        // aapt resource value: 0x7f0807df
        public static final int hwswitch_bg_on_emui_translucent = 0x7f0807df;

        // aapt resource value: 0x7f0807e0
        public static final int hwswitch_checked_bg = 0x7f0807e0;

        // aapt resource value: 0x7f0807e1
        public static final int hwswitch_checked_bg_dark = 0x7f0807e1;

        // aapt resource value: 0x7f0807e2
        public static final int hwswitch_checked_bg_translucent = 0x7f0807e2;

        // aapt resource value: 0x7f0807e3
        public static final int hwswitch_checked_disabled_emui = 0x7f0807e3;

        // aapt resource value: 0x7f0807e4
        public static final int hwswitch_cheked_disable_emui_dark = 0x7f0807e4;

        // aapt resource value: 0x7f0807e5
        public static final int hwswitch_cheked_disable_emui_translucent = 0x7f0807e5;

        // aapt resource value: 0x7f0807e6
        public static final int hwswitch_hovered_bg = 0x7f0807e6;

        // aapt resource value: 0x7f0807e7
        public static final int hwswitch_hovered_bg_dark = 0x7f0807e7;

        // aapt resource value: 0x7f0807e8
        public static final int hwswitch_hovered_bg_translucent = 0x7f0807e8;

        // aapt resource value: 0x7f0807e9
        public static final int hwswitch_selector_hovered = 0x7f0807e9;

        // aapt resource value: 0x7f0807ea
        public static final int hwswitch_selector_hovered_dark = 0x7f0807ea;

        // aapt resource value: 0x7f0807eb
        public static final int hwswitch_selector_hovered_translucent = 0x7f0807eb;

        // aapt resource value: 0x7f0807ec
        public static final int hwswitch_selector_inner_emui = 0x7f0807ec;

        // aapt resource value: 0x7f0807ed
        public static final int hwswitch_selector_inner_emui_17 = 0x7f0807ed;

        // aapt resource value: 0x7f0807ee
        public static final int hwswitch_selector_inner_emui_dark = 0x7f0807ee;

        // aapt resource value: 0x7f0807ef
        public static final int hwswitch_selector_inner_emui_dark_or_translucent_17 = 0x7f0807ef;

        // aapt resource value: 0x7f0807f0
        public static final int hwswitch_selector_inner_emui_translucent = 0x7f0807f0;

        // aapt resource value: 0x7f0807f1
        public static final int hwswitch_selector_track_emui = 0x7f0807f1;

        // aapt resource value: 0x7f0807f2
        public static final int hwswitch_selector_track_emui_17 = 0x7f0807f2;

        // aapt resource value: 0x7f0807f3
        public static final int hwswitch_selector_track_emui_dark = 0x7f0807f3;

        // aapt resource value: 0x7f0807f4
        public static final int hwswitch_selector_track_emui_dark_17 = 0x7f0807f4;

        // aapt resource value: 0x7f0807f5
        public static final int hwswitch_selector_track_emui_translucent = 0x7f0807f5;

        // aapt resource value: 0x7f0807f6
        public static final int hwswitch_selector_track_emui_translucent_17 = 0x7f0807f6;

        // aapt resource value: 0x7f0807f7
        public static final int hwswitch_thumb = 0x7f0807f7;

        // aapt resource value: 0x7f0807f8
        public static final int hwswitch_thumb_dark = 0x7f0807f8;

        // aapt resource value: 0x7f0807f9
        public static final int hwswitch_thumb_disable_dark = 0x7f0807f9;

        // aapt resource value: 0x7f0807fa
        public static final int hwswitch_thumb_disable_emui = 0x7f0807fa;

        // aapt resource value: 0x7f0807fb
        public static final int hwswitch_thumb_disable_translucent = 0x7f0807fb;

        // aapt resource value: 0x7f0807fc
        public static final int hwswitch_thumb_emui = 0x7f0807fc;

        // aapt resource value: 0x7f0807fd
        public static final int hwswitch_thumb_emui_disable = 0x7f0807fd;

        // aapt resource value: 0x7f0807fe
        public static final int hwswitch_thumb_emui_disable_dark_or_translucent = 0x7f0807fe;

        // aapt resource value: 0x7f0807ff
        public static final int hwswitch_thumb_translucent = 0x7f0807ff;

        // aapt resource value: 0x7f080800
        public static final int hwswitch_track_off2on = 0x7f080800;

        // aapt resource value: 0x7f080801
        public static final int hwswitch_track_off2on_dark = 0x7f080801;

        // aapt resource value: 0x7f080802
        public static final int hwswitch_track_off2on_translucent = 0x7f080802;

        // aapt resource value: 0x7f080803
        public static final int hwswitch_track_on2off = 0x7f080803;

        // aapt resource value: 0x7f080804
        public static final int hwswitch_track_on2off_dark = 0x7f080804;

        // aapt resource value: 0x7f080805
        public static final int hwswitch_track_on2off_translucent = 0x7f080805;

        // aapt resource value: 0x7f080806
        public static final int hwswitch_unchecked_bg = 0x7f080806;

        // aapt resource value: 0x7f080807
        public static final int hwswitch_unchecked_bg_dark = 0x7f080807;

        // aapt resource value: 0x7f080808
        public static final int hwswitch_unchecked_bg_translucent = 0x7f080808;

        // aapt resource value: 0x7f080809
        public static final int hwswitch_unchecked_disable_emui = 0x7f080809;

        // aapt resource value: 0x7f08080a
        public static final int hwswitch_unchecked_disable_emui_dark = 0x7f08080a;

        // aapt resource value: 0x7f08080b
        public static final int hwswitch_unchecked_disable_emui_translucent = 0x7f08080b;

        // aapt resource value: 0x7f08080c
        public static final int hwtimepicker_alert_dialog_background = 0x7f08080c;

        // aapt resource value: 0x7f08080d
        public static final int hwtimepicker_button_selector = 0x7f08080d;

        // aapt resource value: 0x7f08080e
        public static final int hwtimepicker_line_title = 0x7f08080e;

        // aapt resource value: 0x7f08080f
        public static final int ic_about_filled = 0x7f08080f;

        // aapt resource value: 0x7f080810
        public static final int ic_actionbar_back = 0x7f080810;

        // aapt resource value: 0x7f080811
        public static final int ic_add_appbar = 0x7f080811;

        // aapt resource value: 0x7f080812
        public static final int ic_add_appbar_disable = 0x7f080812;

        // aapt resource value: 0x7f080813
        public static final int ic_add_contact = 0x7f080813;

        // aapt resource value: 0x7f080814
        public static final int ic_add_contact_header_icon = 0x7f080814;

        // aapt resource value: 0x7f080815
        public static final int ic_add_contact_holo_light = 0x7f080815;

        // aapt resource value: 0x7f080817
        public static final int ic_ads_icon_background = 0x7f080817;

        // aapt resource value: 0x7f08081e
        public static final int ic_appbar_menu = 0x7f08081e;

        // aapt resource value: 0x7f08081f
        public static final int ic_atomic_service = 0x7f08081f;

        // aapt resource value: 0x7f080820
        public static final int ic_att_uce_video_call_normal_24dp = 0x7f080820;

        // aapt resource value: 0x7f080821
        public static final int ic_att_uce_voice_not_capable_disable_24dp = 0x7f080821;

        // aapt resource value: 0x7f080822
        public static final int ic_att_uce_voice_not_capable_normal_24dp = 0x7f080822;

        // aapt resource value: 0x7f080823
        public static final int ic_audio_dialog_background = 0x7f080823;

        // aapt resource value: 0x7f080825
        public static final int ic_audio_emoji_receiver_play = 0x7f080825;

        // aapt resource value: 0x7f080826
        public static final int ic_audio_emoji_sender_play = 0x7f080826;

        // aapt resource value: 0x7f080827
        public static final int ic_audio_mode_hint_bg = 0x7f080827;

        // aapt resource value: 0x7f080828
        public static final int ic_audio_play_bluetooth = 0x7f080828;

        // aapt resource value: 0x7f080829
        public static final int ic_audio_play_earpiece = 0x7f080829;

        // aapt resource value: 0x7f08082a
        public static final int ic_audio_play_sound_off = 0x7f08082a;

        // aapt resource value: 0x7f08082b
        public static final int ic_audio_play_speaker = 0x7f08082b;

        // aapt resource value: 0x7f08082c
        public static final int ic_audio_sound_off = 0x7f08082c;

        // aapt resource value: 0x7f08082d
        public static final int ic_audio_sound_on = 0x7f08082d;

        // aapt resource value: 0x7f08082f
        public static final int ic_avatar_icon_bg = 0x7f08082f;

        // aapt resource value: 0x7f080830
        public static final int ic_avatar_icon_bg2 = 0x7f080830;

        // aapt resource value: 0x7f080835
        public static final int ic_back = 0x7f080835;

        // aapt resource value: 0x7f080836
        public static final int ic_back_share = 0x7f080836;

        // aapt resource value: 0x7f080837
        public static final int ic_badge_bg_comment = 0x7f080837;

        // aapt resource value: 0x7f080838
        public static final int ic_badge_bg_one = 0x7f080838;

        // aapt resource value: 0x7f080839
        public static final int ic_badge_bg_two = 0x7f080839;

        // aapt resource value: 0x7f08083b
        public static final int ic_beta_chinese = 0x7f08083b;

        // aapt resource value: 0x7f08083d
        public static final int ic_beta_english = 0x7f08083d;

        // aapt resource value: 0x7f08083e
        public static final int ic_black_toolbar_press = 0x7f08083e;

        // aapt resource value: 0x7f08083f
        public static final int ic_blank = 0x7f08083f;

        // aapt resource value: 0x7f08086f
        public static final int ic_bottom_sheet_handle_down = 0x7f08086f;

        // aapt resource value: 0x7f080870
        public static final int ic_bottomsheet_close = 0x7f080870;

        // aapt resource value: 0x7f080872
        public static final int ic_button_backgroud_green = 0x7f080872;

        // aapt resource value: 0x7f080873
        public static final int ic_button_backgroud_grey = 0x7f080873;

        // aapt resource value: 0x7f080874
        public static final int ic_button_backgroud_light = 0x7f080874;

        // aapt resource value: 0x7f080875
        public static final int ic_button_backgroud_white = 0x7f080875;

        // aapt resource value: 0x7f080876
        public static final int ic_button_text_color_selector = 0x7f080876;

        // aapt resource value: 0x7f080882
        public static final int ic_call = 0x7f080882;

        // aapt resource value: 0x7f080883
        public static final int ic_call_history = 0x7f080883;

        // aapt resource value: 0x7f080884
        public static final int ic_call_incoming_missed_second_line = 0x7f080884;

        // aapt resource value: 0x7f080885
        public static final int ic_call_incoming_normal_second_line = 0x7f080885;

        // aapt resource value: 0x7f080886
        public static final int ic_call_incoming_reject = 0x7f080886;

        // aapt resource value: 0x7f080887
        public static final int ic_call_incoming_reject_second_line = 0x7f080887;

        // aapt resource value: 0x7f08088b
        public static final int ic_call_out = 0x7f08088b;

        // aapt resource value: 0x7f08088c
        public static final int ic_call_out_second_line = 0x7f08088c;

        // aapt resource value: 0x7f080890
        public static final int ic_call_type_video = 0x7f080890;

        // aapt resource value: 0x7f080896
        public static final int ic_cancel_normal = 0x7f080896;

        // aapt resource value: 0x7f080897
        public static final int ic_capsule_background = 0x7f080897;

        // aapt resource value: 0x7f0808a1
        public static final int ic_chat_new_group = 0x7f0808a1;

        // aapt resource value: 0x7f0808a2
        public static final int ic_chat_new_group_disable = 0x7f0808a2;

        // aapt resource value: 0x7f0808a3
        public static final int ic_chat_normal = 0x7f0808a3;

        // aapt resource value: 0x7f0808ab
        public static final int ic_chat_story_comment = 0x7f0808ab;

        // aapt resource value: 0x7f0808ad
        public static final int ic_circle_share = 0x7f0808ad;

        // aapt resource value: 0x7f0808ae
        public static final int ic_clock_black_24dp = 0x7f0808ae;

        // aapt resource value: 0x7f0808b6
        public static final int ic_command_hint = 0x7f0808b6;

        // aapt resource value: 0x7f0808b7
        public static final int ic_community_messages = 0x7f0808b7;

        // aapt resource value: 0x7f0808b8
        public static final int ic_contact_ans_vvm = 0x7f0808b8;

        // aapt resource value: 0x7f0808b9
        public static final int ic_contact_call_1_hd_dial_selector = 0x7f0808b9;

        // aapt resource value: 0x7f0808ba
        public static final int ic_contact_call_1_volte_dial_selector = 0x7f0808ba;

        // aapt resource value: 0x7f0808bb
        public static final int ic_contact_call_1_wifi_dial_selector = 0x7f0808bb;

        // aapt resource value: 0x7f0808bc
        public static final int ic_contact_call_2_hd_dial_selector = 0x7f0808bc;

        // aapt resource value: 0x7f0808bd
        public static final int ic_contact_call_2_volte_dial_selector = 0x7f0808bd;

        // aapt resource value: 0x7f0808be
        public static final int ic_contact_call_2_wifi_dial_selector = 0x7f0808be;

        // aapt resource value: 0x7f0808bf
        public static final int ic_contact_default_avatar = 0x7f0808bf;

        // aapt resource value: 0x7f0808c0
        public static final int ic_contact_details_video_call_enable_att = 0x7f0808c0;

        // aapt resource value: 0x7f0808c1
        public static final int ic_contact_dialpad_pound = 0x7f0808c1;

        // aapt resource value: 0x7f0808c2
        public static final int ic_contact_dialpad_star = 0x7f0808c2;

        // aapt resource value: 0x7f0808c3
        public static final int ic_contact_picture_holo_dark = 0x7f0808c3;

        // aapt resource value: 0x7f0808c4
        public static final int ic_contact_picture_holo_light = 0x7f0808c4;

        // aapt resource value: 0x7f0808c5
        public static final int ic_contacts = 0x7f0808c5;

        // aapt resource value: 0x7f0808c8
        public static final int ic_contacts_arrow_unfold = 0x7f0808c8;

        // aapt resource value: 0x7f0808c9
        public static final int ic_contacts_calllog_hd = 0x7f0808c9;

        // aapt resource value: 0x7f0808ca
        public static final int ic_contacts_calllog_hdplus = 0x7f0808ca;

        // aapt resource value: 0x7f0808cb
        public static final int ic_contacts_calllog_volte = 0x7f0808cb;

        // aapt resource value: 0x7f0808cc
        public static final int ic_contacts_calllog_vowifi = 0x7f0808cc;

        // aapt resource value: 0x7f0808cd
        public static final int ic_contacts_calllog_wbhd = 0x7f0808cd;

        // aapt resource value: 0x7f0808ce
        public static final int ic_contacts_card_single = 0x7f0808ce;

        // aapt resource value: 0x7f0808d0
        public static final int ic_contacts_encryption = 0x7f0808d0;

        // aapt resource value: 0x7f0808d1
        public static final int ic_contacts_encryption_dial = 0x7f0808d1;

        // aapt resource value: 0x7f0808d2
        public static final int ic_contacts_keyboard_down = 0x7f0808d2;

        // aapt resource value: 0x7f0808d3
        public static final int ic_contacts_list_cache_header = 0x7f0808d3;

        // aapt resource value: 0x7f0808d4
        public static final int ic_contacts_list_me = 0x7f0808d4;

        // aapt resource value: 0x7f0808d5
        public static final int ic_contacts_meetime_dark = 0x7f0808d5;

        // aapt resource value: 0x7f0808d6
        public static final int ic_contacts_meetime_light = 0x7f0808d6;

        // aapt resource value: 0x7f0808df
        public static final int ic_contacts_search_empty = 0x7f0808df;

        public static final int ic_correct_combined_shape = com.huawei.meetime.R.drawable.ic_correct_combined_shape;

        // aapt resource value: 0x7f0808e6
        public static final int ic_default_avatar_icon_bg = 0x7f0808e6;

        // aapt resource value: 0x7f0808e7
        public static final int ic_default_avatar_icon_bg2 = 0x7f0808e7;

        // aapt resource value: 0x7f0808e8
        public static final int ic_default_group_member_avatar = 0x7f0808e8;

        // aapt resource value: 0x7f0808ea
        public static final int ic_delete_dialer_light = 0x7f0808ea;

        // aapt resource value: 0x7f0808eb
        public static final int ic_delete_dialer_light_light = 0x7f0808eb;

        // aapt resource value: 0x7f0808ec
        public static final int ic_detail_avatar_icon_bg = 0x7f0808ec;

        // aapt resource value: 0x7f0808ed
        public static final int ic_device_icon_bg = 0x7f0808ed;

        // aapt resource value: 0x7f0808ee
        public static final int ic_device_mark_icon_bg = 0x7f0808ee;

        // aapt resource value: 0x7f0808ef
        public static final int ic_device_type_kidchat = 0x7f0808ef;

        // aapt resource value: 0x7f0808f0
        public static final int ic_device_type_mobile_tv = 0x7f0808f0;

        // aapt resource value: 0x7f0808f1
        public static final int ic_device_type_tv = 0x7f0808f1;

        // aapt resource value: 0x7f0808f2
        public static final int ic_dialer_call = 0x7f0808f2;

        // aapt resource value: 0x7f0808f3
        public static final int ic_dialer_menu_background = 0x7f0808f3;

        // aapt resource value: 0x7f0808f4
        public static final int ic_dialer_selector_add_exist_contact = 0x7f0808f4;

        // aapt resource value: 0x7f0808f5
        public static final int ic_dialer_selector_new_contact = 0x7f0808f5;

        // aapt resource value: 0x7f0808f6
        public static final int ic_dialer_selector_send_sms = 0x7f0808f6;

        // aapt resource value: 0x7f0808f7
        public static final int ic_dialer_selector_video_call = 0x7f0808f7;

        // aapt resource value: 0x7f0808f8
        public static final int ic_dialer_video_call_enable_att = 0x7f0808f8;

        // aapt resource value: 0x7f0808f9
        public static final int ic_dialog_preview_audio_background = 0x7f0808f9;

        // aapt resource value: 0x7f0808fa
        public static final int ic_dialog_preview_audio_press_background = 0x7f0808fa;

        // aapt resource value: 0x7f0808fe
        public static final int ic_edit = 0x7f0808fe;

        // aapt resource value: 0x7f0808ff
        public static final int ic_edit_headportrait = 0x7f0808ff;

        // aapt resource value: 0x7f080901
        public static final int ic_emotion_fill = 0x7f080901;

        // aapt resource value: 0x7f080902
        public static final int ic_empty_contacts = 0x7f080902;

        // aapt resource value: 0x7f080903
        public static final int ic_emui_answer_by_more_round_options_disable = 0x7f080903;

        // aapt resource value: 0x7f080904
        public static final int ic_emui_answer_by_more_round_options_normal = 0x7f080904;

        // aapt resource value: 0x7f080905
        public static final int ic_encryption_cmcc = 0x7f080905;

        // aapt resource value: 0x7f080906
        public static final int ic_european_warning_icon = 0x7f080906;

        // aapt resource value: 0x7f080907
        public static final int ic_express_beta_chinese = 0x7f080907;

        // aapt resource value: 0x7f080908
        public static final int ic_express_beta_english = 0x7f080908;

        // aapt resource value: 0x7f080912
        public static final int ic_glasses_dark = 0x7f080912;

        // aapt resource value: 0x7f080913
        public static final int ic_glasses_light = 0x7f080913;

        // aapt resource value: 0x7f080914
        public static final int ic_group_chats = 0x7f080914;

        // aapt resource value: 0x7f080915
        public static final int ic_group_chats_disable = 0x7f080915;

        // aapt resource value: 0x7f080917
        public static final int ic_header_audio_play_earpiece = 0x7f080917;

        // aapt resource value: 0x7f08092d
        public static final int ic_hi_search_online_circle = 0x7f08092d;

        // aapt resource value: 0x7f080931
        public static final int ic_hicall_car = 0x7f080931;

        // aapt resource value: 0x7f080932
        public static final int ic_hicall_huawei_robot = 0x7f080932;

        // aapt resource value: 0x7f080933
        public static final int ic_hicall_kids_watch = 0x7f080933;

        // aapt resource value: 0x7f080935
        public static final int ic_hicall_mobile_intelligent_vision = 0x7f080935;

        // aapt resource value: 0x7f080936
        public static final int ic_hicall_pad = 0x7f080936;

        // aapt resource value: 0x7f080937
        public static final int ic_hicall_pc = 0x7f080937;

        // aapt resource value: 0x7f080938
        public static final int ic_hicall_phone = 0x7f080938;

        // aapt resource value: 0x7f08093a
        public static final int ic_hicall_smart_camera_haique = 0x7f08093a;

        // aapt resource value: 0x7f08093b
        public static final int ic_hicall_smart_device = 0x7f08093b;

        // aapt resource value: 0x7f08093c
        public static final int ic_hicall_smart_doorbell_haique = 0x7f08093c;

        // aapt resource value: 0x7f08093d
        public static final int ic_hicall_smart_watch = 0x7f08093d;

        // aapt resource value: 0x7f08093e
        public static final int ic_hicall_speaker = 0x7f08093e;

        // aapt resource value: 0x7f08093f
        public static final int ic_hicall_tv = 0x7f08093f;

        // aapt resource value: 0x7f080941
        public static final int ic_hicontact_business_cards = 0x7f080941;

        // aapt resource value: 0x7f080942
        public static final int ic_hicontact_list_group = 0x7f080942;

        // aapt resource value: 0x7f080943
        public static final int ic_history = 0x7f080943;

        // aapt resource value: 0x7f080960
        public static final int ic_hs_file_background = 0x7f080960;

        // aapt resource value: 0x7f080961
        public static final int ic_hu_contact_avatar_180_holo = 0x7f080961;

        // aapt resource value: 0x7f080962
        public static final int ic_hu_contact_picture_holo_dark = 0x7f080962;

        // aapt resource value: 0x7f080963
        public static final int ic_hu_contact_picture_holo_light = 0x7f080963;

        public static final int ic_hu_default_member_avatar = com.huawei.meetime.R.drawable.ic_hu_default_member_avatar;

        // aapt resource value: 0x7f080965
        public static final int ic_hu_registered_default_man = 0x7f080965;

        // aapt resource value: 0x7f080966
        public static final int ic_hu_registered_default_woman = 0x7f080966;

        // aapt resource value: 0x7f080967
        public static final int ic_hu_registered_edit = 0x7f080967;

        // aapt resource value: 0x7f080968
        public static final int ic_hu_registered_selected_man = 0x7f080968;

        // aapt resource value: 0x7f080969
        public static final int ic_hu_registered_selected_woman = 0x7f080969;

        // aapt resource value: 0x7f08096a
        public static final int ic_hu_ringtone_show = 0x7f08096a;

        // aapt resource value: 0x7f08096b
        public static final int ic_hu_stranger_entry_avatar = 0x7f08096b;

        // aapt resource value: 0x7f08096c
        public static final int ic_icon_bad = 0x7f08096c;

        // aapt resource value: 0x7f08096d
        public static final int ic_icon_command = 0x7f08096d;

        // aapt resource value: 0x7f08096e
        public static final int ic_icon_delete = 0x7f08096e;

        // aapt resource value: 0x7f08096f
        public static final int ic_icon_deploy_disable = 0x7f08096f;

        // aapt resource value: 0x7f080970
        public static final int ic_icon_initialize_disable = 0x7f080970;

        // aapt resource value: 0x7f080971
        public static final int ic_icon_tips_disable = 0x7f080971;

        // aapt resource value: 0x7f080972
        public static final int ic_im_audio_read_state = 0x7f080972;

        // aapt resource value: 0x7f080973
        public static final int ic_im_audio_reply_receive_background = 0x7f080973;

        // aapt resource value: 0x7f080974
        public static final int ic_im_audio_replying_receive_background = 0x7f080974;

        // aapt resource value: 0x7f080975
        public static final int ic_im_audio_replying_send_background = 0x7f080975;

        // aapt resource value: 0x7f080976
        public static final int ic_im_avatar_border = 0x7f080976;

        // aapt resource value: 0x7f080977
        public static final int ic_im_batch_delete = 0x7f080977;

        // aapt resource value: 0x7f080978
        public static final int ic_im_batch_delete_disable = 0x7f080978;

        // aapt resource value: 0x7f080979
        public static final int ic_im_batch_delete_selector = 0x7f080979;

        // aapt resource value: 0x7f08097a
        public static final int ic_im_burning_switch_background = 0x7f08097a;

        // aapt resource value: 0x7f08097b
        public static final int ic_im_cancel = 0x7f08097b;

        // aapt resource value: 0x7f08097c
        public static final int ic_im_chat_audio_emoji_play_off = 0x7f08097c;

        // aapt resource value: 0x7f08097d
        public static final int ic_im_chat_audio_emoji_play_on = 0x7f08097d;

        // aapt resource value: 0x7f08097e
        public static final int ic_im_chat_back = 0x7f08097e;

        // aapt resource value: 0x7f08097f
        public static final int ic_im_chat_choice_equipment = 0x7f08097f;

        // aapt resource value: 0x7f080980
        public static final int ic_im_chat_help = 0x7f080980;

        // aapt resource value: 0x7f080981
        public static final int ic_im_chat_item_command_sent_bg = 0x7f080981;

        // aapt resource value: 0x7f080982
        public static final int ic_im_chat_item_file_bg = 0x7f080982;

        // aapt resource value: 0x7f080983
        public static final int ic_im_chat_item_merged_sent_bg = 0x7f080983;

        // aapt resource value: 0x7f080984
        public static final int ic_im_chat_item_official_teletext_bg = 0x7f080984;

        // aapt resource value: 0x7f080985
        public static final int ic_im_chat_item_p2p_received_bg = 0x7f080985;

        // aapt resource value: 0x7f080986
        public static final int ic_im_chat_item_p2p_sent_bg = 0x7f080986;

        // aapt resource value: 0x7f080987
        public static final int ic_im_chat_item_received_bg = 0x7f080987;

        // aapt resource value: 0x7f080988
        public static final int ic_im_chat_item_received_convert_bg = 0x7f080988;

        // aapt resource value: 0x7f080989
        public static final int ic_im_chat_item_reply_received_bg = 0x7f080989;

        // aapt resource value: 0x7f08098a
        public static final int ic_im_chat_item_reply_sent_bg = 0x7f08098a;

        // aapt resource value: 0x7f08098b
        public static final int ic_im_chat_item_reply_view_bg = 0x7f08098b;

        // aapt resource value: 0x7f08098c
        public static final int ic_im_chat_item_report_bg = 0x7f08098c;

        // aapt resource value: 0x7f08098d
        public static final int ic_im_chat_item_sent_bg = 0x7f08098d;

        // aapt resource value: 0x7f08098e
        public static final int ic_im_chat_item_sent_convert_bg = 0x7f08098e;

        // aapt resource value: 0x7f08098f
        public static final int ic_im_chat_item_sent_not_supported_bg = 0x7f08098f;

        // aapt resource value: 0x7f080990
        public static final int ic_im_chat_item_universal_bg = 0x7f080990;

        // aapt resource value: 0x7f080991
        public static final int ic_im_chat_item_universal_load_fail_bg = 0x7f080991;

        // aapt resource value: 0x7f080992
        public static final int ic_im_chat_message_select_all = 0x7f080992;

        // aapt resource value: 0x7f080993
        public static final int ic_im_chat_message_select_all_cancel = 0x7f080993;

        // aapt resource value: 0x7f080994
        public static final int ic_im_chat_message_select_all_selector = 0x7f080994;

        // aapt resource value: 0x7f080995
        public static final int ic_im_chat_mute = 0x7f080995;

        // aapt resource value: 0x7f080996
        public static final int ic_im_chat_new_messages_tips_bg = 0x7f080996;

        // aapt resource value: 0x7f080997
        public static final int ic_im_chat_pick_preview_content_list_bg = 0x7f080997;

        // aapt resource value: 0x7f080998
        public static final int ic_im_chat_pick_preview_leaving_bg = 0x7f080998;

        // aapt resource value: 0x7f080999
        public static final int ic_im_chat_reply_bottom_image_bg = 0x7f080999;

        // aapt resource value: 0x7f08099a
        public static final int ic_im_chat_search = 0x7f08099a;

        // aapt resource value: 0x7f08099b
        public static final int ic_im_chat_text_color = 0x7f08099b;

        // aapt resource value: 0x7f08099c
        public static final int ic_im_chat_video_message = 0x7f08099c;

        // aapt resource value: 0x7f08099d
        public static final int ic_im_command_cursor = 0x7f08099d;

        // aapt resource value: 0x7f08099e
        public static final int ic_im_command_toolbar_send = 0x7f08099e;

        // aapt resource value: 0x7f08099f
        public static final int ic_im_command_toolbar_send_disable = 0x7f08099f;

        // aapt resource value: 0x7f0809a0
        public static final int ic_im_command_toolbar_send_pressed = 0x7f0809a0;

        // aapt resource value: 0x7f0809a1
        public static final int ic_im_command_toolbar_send_selector = 0x7f0809a1;

        // aapt resource value: 0x7f0809a2
        public static final int ic_im_contact_default_avatar = 0x7f0809a2;

        // aapt resource value: 0x7f0809a3
        public static final int ic_im_contact_picture_holo_light = 0x7f0809a3;

        // aapt resource value: 0x7f0809a4
        public static final int ic_im_content_type_card = 0x7f0809a4;

        // aapt resource value: 0x7f0809a5
        public static final int ic_im_courier_assistant_bg = 0x7f0809a5;

        // aapt resource value: 0x7f0809a6
        public static final int ic_im_create_group_chat = 0x7f0809a6;

        // aapt resource value: 0x7f0809a7
        public static final int ic_im_emoji = 0x7f0809a7;

        // aapt resource value: 0x7f0809a8
        public static final int ic_im_error_banner_bg = 0x7f0809a8;

        // aapt resource value: 0x7f0809a9
        public static final int ic_im_file = 0x7f0809a9;

        // aapt resource value: 0x7f0809aa
        public static final int ic_im_file_progress_cancel = 0x7f0809aa;

        // aapt resource value: 0x7f0809ab
        public static final int ic_im_file_progress_cancel_pressed = 0x7f0809ab;

        // aapt resource value: 0x7f0809ac
        public static final int ic_im_file_progress_cancel_selector = 0x7f0809ac;

        // aapt resource value: 0x7f0809ad
        public static final int ic_im_file_progressbar_bg = 0x7f0809ad;

        // aapt resource value: 0x7f0809ae
        public static final int ic_im_file_progressbar_horizontal = 0x7f0809ae;

        // aapt resource value: 0x7f0809af
        public static final int ic_im_file_progressbar_primary = 0x7f0809af;

        // aapt resource value: 0x7f0809b0
        public static final int ic_im_file_progressbar_secondary = 0x7f0809b0;

        // aapt resource value: 0x7f0809b1
        public static final int ic_im_forward_transfer = 0x7f0809b1;

        // aapt resource value: 0x7f0809b2
        public static final int ic_im_forward_transfer_disable = 0x7f0809b2;

        // aapt resource value: 0x7f0809b3
        public static final int ic_im_forward_transfer_selector = 0x7f0809b3;

        // aapt resource value: 0x7f0809b4
        public static final int ic_im_full_screen_button = 0x7f0809b4;

        // aapt resource value: 0x7f0809b5
        public static final int ic_im_group_notice = 0x7f0809b5;

        // aapt resource value: 0x7f0809b6
        public static final int ic_im_group_notice_icon = 0x7f0809b6;

        // aapt resource value: 0x7f0809b7
        public static final int ic_im_group_notice_icon_left = 0x7f0809b7;

        // aapt resource value: 0x7f0809b8
        public static final int ic_im_group_notice_icon_right = 0x7f0809b8;

        // aapt resource value: 0x7f0809b9
        public static final int ic_im_location = 0x7f0809b9;

        // aapt resource value: 0x7f0809ba
        public static final int ic_im_location_back = 0x7f0809ba;

        // aapt resource value: 0x7f0809bb
        public static final int ic_im_location_background = 0x7f0809bb;

        // aapt resource value: 0x7f0809bc
        public static final int ic_im_location_default = 0x7f0809bc;

        // aapt resource value: 0x7f0809bd
        public static final int ic_im_location_marker = 0x7f0809bd;

        // aapt resource value: 0x7f0809be
        public static final int ic_im_location_point = 0x7f0809be;

        // aapt resource value: 0x7f0809bf
        public static final int ic_im_location_search_default = 0x7f0809bf;

        // aapt resource value: 0x7f0809c0
        public static final int ic_im_location_select_default = 0x7f0809c0;

        // aapt resource value: 0x7f0809c1
        public static final int ic_im_location_select_disable = 0x7f0809c1;

        // aapt resource value: 0x7f0809c2
        public static final int ic_im_map_current_location = 0x7f0809c2;

        // aapt resource value: 0x7f0809c3
        public static final int ic_im_map_current_location_background = 0x7f0809c3;

        // aapt resource value: 0x7f0809c4
        public static final int ic_im_map_current_location_background_pressed = 0x7f0809c4;

        // aapt resource value: 0x7f0809c5
        public static final int ic_im_map_current_location_pressed = 0x7f0809c5;

        // aapt resource value: 0x7f0809c6
        public static final int ic_im_map_current_location_selector = 0x7f0809c6;

        // aapt resource value: 0x7f0809c7
        public static final int ic_im_map_current_location_shape = 0x7f0809c7;

        // aapt resource value: 0x7f0809c8
        public static final int ic_im_message_chat_item_date = 0x7f0809c8;

        // aapt resource value: 0x7f0809c9
        public static final int ic_im_message_empty_head = 0x7f0809c9;

        // aapt resource value: 0x7f0809ca
        public static final int ic_im_message_empty_head_ldrtl = 0x7f0809ca;

        // aapt resource value: 0x7f0809cb
        public static final int ic_im_message_fabs_add = 0x7f0809cb;

        // aapt resource value: 0x7f0809cc
        public static final int ic_im_message_item_date_color_tertiary = 0x7f0809cc;

        // aapt resource value: 0x7f0809cd
        public static final int ic_im_message_official_menu = 0x7f0809cd;

        // aapt resource value: 0x7f0809ce
        public static final int ic_im_message_official_menu_private = 0x7f0809ce;

        // aapt resource value: 0x7f0809cf
        public static final int ic_im_message_reply_target_to_original = 0x7f0809cf;

        // aapt resource value: 0x7f0809d0
        public static final int ic_im_message_scan_picture = 0x7f0809d0;

        // aapt resource value: 0x7f0809d1
        public static final int ic_im_message_search_placeholder = 0x7f0809d1;

        // aapt resource value: 0x7f0809d2
        public static final int ic_im_message_smc_satellite_no_receipt_help = 0x7f0809d2;

        // aapt resource value: 0x7f0809d3
        public static final int ic_im_message_stranger_mirror_read_all = 0x7f0809d3;

        // aapt resource value: 0x7f0809d4
        public static final int ic_im_message_stranger_mirror_read_all_done = 0x7f0809d4;

        // aapt resource value: 0x7f0809d5
        public static final int ic_im_message_stranger_read_all = 0x7f0809d5;

        // aapt resource value: 0x7f0809d6
        public static final int ic_im_message_stranger_read_all_done = 0x7f0809d6;

        // aapt resource value: 0x7f0809d7
        public static final int ic_im_message_thread_sub_entry_read_all = 0x7f0809d7;

        // aapt resource value: 0x7f0809d8
        public static final int ic_im_message_thread_sub_entry_read_all_done = 0x7f0809d8;

        public static final int ic_im_message_toolbar_add = com.huawei.meetime.R.drawable.ic_im_message_toolbar_add;
    }

    public static final class fraction {
    /**
     * Fraction resource IDs (0x7F09xxxx), read with Resources.getFraction(id, base, pbase).
     */

        public static final int hwfab_demo_pivot_offset = 2131296256;

        public static final int hwprogressbar_comet_tail_alpha_transfer_factor = 2131296257;

        private fraction() {
        }
    }

    public static final class id {
        public static final int cancel = com.huawei.meetime.R.id.cancel;
        public static final int chat_bottom_toolbar = com.huawei.meetime.R.id.chat_bottom_toolbar;
        public static final int chat_bottom_toolbar_list = com.huawei.meetime.R.id.chat_bottom_toolbar_list;
        public static final int chat_message_checkbox = com.huawei.meetime.R.id.chat_message_checkbox;
        public static final int chat_message_dialog_text = com.huawei.meetime.R.id.chat_message_dialog_text;
        public static final int chat_message_edit_text = com.huawei.meetime.R.id.chat_message_edit_text;
        public static final int chat_message_item_avatar_smc = com.huawei.meetime.R.id.chat_message_item_avatar_smc;
        public static final int chat_message_item_smc_permission_msg = com.huawei.meetime.R.id.chat_message_item_smc_permission_msg;
        public static final int chat_message_item_smc_permission_title = com.huawei.meetime.R.id.chat_message_item_smc_permission_title;
        public static final int chat_message_photo_icon = com.huawei.meetime.R.id.chat_message_photo_icon;
        public static final int chat_message_send_icon_layout = com.huawei.meetime.R.id.chat_message_send_icon_layout;
        public static final int chat_message_voice_bt = com.huawei.meetime.R.id.chat_message_voice_bt;
        public static final int chat_text_to_menu = com.huawei.meetime.R.id.chat_text_to_menu;
        public static final int chat_text_to_menu_icon = com.huawei.meetime.R.id.chat_text_to_menu_icon;
        public static final int chat_text_to_quickmsg_icon = com.huawei.meetime.R.id.chat_text_to_quickmsg_icon;
        public static final int child_fragment_container = com.huawei.meetime.R.id.child_fragment_container;
        public static final int close = com.huawei.meetime.R.id.close;
        public static final int enter_dialog_button_ban = com.huawei.meetime.R.id.enter_dialog_button_ban;
        public static final int enter_dialog_button_open = com.huawei.meetime.R.id.enter_dialog_button_open;
        public static final int flex_recupient_recycler_view = com.huawei.meetime.R.id.flex_recupient_recycler_view;
        public static final int fold_tips_button = com.huawei.meetime.R.id.fold_tips_button;
        public static final int fold_tips_checkbox = com.huawei.meetime.R.id.fold_tips_checkbox;
        public static final int guide_dialog_click_text = com.huawei.meetime.R.id.guide_dialog_click_text;
        public static final int guide_dialog_title = com.huawei.meetime.R.id.guide_dialog_title;
        public static final int guide_dialog_title2 = com.huawei.meetime.R.id.guide_dialog_title2;
        public static final int guide_dialog_title_layout = com.huawei.meetime.R.id.guide_dialog_title_layout;
        public static final int guide_first_claim_provide = com.huawei.meetime.R.id.guide_first_claim_provide;
        public static final int guide_image_phone = com.huawei.meetime.R.id.guide_image_phone;
        public static final int guide_obtaining_the_location = com.huawei.meetime.R.id.guide_obtaining_the_location;
        public static final int guide_rotate_animatin = com.huawei.meetime.R.id.guide_rotate_animatin;
        public static final int guide_text = com.huawei.meetime.R.id.guide_text;
        public static final int guide_text_calibrate_alert = com.huawei.meetime.R.id.guide_text_calibrate_alert;
        public static final int im_smc_quick_help_button_layout = com.huawei.meetime.R.id.im_smc_quick_help_button_layout;
        public static final int imageview_picture_send_preview_dialog_show = com.huawei.meetime.R.id.imageview_picture_send_preview_dialog_show;
        public static final int img_picture_send_preview_dialog_tips = com.huawei.meetime.R.id.img_picture_send_preview_dialog_tips;
        public static final int input_tip = com.huawei.meetime.R.id.input_tip;
        public static final int name = com.huawei.meetime.R.id.name;
        public static final int notification_abnormal_content = com.huawei.meetime.R.id.notification_abnormal_content;
        public static final int notification_abnormal_img = com.huawei.meetime.R.id.notification_abnormal_img;
        public static final int notification_audio_play_view = com.huawei.meetime.R.id.notification_audio_play_view;
        public static final int notification_confirm = com.huawei.meetime.R.id.notification_confirm;
        public static final int notification_content_abnormal = com.huawei.meetime.R.id.notification_content_abnormal;
        public static final int notification_img = com.huawei.meetime.R.id.notification_img;
        public static final int notification_layout = com.huawei.meetime.R.id.notification_layout;
        public static final int notification_message = com.huawei.meetime.R.id.notification_message;
        public static final int notification_title = com.huawei.meetime.R.id.notification_title;
        public static final int obtain_address_book_layout = com.huawei.meetime.R.id.obtain_address_book_layout;
        public static final int obtain_address_book_notice = com.huawei.meetime.R.id.obtain_address_book_notice;
        public static final int obtain_address_book_title = com.huawei.meetime.R.id.obtain_address_book_title;
        public static final int obtain_location_notice = com.huawei.meetime.R.id.obtain_location_notice;
        public static final int obtain_location_title = com.huawei.meetime.R.id.obtain_location_title;
        public static final int permission_select_checkbox = com.huawei.meetime.R.id.permission_select_checkbox;
        public static final int phone = com.huawei.meetime.R.id.phone;
        public static final int pitch_angle = com.huawei.meetime.R.id.pitch_angle;
        public static final int pitch_angle_round = com.huawei.meetime.R.id.pitch_angle_round;
        public static final int power_avoid_checkbox = com.huawei.meetime.R.id.power_avoid_checkbox;
        public static final int progress_indicator = com.huawei.meetime.R.id.progress_indicator;
        public static final int quick_help_web_view = com.huawei.meetime.R.id.quick_help_web_view;
        public static final int quick_message_to_text_button = com.huawei.meetime.R.id.quick_message_to_text_button;
        public static final int quick_msg_view = com.huawei.meetime.R.id.quick_msg_view;
        public static final int re_calibrate = com.huawei.meetime.R.id.re_calibrate;
        public static final int receive_time = com.huawei.meetime.R.id.receive_time;
        public static final int recipient_tip_close = com.huawei.meetime.R.id.recipient_tip_close;
        public static final int recipient_tip_layout = com.huawei.meetime.R.id.recipient_tip_layout;
        public static final int recipient_view_layout = com.huawei.meetime.R.id.recipient_view_layout;
        public static final int reply_24 = com.huawei.meetime.R.id.reply_24;
        public static final int result_not_found_icon = com.huawei.meetime.R.id.result_not_found_icon;
        public static final int rl_voice_recored_background_icon = com.huawei.meetime.R.id.rl_voice_recored_background_icon;
        public static final int rl_voice_recored_duration_text = com.huawei.meetime.R.id.rl_voice_recored_duration_text;
        public static final int rl_voice_recored_icon = com.huawei.meetime.R.id.rl_voice_recored_icon;
        public static final int rl_voice_recored_text = com.huawei.meetime.R.id.rl_voice_recored_text;
        public static final int sate_signal = com.huawei.meetime.R.id.sate_signal;
        public static final int satellite = com.huawei.meetime.R.id.satellite;
        public static final int search_sate_dial = com.huawei.meetime.R.id.search_sate_dial;
        public static final int seeking_fail = com.huawei.meetime.R.id.seeking_fail;
        public static final int send_animatin = com.huawei.meetime.R.id.send_animatin;
        public static final int send_pic_img = com.huawei.meetime.R.id.send_pic_img;
        public static final int send_picture = com.huawei.meetime.R.id.send_picture;
        public static final int send_recipient_num_tip = com.huawei.meetime.R.id.send_recipient_num_tip;
        public static final int send_to_who = com.huawei.meetime.R.id.send_to_who;
        public static final int send_voice = com.huawei.meetime.R.id.send_voice;
        public static final int send_voice_img = com.huawei.meetime.R.id.send_voice_img;
        public static final int signal_0 = com.huawei.meetime.R.id.signal_0;
        public static final int signal_1 = com.huawei.meetime.R.id.signal_1;
        public static final int signal_2 = com.huawei.meetime.R.id.signal_2;
        public static final int signal_3 = com.huawei.meetime.R.id.signal_3;
        public static final int smc_audio_help_container = com.huawei.meetime.R.id.smc_audio_help_container;
        public static final int smc_audio_help_img = com.huawei.meetime.R.id.smc_audio_help_img;
        public static final int smc_audio_play_view_layout = com.huawei.meetime.R.id.smc_audio_play_view_layout;
        public static final int smc_aunthorization_data = com.huawei.meetime.R.id.smc_aunthorization_data;
        public static final int smc_chat_message_send_icon = com.huawei.meetime.R.id.smc_chat_message_send_icon;
        public static final int smc_chat_message_send_text = com.huawei.meetime.R.id.smc_chat_message_send_text;
        public static final int smc_fold_tips_dialog_text = com.huawei.meetime.R.id.smc_fold_tips_dialog_text;
        public static final int smc_fold_tips_dialog_title = com.huawei.meetime.R.id.smc_fold_tips_dialog_title;
        public static final int smc_gudie_address = com.huawei.meetime.R.id.smc_gudie_address;
        public static final int smc_guide_location = com.huawei.meetime.R.id.smc_guide_location;
        public static final int smc_loading_text = com.huawei.meetime.R.id.smc_loading_text;
        public static final int smc_message_send_bt = com.huawei.meetime.R.id.smc_message_send_bt;
        public static final int smc_multi_number_hint = com.huawei.meetime.R.id.smc_multi_number_hint;
        public static final int smc_multi_number_hint_view = com.huawei.meetime.R.id.smc_multi_number_hint_view;
        public static final int smc_picture_guide_known_content = com.huawei.meetime.R.id.smc_picture_guide_known_content;
        public static final int smc_picture_guide_tips_content = com.huawei.meetime.R.id.smc_picture_guide_tips_content;
        public static final int smc_power_avoid_dialog_text = com.huawei.meetime.R.id.smc_power_avoid_dialog_text;
        public static final int smc_query_remaining_reward_dialog_progress_bar = com.huawei.meetime.R.id.smc_query_remaining_reward_dialog_progress_bar;
        public static final int smc_query_remaining_reward_dialog_text = com.huawei.meetime.R.id.smc_query_remaining_reward_dialog_text;
        public static final int smc_quick_help_frame_layout = com.huawei.meetime.R.id.smc_quick_help_frame_layout;
        public static final int smc_retry_text = com.huawei.meetime.R.id.smc_retry_text;
        public static final int smc_search_sate_shading = com.huawei.meetime.R.id.smc_search_sate_shading;
        public static final int smc_seek_help_address = com.huawei.meetime.R.id.smc_seek_help_address;
        public static final int smc_seek_help_img = com.huawei.meetime.R.id.smc_seek_help_img;
        public static final int smc_seek_help_media_address = com.huawei.meetime.R.id.smc_seek_help_media_address;
        public static final int smc_seek_help_name = com.huawei.meetime.R.id.smc_seek_help_name;
        public static final int smc_seek_help_phone_number = com.huawei.meetime.R.id.smc_seek_help_phone_number;
        public static final int smc_seek_help_text = com.huawei.meetime.R.id.smc_seek_help_text;
        public static final int smc_seek_help_time = com.huawei.meetime.R.id.smc_seek_help_time;
        public static final int smc_send_button = com.huawei.meetime.R.id.smc_send_button;
        public static final int smc_strong_notification_body = com.huawei.meetime.R.id.smc_strong_notification_body;
        public static final int smc_strong_notification_cancel = com.huawei.meetime.R.id.smc_strong_notification_cancel;
        public static final int smc_strong_notification_cancel_pad = com.huawei.meetime.R.id.smc_strong_notification_cancel_pad;
        public static final int smc_strong_notification_card_bg = com.huawei.meetime.R.id.smc_strong_notification_card_bg;
        public static final int smc_strong_notification_container = com.huawei.meetime.R.id.smc_strong_notification_container;
        public static final int smc_strong_notification_first = com.huawei.meetime.R.id.smc_strong_notification_first;
        public static final int smc_strong_notification_pad_card_bg = com.huawei.meetime.R.id.smc_strong_notification_pad_card_bg;
        public static final int smc_strong_notification_pad_card_circle = com.huawei.meetime.R.id.smc_strong_notification_pad_card_circle;
        public static final int smc_strong_notification_pad_card_satellite = com.huawei.meetime.R.id.smc_strong_notification_pad_card_satellite;
        public static final int smc_strong_notification_second = com.huawei.meetime.R.id.smc_strong_notification_second;
        public static final int smc_strong_notification_second_pad = com.huawei.meetime.R.id.smc_strong_notification_second_pad;
        public static final int smc_text_loading_progress = com.huawei.meetime.R.id.smc_text_loading_progress;
        public static final int spiritlevelview = com.huawei.meetime.R.id.spiritlevelview;
        public static final int strong_notification_container = com.huawei.meetime.R.id.strong_notification_container;
        public static final int system_status = com.huawei.meetime.R.id.system_status;
        public static final int text_layout = com.huawei.meetime.R.id.text_layout;
        public static final int tips_pic = com.huawei.meetime.R.id.tips_pic;
        public static final int tips_support_text_editable = com.huawei.meetime.R.id.tips_support_text_editable;
        public static final int tips_usage_specifications = com.huawei.meetime.R.id.tips_usage_specifications;
        public static final int top_smc_exception = com.huawei.meetime.R.id.top_smc_exception;
        public static final int top_text = com.huawei.meetime.R.id.top_text;
        public static final int top_warning_icon = com.huawei.meetime.R.id.top_warning_icon;
        public static final int tv_picture_send_preview_dialog_sender = com.huawei.meetime.R.id.tv_picture_send_preview_dialog_sender;
        public static final int tv_picture_send_preview_dialog_title = com.huawei.meetime.R.id.tv_picture_send_preview_dialog_title;
    /**
     * 存放所有控件的id
     */

        /**
         * R.id.Guide_Web_View.
         */
        public static final int Guide_Web_View = com.huawei.meetime.R.id.Guide_Web_View;

        /**
         * R.id.AudioPlayWaveView_play_wave.
         */
        public static final int AudioPlayWaveView_play_wave = 2131361793;

        /**
         * R.id.BOTTOM_END.
         */
        public static final int BOTTOM_END = 2131361794;

        /**
         * R.id.BOTTOM_START.
         */
        public static final int BOTTOM_START = 2131361795;

        /**
         * R.id.CURSOR_DATA.
         */
        public static final int CURSOR_DATA = 2131361797;

        /**
         * R.id.CURSOR_POSITION.
         */
        public static final int CURSOR_POSITION = 2131361798;

        /**
         * R.id.Calibrate_view.
         */
        public static final int Calibrate_view = 2131361799;

        /**
         * R.id.NO_DEBUG.
         */
        public static final int NO_DEBUG = 2131361803;

        /**
         * R.id.NameLayout.
         */
        public static final int NameLayout = 2131361804;

        /**
         * R.id.Oval.
         */
        public static final int Oval = 2131361805;

        /**
         * R.id.Rectangle.
         */
        public static final int Rectangle = 2131361806;

        /**
         * R.id.SHOW_ALL.
         */
        public static final int SHOW_ALL = 2131361808;

        /**
         * R.id.SHOW_PATH.
         */
        public static final int SHOW_PATH = 2131361809;

        /**
         * R.id.SHOW_PROGRESS.
         */
        public static final int SHOW_PROGRESS = 2131361810;

        /**
         * R.id.TOP_END.
         */
        public static final int TOP_END = 2131361813;

        /**
         * R.id.TOP_START.
         */
        public static final int TOP_START = 2131361814;

        /**
         * R.id.about_group_notice_container.
         */
        public static final int about_group_notice_container = 2131361815;

        /**
         * R.id.about_group_notice_header_decoration.
         */
        public static final int about_group_notice_header_decoration = 2131361816;

        /**
         * R.id.accelerate.
         */
        public static final int accelerate = 2131361818;

        /**
         * R.id.accept_button.
         */
        public static final int accept_button = 2131361819;

        /**
         * R.id.accept_button_container.
         */
        public static final int accept_button_container = 2131361820;

        /**
         * R.id.accept_text.
         */
        public static final int accept_text = 2131361821;

        /**
         * R.id.accessibility_action_clickable_span.
         */
        public static final int accessibility_action_clickable_span = 2131361822;

        /**
         * R.id.accessibility_custom_action_0.
         */
        public static final int accessibility_custom_action_0 = 2131361823;

        /**
         * R.id.accessibility_custom_action_1.
         */
        public static final int accessibility_custom_action_1 = 2131361824;

        /**
         * R.id.accessibility_custom_action_10.
         */
        public static final int accessibility_custom_action_10 = 2131361825;

        /**
         * R.id.accessibility_custom_action_11.
         */
        public static final int accessibility_custom_action_11 = 2131361826;

        /**
         * R.id.accessibility_custom_action_12.
         */
        public static final int accessibility_custom_action_12 = 2131361827;

        /**
         * R.id.accessibility_custom_action_13.
         */
        public static final int accessibility_custom_action_13 = 2131361828;

        /**
         * R.id.accessibility_custom_action_14.
         */
        public static final int accessibility_custom_action_14 = 2131361829;

        /**
         * R.id.accessibility_custom_action_15.
         */
        public static final int accessibility_custom_action_15 = 2131361830;

        /**
         * R.id.accessibility_custom_action_16.
         */
        public static final int accessibility_custom_action_16 = 2131361831;

        /**
         * R.id.accessibility_custom_action_17.
         */
        public static final int accessibility_custom_action_17 = 2131361832;

        /**
         * R.id.accessibility_custom_action_18.
         */
        public static final int accessibility_custom_action_18 = 2131361833;

        /**
         * R.id.accessibility_custom_action_19.
         */
        public static final int accessibility_custom_action_19 = 2131361834;

        /**
         * R.id.accessibility_custom_action_2.
         */
        public static final int accessibility_custom_action_2 = 2131361835;

        /**
         * R.id.accessibility_custom_action_20.
         */
        public static final int accessibility_custom_action_20 = 2131361836;

        /**
         * R.id.accessibility_custom_action_21.
         */
        public static final int accessibility_custom_action_21 = 2131361837;

        /**
         * R.id.accessibility_custom_action_22.
         */
        public static final int accessibility_custom_action_22 = 2131361838;

        /**
         * R.id.accessibility_custom_action_23.
         */
        public static final int accessibility_custom_action_23 = 2131361839;

        /**
         * R.id.accessibility_custom_action_24.
         */
        public static final int accessibility_custom_action_24 = 2131361840;

        /**
         * R.id.accessibility_custom_action_25.
         */
        public static final int accessibility_custom_action_25 = 2131361841;

        /**
         * R.id.accessibility_custom_action_26.
         */
        public static final int accessibility_custom_action_26 = 2131361842;

        /**
         * R.id.accessibility_custom_action_27.
         */
        public static final int accessibility_custom_action_27 = 2131361843;

        /**
         * R.id.accessibility_custom_action_28.
         */
        public static final int accessibility_custom_action_28 = 2131361844;

        /**
         * R.id.accessibility_custom_action_29.
         */
        public static final int accessibility_custom_action_29 = 2131361845;

        /**
         * R.id.accessibility_custom_action_3.
         */
        public static final int accessibility_custom_action_3 = 2131361846;

        /**
         * R.id.accessibility_custom_action_30.
         */
        public static final int accessibility_custom_action_30 = 2131361847;

        /**
         * R.id.accessibility_custom_action_31.
         */
        public static final int accessibility_custom_action_31 = 2131361848;

        /**
         * R.id.accessibility_custom_action_4.
         */
        public static final int accessibility_custom_action_4 = 2131361849;

        /**
         * R.id.accessibility_custom_action_5.
         */
        public static final int accessibility_custom_action_5 = 2131361850;

        /**
         * R.id.accessibility_custom_action_6.
         */
        public static final int accessibility_custom_action_6 = 2131361851;

        /**
         * R.id.accessibility_custom_action_7.
         */
        public static final int accessibility_custom_action_7 = 2131361852;

        /**
         * R.id.accessibility_custom_action_8.
         */
        public static final int accessibility_custom_action_8 = 2131361853;

        /**
         * R.id.accessibility_custom_action_9.
         */
        public static final int accessibility_custom_action_9 = 2131361854;

        /**
         * R.id.accountName.
         */
        public static final int accountName = 2131361857;

        /**
         * R.id.accountType.
         */
        public static final int accountType = 2131361858;

        /**
         * R.id.account_arrow.
         */
        public static final int account_arrow = 2131361862;

        /**
         * R.id.account_container.
         */
        public static final int account_container = 2131361863;

        /**
         * R.id.account_list.
         */
        public static final int account_list = 2131361864;

        /**
         * R.id.account_name.
         */
        public static final int account_name = 2131361865;

        /**
         * R.id.account_type.
         */
        public static final int account_type = 2131361871;

        /**
         * R.id.accounts_container.
         */
        public static final int accounts_container = 2131361872;

        /**
         * R.id.accounts_hint.
         */
        public static final int accounts_hint = 2131361873;

        /**
         * R.id.accout_selector_content.
         */
        public static final int accout_selector_content = 2131361874;

        /**
         * R.id.action.
         */
        public static final int action = 2131361875;

        /**
         * R.id.actionDown.
         */
        public static final int actionDown = 2131361876;

        /**
         * R.id.actionDownUp.
         */
        public static final int actionDownUp = 2131361877;

        /**
         * R.id.actionUp.
         */
        public static final int actionUp = 2131361878;

        /**
         * R.id.action_add.
         */
        public static final int action_add = 2131361879;

        /**
         * R.id.action_bar.
         */
        public static final int action_bar = 2131361880;

        /**
         * R.id.action_bar_activity_content.
         */
        public static final int action_bar_activity_content = 2131361881;

        /**
         * R.id.action_bar_container.
         */
        public static final int action_bar_container = 2131361882;

        /**
         * R.id.action_bar_root.
         */
        public static final int action_bar_root = 2131361883;

        /**
         * R.id.action_bar_search_view.
         */
        public static final int action_bar_search_view = 2131361884;

        /**
         * R.id.action_bar_spinner.
         */
        public static final int action_bar_spinner = 2131361885;

        /**
         * R.id.action_bar_subtitle.
         */
        public static final int action_bar_subtitle = 2131361886;

        /**
         * R.id.action_bar_title.
         */
        public static final int action_bar_title = 2131361887;

        /**
         * R.id.action_container.
         */
        public static final int action_container = 2131361888;

        /**
         * R.id.action_context_bar.
         */
        public static final int action_context_bar = 2131361889;

        /**
         * R.id.action_divider.
         */
        public static final int action_divider = 2131361890;

        /**
         * R.id.action_icon.
         */
        public static final int action_icon = 2131361891;

        /**
         * R.id.action_icon_container.
         */
        public static final int action_icon_container = 2131361892;

        /**
         * R.id.action_image.
         */
        public static final int action_image = 2131361893;

        /**
         * R.id.action_img.
         */
        public static final int action_img = 2131361894;

        /**
         * R.id.action_layout.
         */
        public static final int action_layout = 2131361895;

        /**
         * R.id.action_layout_stub.
         */
        public static final int action_layout_stub = 2131361896;

        /**
         * R.id.action_menu_divider.
         */
        public static final int action_menu_divider = 2131361897;

        /**
         * R.id.action_menu_presenter.
         */
        public static final int action_menu_presenter = 2131361898;

        /**
         * R.id.action_mode_bar.
         */
        public static final int action_mode_bar = 2131361899;

        /**
         * R.id.action_mode_bar_stub.
         */
        public static final int action_mode_bar_stub = 2131361900;

        /**
         * R.id.action_mode_close_button.
         */
        public static final int action_mode_close_button = 2131361901;

        /**
         * R.id.action_name.
         */
        public static final int action_name = 2131361902;

        /**
         * R.id.action_text.
         */
        public static final int action_text = 2131361904;

        /**
         * R.id.actions.
         */
        public static final int actions = 2131361905;

        /**
         * R.id.actions_view_container.
         */
        public static final int actions_view_container = 2131361906;

        /**
         * R.id.activity.
         */
        public static final int activity = 2131361908;

        /**
         * R.id.activity_chooser_view_content.
         */
        public static final int activity_chooser_view_content = 2131361909;

        /**
         * R.id.ad_download.
         */
        public static final int ad_download = 2131361910;

        /**
         * R.id.ad_img.
         */
        public static final int ad_img = 2131361911;

        /**
         * R.id.ad_root_layout.
         */
        public static final int ad_root_layout = 2131361912;

        /**
         * R.id.ad_source.
         */
        public static final int ad_source = 2131361913;

        /**
         * R.id.ad_source_and_time.
         */
        public static final int ad_source_and_time = 2131361914;

        /**
         * R.id.ad_title.
         */
        public static final int ad_title = 2131361915;

        /**
         * R.id.ad_video.
         */
        public static final int ad_video = 2131361916;

        /**
         * R.id.add.
         */
        public static final int add = 2131361917;

        /**
         * R.id.add_badge_view.
         */
        public static final int add_badge_view = 2131361918;

        /**
         * R.id.add_button.
         */
        public static final int add_button = 2131361919;

        /**
         * R.id.add_contact.
         */
        public static final int add_contact = 2131361920;

        /**
         * R.id.add_contacts.
         */
        public static final int add_contacts = com.huawei.meetime.R.id.add_contacts;

        /**
         * R.id.add_exist_contact.
         */
        public static final int add_exist_contact = 2131361923;

        /**
         * R.id.add_item_button.
         */
        public static final int add_item_button = 2131361924;

        /**
         * R.id.add_item_name.
         */
        public static final int add_item_name = 2131361925;

        /**
         * R.id.add_more.
         */
        public static final int add_more = 2131361927;

        /**
         * R.id.add_to_block_list.
         */
        public static final int add_to_block_list = 2131361933;

        /**
         * R.id.add_to_contacts.
         */
        public static final int add_to_contacts = 2131361934;

        /**
         * R.id.addicon.
         */
        public static final int addicon = 2131361935;

        /**
         * R.id.address_snippet.
         */
        public static final int address_snippet = 2131361937;

        /**
         * R.id.address_subtitle.
         */
        public static final int address_subtitle = 2131361938;

        /**
         * R.id.address_title.
         */
        public static final int address_title = 2131361939;

        /**
         * R.id.adjustview_parent.
         */
        public static final int adjustview_parent = 2131361941;

        /**
         * R.id.ads_detail_head.
         */
        public static final int ads_detail_head = 2131361942;

        /**
         * R.id.ads_flag.
         */
        public static final int ads_flag = 2131361943;

        /**
         * R.id.ads_flag_container.
         */
        public static final int ads_flag_container = 2131361944;

        /**
         * R.id.ads_icon.
         */
        public static final int ads_icon = 2131361945;

        /**
         * R.id.ads_item_more.
         */
        public static final int ads_item_more = 2131361946;

        /**
         * R.id.ads_item_more_container.
         */
        public static final int ads_item_more_container = 2131361947;

        /**
         * R.id.ads_operation_container.
         */
        public static final int ads_operation_container = 2131361948;

        /**
         * R.id.ads_publish_time.
         */
        public static final int ads_publish_time = 2131361949;

        /**
         * R.id.ads_show_container.
         */
        public static final int ads_show_container = 2131361950;

        /**
         * R.id.aggregation_suggestion_data.
         */
        public static final int aggregation_suggestion_data = 2131361951;

        /**
         * R.id.aggregation_suggestion_name.
         */
        public static final int aggregation_suggestion_name = 2131361952;

        /**
         * R.id.aggregation_suggestion_photo.
         */
        public static final int aggregation_suggestion_photo = 2131361953;

        /**
         * R.id.agree_protocol_change_scrollview.
         */
        public static final int agree_protocol_change_scrollview = 2131361957;

        /**
         * R.id.alertTitle.
         */
        public static final int alertTitle = 2131361959;

        /**
         * R.id.alert_dialog_content.
         */
        public static final int alert_dialog_content = 2131361960;

        /**
         * R.id.alert_dialog_subtitle.
         */
        public static final int alert_dialog_subtitle = 2131361961;

        /**
         * R.id.alias_arrow.
         */
        public static final int alias_arrow = 2131361964;

        /**
         * R.id.alias_content.
         */
        public static final int alias_content = 2131361965;

        /**
         * R.id.alias_item.
         */
        public static final int alias_item = 2131361966;

        /**
         * R.id.alias_title.
         */
        public static final int alias_title = 2131361967;

        /**
         * R.id.aligned.
         */
        public static final int aligned = 2131361973;

        /**
         * R.id.allStates.
         */
        public static final int allStates = 2131361975;

        /**
         * R.id.all_contact_list_scrollbar.
         */
        public static final int all_contact_list_scrollbar = 2131361976;

        /**
         * R.id.all_empty_layout.
         */
        public static final int all_empty_layout = 2131361977;

        /**
         * R.id.all_list_container.
         */
        public static final int all_list_container = 2131361978;

        /**
         * R.id.allsize_textview.
         */
        public static final int allsize_textview = 2131361979;

        /**
         * R.id.always.
         */
        public static final int always = 2131361980;

        /**
         * R.id.anchor_view.
         */
        public static final int anchor_view = 2131361981;

        /**
         * R.id.anchored.
         */
        public static final int anchored = 2131361982;

        /**
         * R.id.anim_drawable_iv.
         */
        public static final int anim_drawable_iv = 2131361983;

        /**
         * R.id.animateToEnd.
         */
        public static final int animateToEnd = 2131361985;

        /**
         * R.id.animateToStart.
         */
        public static final int animateToStart = 2131361986;

        /**
         * R.id.animate_bg_view.
         */
        public static final int animate_bg_view = 2131361987;

        /**
         * R.id.animation_bottom_panel_layer.
         */
        public static final int animation_bottom_panel_layer = 2131361988;

        /**
         * R.id.animation_layer.
         */
        public static final int animation_layer = 2131361989;

        /**
         * R.id.anonymous_message_bg.
         */
        public static final int anonymous_message_bg = 2131361990;

        /**
         * R.id.antiClockwise.
         */
        public static final int antiClockwise = 2131361994;

        /**
         * R.id.anticipate.
         */
        public static final int anticipate = 2131361995;

        /**
         * R.id.appbar_container.
         */
        public static final int appbar_container = 2131362001;

        /**
         * R.id.appbar_right_container.
         */
        public static final int appbar_right_container = 2131362002;

        /**
         * R.id.apply_message.
         */
        public static final int apply_message = 2131362004;

        /**
         * R.id.appsize_textview.
         */
        public static final int appsize_textview = 2131362005;

        /**
         * R.id.arc.
         */
        public static final int arc = 2131362006;

        /**
         * R.id.arrow.
         */
        public static final int arrow = 2131362007;

        /**
         * R.id.asConfigured.
         */
        public static final int asConfigured = 2131362009;

        /**
         * R.id.async.
         */
        public static final int async = 2131362010;

        /**
         * R.id.atomic_form_content_layout.
         */
        public static final int atomic_form_content_layout = 2131362011;

        /**
         * R.id.atomic_form_inner_img.
         */
        public static final int atomic_form_inner_img = 2131362012;

        /**
         * R.id.atomic_service_content_layout.
         */
        public static final int atomic_service_content_layout = 2131362013;

        /**
         * R.id.audio_bluetooth_play_container.
         */
        public static final int audio_bluetooth_play_container = 2131362018;

        /**
         * R.id.audio_bluetooth_play_img.
         */
        public static final int audio_bluetooth_play_img = 2131362019;

        /**
         * R.id.audio_change_to_earpiece_play_container.
         */
        public static final int audio_change_to_earpiece_play_container = 2131362020;

        /**
         * R.id.audio_change_to_earpiece_play_image.
         */
        public static final int audio_change_to_earpiece_play_image = 2131362021;

        /**
         * R.id.audio_change_to_speaker_play_container.
         */
        public static final int audio_change_to_speaker_play_container = 2131362022;

        /**
         * R.id.audio_change_to_speaker_play_image.
         */
        public static final int audio_change_to_speaker_play_image = 2131362023;

        /**
         * R.id.audio_earpiece_play_container.
         */
        public static final int audio_earpiece_play_container = 2131362025;

        /**
         * R.id.audio_earpiece_play_image.
         */
        public static final int audio_earpiece_play_image = 2131362026;

        /**
         * R.id.audio_emoji.
         */
        public static final int audio_emoji = 2131362027;

        /**
         * R.id.audio_emoji_close.
         */
        public static final int audio_emoji_close = 2131362028;

        /**
         * R.id.audio_emoji_loading_progress.
         */
        public static final int audio_emoji_loading_progress = 2131362030;

        /**
         * R.id.audio_emoji_preview_layout.
         */
        public static final int audio_emoji_preview_layout = 2131362032;

        /**
         * R.id.audio_play_mode_hint_layout.
         */
        public static final int audio_play_mode_hint_layout = 2131362039;

        /**
         * R.id.audio_play_mode_view.
         */
        public static final int audio_play_mode_view = 2131362040;

        /**
         * R.id.audio_speaker_play.
         */
        public static final int audio_speaker_play = 2131362042;

        /**
         * R.id.audio_volume_small_container.
         */
        public static final int audio_volume_small_container = 2131362043;

        /**
         * R.id.audio_volume_small_img.
         */
        public static final int audio_volume_small_img = 2131362044;

        /**
         * R.id.auto.
         */
        public static final int auto = 2131362046;

        /**
         * R.id.autoComplete.
         */
        public static final int autoComplete = 2131362047;

        /**
         * R.id.autoCompleteToEnd.
         */
        public static final int autoCompleteToEnd = 2131362048;

        /**
         * R.id.autoCompleteToStart.
         */
        public static final int autoCompleteToStart = 2131362049;

        /**
         * R.id.auto_focus.
         */
        public static final int auto_focus = 2131362051;

        /**
         * R.id.automatic.
         */
        public static final int automatic = 2131362052;

        /**
         * R.id.avatar.
         */
        public static final int avatar = com.huawei.meetime.R.id.avatar;

        /**
         * R.id.avatar_badgeview_framelayout.
         */
        public static final int avatar_badgeview_framelayout = 2131362055;

        /**
         * R.id.avatar_image.
         */
        public static final int avatar_image = 2131362056;

        /**
         * R.id.avatar_info_container.
         */
        public static final int avatar_info_container = 2131362057;

        /**
         * R.id.avatar_layout.
         */
        public static final int avatar_layout = 2131362058;

        /**
         * R.id.avatar_story_image.
         */
        public static final int avatar_story_image = 2131362059;

        /**
         * R.id.avatar_view.
         */
        public static final int avatar_view = 2131362060;

        /**
         * R.id.avatar_view_device_type_badge.
         */
        public static final int avatar_view_device_type_badge = 2131362061;

        /**
         * R.id.avatar_view_layout.
         */
        public static final int avatar_view_layout = 2131362062;

        /**
         * R.id.back.
         */
        public static final int back = 2131362063;

        /**
         * R.id.backImg.
         */
        public static final int backImg = 2131362064;

        /**
         * R.id.backImg_container.
         */
        public static final int backImg_container = 2131362065;

        /**
         * R.id.back_btn.
         */
        public static final int back_btn = 2131362066;

        /**
         * R.id.back_button.
         */
        public static final int back_button = 2131362067;

        /**
         * R.id.back_img.
         */
        public static final int back_img = 2131362068;

        /**
         * R.id.back_img_in.
         */
        public static final int back_img_in = 2131362069;

        /**
         * R.id.back_layout.
         */
        public static final int back_layout = 2131362070;

        /**
         * R.id.back_layout_landscape.
         */
        public static final int back_layout_landscape = 2131362071;

        /**
         * R.id.back_to_previous.
         */
        public static final int back_to_previous = 2131362073;

        /**
         * R.id.background.
         */
        public static final int background = 2131362074;

        /**
         * R.id.background_and_beauty.
         */
        public static final int background_and_beauty = 2131362075;

        /**
         * R.id.background_img.
         */
        public static final int background_img = 2131362076;

        /**
         * R.id.badge_layout.
         */
        public static final int badge_layout = 2131362079;

        /**
         * R.id.banner_title.
         */
        public static final int banner_title = 2131362083;

        /**
         * R.id.barcode_button.
         */
        public static final int barcode_button = 2131362084;

        /**
         * R.id.barrier.
         */
        public static final int barrier = 2131362085;

        /**
         * R.id.barrier_image.
         */
        public static final int barrier_image = 2131362086;

        /**
         * R.id.base_avatar.
         */
        public static final int base_avatar = 2131362087;

        /**
         * R.id.base_device_type_badge.
         */
        public static final int base_device_type_badge = 2131362088;

        /**
         * R.id.base_group_setting_layout.
         */
        public static final int base_group_setting_layout = 2131362089;

        /**
         * R.id.base_layout.
         */
        public static final int base_layout = 2131362090;

        /**
         * R.id.base_search_cover.
         */
        public static final int base_search_cover = 2131362091;

        /**
         * R.id.base_select_alpha_margin_end.
         */
        public static final int base_select_alpha_margin_end = 2131362092;

        /**
         * R.id.base_select_alphaindexer.
         */
        public static final int base_select_alphaindexer = 2131362093;

        /**
         * R.id.base_select_alphaindexer_container.
         */
        public static final int base_select_alphaindexer_container = 2131362094;

        /**
         * R.id.base_select_area.
         */
        public static final int base_select_area = 2131362095;

        /**
         * R.id.base_select_avatar.
         */
        public static final int base_select_avatar = 2131362096;

        /**
         * R.id.base_select_avatar_layout.
         */
        public static final int base_select_avatar_layout = 2131362097;

        /**
         * R.id.base_select_checkbox.
         */
        public static final int base_select_checkbox = 2131362098;

        /**
         * R.id.base_select_checkbox_container.
         */
        public static final int base_select_checkbox_container = 2131362099;

        /**
         * R.id.base_select_content.
         */
        public static final int base_select_content = 2131362100;

        /**
         * R.id.base_select_content_container.
         */
        public static final int base_select_content_container = 2131362101;

        /**
         * R.id.base_select_device_type_badge.
         */
        public static final int base_select_device_type_badge = 2131362102;

        /**
         * R.id.base_select_device_type_badge_layout.
         */
        public static final int base_select_device_type_badge_layout = 2131362103;

        /**
         * R.id.base_select_empty_container.
         */
        public static final int base_select_empty_container = 2131362104;

        /**
         * R.id.base_select_empty_layout.
         */
        public static final int base_select_empty_layout = 2131362105;

        /**
         * R.id.base_select_label_header.
         */
        public static final int base_select_label_header = 2131362106;

        /**
         * R.id.base_select_list.
         */
        public static final int base_select_list = 2131362107;

        /**
         * R.id.base_select_meetime_icon.
         */
        public static final int base_select_meetime_icon = 2131362108;

        /**
         * R.id.base_select_over_scroll_layout.
         */
        public static final int base_select_over_scroll_layout = 2131362109;

        /**
         * R.id.base_select_progress_container.
         */
        public static final int base_select_progress_container = 2131362110;

        /**
         * R.id.base_select_radio.
         */
        public static final int base_select_radio = 2131362111;

        /**
         * R.id.base_select_search_edit_text.
         */
        public static final int base_select_search_edit_text = 2131362112;

        /**
         * R.id.base_select_single_margin_end.
         */
        public static final int base_select_single_margin_end = 2131362113;

        /**
         * R.id.base_selected_avatar.
         */
        public static final int base_selected_avatar = 2131362114;

        /**
         * R.id.base_selected_avatar_divider.
         */
        public static final int base_selected_avatar_divider = 2131362115;

        /**
         * R.id.base_selected_avatar_layout.
         */
        public static final int base_selected_avatar_layout = 2131362116;

        /**
         * R.id.base_selected_device_type_badge.
         */
        public static final int base_selected_device_type_badge = 2131362117;

        /**
         * R.id.base_selected_name.
         */
        public static final int base_selected_name = 2131362118;

        /**
         * R.id.base_separate_select_search_bar.
         */
        public static final int base_separate_select_search_bar = 2131362119;

        /**
         * R.id.base_separate_select_search_container.
         */
        public static final int base_separate_select_search_container = 2131362120;

        /**
         * R.id.base_single_chat_setting_layout.
         */
        public static final int base_single_chat_setting_layout = 2131362121;

        /**
         * R.id.baseline.
         */
        public static final int baseline = 2131362122;

        /**
         * R.id.batch_delete_thread_bottom_all_text.
         */
        public static final int batch_delete_thread_bottom_all_text = 2131362123;

        /**
         * R.id.bestChoice.
         */
        public static final int bestChoice = 2131362128;

        /**
         * R.id.bg_dismiss.
         */
        public static final int bg_dismiss = 2131362135;

        /**
         * R.id.bg_view_before_open.
         */
        public static final int bg_view_before_open = 2131362136;

        /**
         * R.id.big_image_ad_root_layout.
         */
        public static final int big_image_ad_root_layout = 2131362147;

        /**
         * R.id.big_photo.
         */
        public static final int big_photo = 2131362148;

        /**
         * R.id.birthday_title.
         */
        public static final int birthday_title = 2131362161;

        /**
         * R.id.black_layer.
         */
        public static final int black_layer = 2131362162;

        /**
         * R.id.black_list_add_all.
         */
        public static final int black_list_add_all = 2131362163;

        /**
         * R.id.black_list_no_contacts_tips.
         */
        public static final int black_list_no_contacts_tips = 2131362164;

        /**
         * R.id.black_list_no_data.
         */
        public static final int black_list_no_data = 2131362165;

        /**
         * R.id.black_list_no_data_ll_icon.
         */
        public static final int black_list_no_data_ll_icon = 2131362166;

        /**
         * R.id.black_list_remove.
         */
        public static final int black_list_remove = 2131362167;

        /**
         * R.id.black_list_scrollbar.
         */
        public static final int black_list_scrollbar = 2131362168;

        /**
         * R.id.black_list_select_frag.
         */
        public static final int black_list_select_frag = 2131362169;

        /**
         * R.id.black_top_back_bt.
         */
        public static final int black_top_back_bt = 2131362170;

        /**
         * R.id.black_top_back_tv.
         */
        public static final int black_top_back_tv = 2131362171;

        /**
         * R.id.black_top_header_layout.
         */
        public static final int black_top_header_layout = 2131362172;

        /**
         * R.id.black_top_more_bt.
         */
        public static final int black_top_more_bt = 2131362173;

        /**
         * R.id.black_top_more_bt_image.
         */
        public static final int black_top_more_bt_image = 2131362174;

        /**
         * R.id.black_top_x_bt.
         */
        public static final int black_top_x_bt = 2131362175;

        /**
         * R.id.blank_layout.
         */
        public static final int blank_layout = 2131362176;

        /**
         * R.id.blank_name_margin.
         */
        public static final int blank_name_margin = 2131362177;

        /**
         * R.id.blank_public_name_margin.
         */
        public static final int blank_public_name_margin = 2131362178;

        /**
         * R.id.blocking.
         */
        public static final int blocking = 2131362179;

        /**
         * R.id.boarder_imageview.
         */
        public static final int boarder_imageview = 2131362181;

        /**
         * R.id.body.
         */
        public static final int body = 2131362182;

        /**
         * R.id.bodyLayout.
         */
        public static final int bodyLayout = 2131362183;

        /**
         * R.id.body_divider.
         */
        public static final int body_divider = 2131362184;

        /**
         * R.id.body_spacer.
         */
        public static final int body_spacer = 2131362185;

        /**
         * R.id.body_spacer_zero.
         */
        public static final int body_spacer_zero = 2131362186;

        /**
         * R.id.bottom.
         */
        public static final int bottom = 2131362188;

        /**
         * R.id.bottomMenuLayout.
         */
        public static final int bottomMenuLayout = 2131362191;

        /**
         * R.id.bottom_advertiser_iv.
         */
        public static final int bottom_advertiser_iv = 2131362192;

        /**
         * R.id.bottom_advertiser_ll.
         */
        public static final int bottom_advertiser_ll = 2131362193;

        /**
         * R.id.bottom_advertiser_view.
         */
        public static final int bottom_advertiser_view = 2131362194;

        /**
         * R.id.bottom_bar_container.
         */
        public static final int bottom_bar_container = 2131362197;

        /**
         * R.id.bottom_compliance_iv.
         */
        public static final int bottom_compliance_iv = 2131362198;

        /**
         * R.id.bottom_compliance_ll.
         */
        public static final int bottom_compliance_ll = 2131362199;

        /**
         * R.id.bottom_compliance_view.
         */
        public static final int bottom_compliance_view = 2131362200;

        /**
         * R.id.bottom_divider.
         */
        public static final int bottom_divider = 2131362201;

        /**
         * R.id.bottom_feedback_iv.
         */
        public static final int bottom_feedback_iv = 2131362203;

        /**
         * R.id.bottom_feedback_ll.
         */
        public static final int bottom_feedback_ll = 2131362204;

        /**
         * R.id.bottom_feedback_view.
         */
        public static final int bottom_feedback_view = 2131362205;

        /**
         * R.id.bottom_floating_bar.
         */
        public static final int bottom_floating_bar = 2131362206;

        /**
         * R.id.bottom_item.
         */
        public static final int bottom_item = 2131362207;

        /**
         * R.id.bottom_items.
         */
        public static final int bottom_items = 2131362208;

        /**
         * R.id.bottom_layout.
         */
        public static final int bottom_layout = 2131362209;

        /**
         * R.id.bottom_menu_view.
         */
        public static final int bottom_menu_view = 2131362213;

        /**
         * R.id.bottom_navgation.
         */
        public static final int bottom_navgation = 2131362216;

        /**
         * R.id.bottom_navigation_view.
         */
        public static final int bottom_navigation_view = 2131362217;

        /**
         * R.id.bottom_pager_relative_layout.
         */
        public static final int bottom_pager_relative_layout = 2131362218;

        /**
         * R.id.bottom_text_container.
         */
        public static final int bottom_text_container = 2131362225;

        /**
         * R.id.bottom_tip_detail.
         */
        public static final int bottom_tip_detail = 2131362226;

        /**
         * R.id.bottom_turn_on.
         */
        public static final int bottom_turn_on = 2131362227;

        /**
         * R.id.bottomsheet_root_layout.
         */
        public static final int bottomsheet_root_layout = 2131362228;

        /**
         * R.id.bounce.
         */
        public static final int bounce = 2131362229;

        /**
         * R.id.browse_complete_btn.
         */
        public static final int browse_complete_btn = 2131362233;

        /**
         * R.id.browse_footer.
         */
        public static final int browse_footer = 2131362234;

        /**
         * R.id.browse_footer_contents.
         */
        public static final int browse_footer_contents = 2131362235;

        /**
         * R.id.browse_loading_bar.
         */
        public static final int browse_loading_bar = 2131362236;

        /**
         * R.id.browse_loading_container.
         */
        public static final int browse_loading_container = 2131362237;

        /**
         * R.id.browse_loading_text.
         */
        public static final int browse_loading_text = 2131362238;

        /**
         * R.id.browse_video_icon.
         */
        public static final int browse_video_icon = 2131362239;

        /**
         * R.id.browser_item_image.
         */
        public static final int browser_item_image = 2131362240;

        /**
         * R.id.browser_num_tv.
         */
        public static final int browser_num_tv = 2131362241;

        /**
         * R.id.browser_selected_item_image.
         */
        public static final int browser_selected_item_image = 2131362242;

        /**
         * R.id.bt_back.
         */
        public static final int bt_back = 2131362245;

        /**
         * R.id.bt_cancel.
         */
        public static final int bt_cancel = 2131362246;

        /**
         * R.id.bt_des.
         */
        public static final int bt_des = 2131362247;

        /**
         * R.id.bt_img.
         */
        public static final int bt_img = 2131362249;

        /**
         * R.id.bt_more.
         */
        public static final int bt_more = 2131362252;

        /**
         * R.id.bt_ok.
         */
        public static final int bt_ok = 2131362254;

        /**
         * R.id.btnClose.
         */
        public static final int btnClose = 2131362256;

        /**
         * R.id.btnNo.
         */
        public static final int btnNo = 2131362257;

        /**
         * R.id.btnQRcode.
         */
        public static final int btnQRcode = 2131362258;

        /**
         * R.id.btnYes.
         */
        public static final int btnYes = 2131362259;

        /**
         * R.id.btn_add_contact.
         */
        public static final int btn_add_contact = 2131362260;

        /**
         * R.id.btn_add_contact_layout.
         */
        public static final int btn_add_contact_layout = 2131362261;

        /**
         * R.id.btn_cancellation_text.
         */
        public static final int btn_cancellation_text = com.huawei.meetime.R.id.btn_cancellation_text;

        /**
         * R.id.btn_end.
         */
        public static final int btn_end = 2131362267;

        /**
         * R.id.btn_join.
         */
        public static final int btn_join = 2131362268;

        /**
         * R.id.btn_left.
         */
        public static final int btn_left = 2131362269;

        /**
         * R.id.btn_menu.
         */
        public static final int btn_menu = 2131362271;

        /**
         * R.id.btn_menu_icon.
         */
        public static final int btn_menu_icon = 2131362272;

        /**
         * R.id.btn_middle.
         */
        public static final int btn_middle = 2131362273;

        /**
         * R.id.btn_migrate.
         */
        public static final int btn_migrate = 2131362274;

        /**
         * R.id.btn_ok_text.
         */
        public static final int btn_ok_text = com.huawei.meetime.R.id.btn_ok_text;

        /**
         * R.id.btn_picture_send_preview_dialog_close.
         */
        public static final int btn_picture_send_preview_dialog_close = com.huawei.meetime.R.id.btn_picture_send_preview_dialog_close;

        /**
         * R.id.btn_picture_send_preview_dialog_confirm.
         */
        public static final int btn_picture_send_preview_dialog_confirm = com.huawei.meetime.R.id.btn_picture_send_preview_dialog_confirm;

        /**
         * R.id.btn_picture_send_preview_dialog_resend.
         */
        public static final int btn_picture_send_preview_dialog_resend = com.huawei.meetime.R.id.btn_picture_send_preview_dialog_resend;

        /**
         * R.id.btn_right.
         */
        public static final int btn_right = 2131362282;

        /**
         * R.id.btn_send_to_group_from_share.
         */
        public static final int btn_send_to_group_from_share = 2131362283;

        /**
         * R.id.btn_space.
         */
        public static final int btn_space = 2131362285;

        /**
         * R.id.btn_start.
         */
        public static final int btn_start = 2131362286;

        /**
         * R.id.btn_status_group_parent_stub.
         */
        public static final int btn_status_group_parent_stub = 2131362287;

        /**
         * R.id.btn_submit.
         */
        public static final int btn_submit = 2131362288;

        /**
         * R.id.btn_submit_host.
         */
        public static final int btn_submit_host = 2131362289;

        /**
         * R.id.btn_unbinding_device.
         */
        public static final int btn_unbinding_device = 2131362291;

        /**
         * R.id.btn_unbinding_device_layout.
         */
        public static final int btn_unbinding_device_layout = 2131362292;

        /**
         * R.id.btn_voice_send_preview_dialog_close.
         */
        public static final int btn_voice_send_preview_dialog_close = com.huawei.meetime.R.id.btn_voice_send_preview_dialog_close;

        /**
         * R.id.bubble.
         */
        public static final int bubble = 2131362294;

        /**
         * R.id.bubble_type.
         */
        public static final int bubble_type = 2131362296;

        /**
         * R.id.burning_description_tv.
         */
        public static final int burning_description_tv = 2131362297;

        /**
         * R.id.burning_info_content.
         */
        public static final int burning_info_content = 2131362298;

        /**
         * R.id.button.
         */
        public static final int button = 2131362299;

        /**
         * R.id.buttonPanel.
         */
        public static final int buttonPanel = 2131362300;

        /**
         * R.id.button_cancel.
         */
        public static final int button_cancel = 2131362301;

        /**
         * R.id.button_container.
         */
        public static final int button_container = 2131362302;

        /**
         * R.id.button_edit_externally.
         */
        public static final int button_edit_externally = 2131362303;

        /**
         * R.id.button_error_cancel.
         */
        public static final int button_error_cancel = 2131362304;

        /**
         * R.id.button_error_confirm.
         */
        public static final int button_error_confirm = 2131362305;

        /**
         * R.id.button_image.
         */
        public static final int button_image = 2131362306;

        /**
         * R.id.button_image_switcher.
         */
        public static final int button_image_switcher = 2131362307;

        /**
         * R.id.button_join_group.
         */
        public static final int button_join_group = 2131362308;

        /**
         * R.id.button_open.
         */
        public static final int button_open = 2131362310;

        /**
         * R.id.button_text.
         */
        public static final int button_text = 2131362312;

        /**
         * R.id.button_text_spn.
         */
        public static final int button_text_spn = 2131362313;

        /**
         * R.id.button_text_spn_switcher.
         */
        public static final int button_text_spn_switcher = 2131362314;

        /**
         * R.id.button_text_switcher.
         */
        public static final int button_text_switcher = 2131362315;

        /**
         * R.id.button_type.
         */
        public static final int button_type = 2131362316;

        /**
         * R.id.calibrate_8.
         */
        public static final int calibrate_8 = 2131362329;

        /**
         * R.id.calibrate_8_parent.
         */
        public static final int calibrate_8_parent = com.huawei.meetime.R.id.calibrate_8_parent;

        /**
         * R.id.calibrate_8_progress.
         */
        public static final int calibrate_8_progress = com.huawei.meetime.R.id.calibrate_8_progress;

        /**
         * R.id.calibrate_animation.
         */
        public static final int calibrate_animation = com.huawei.meetime.R.id.calibrate_animation;

        /**
         * R.id.calibrate_cancel.
         */
        public static final int calibrate_cancel = com.huawei.meetime.R.id.calibrate_cancel;

        /**
         * R.id.calibrate_cancel_pad.
         */
        public static final int calibrate_cancel_pad = com.huawei.meetime.R.id.calibrate_cancel_pad;

        /**
         * R.id.calibrate_circle_parent.
         */
        public static final int calibrate_circle_parent = com.huawei.meetime.R.id.calibrate_circle_parent;

        /**
         * R.id.calibrate_dial.
         */
        public static final int calibrate_dial = com.huawei.meetime.R.id.calibrate_dial;

        /**
         * R.id.calibrate_doeag_view.
         */
        public static final int calibrate_doeag_view = com.huawei.meetime.R.id.calibrate_doeag_view;

        /**
         * R.id.call.
         */
        public static final int call = 2131362338;

        /**
         * R.id.callMeasure.
         */
        public static final int callMeasure = 2131362340;

        /**
         * R.id.call_buttons_container.
         */
        public static final int call_buttons_container = 2131362352;

        /**
         * R.id.call_count.
         */
        public static final int call_count = 2131362355;

        /**
         * R.id.call_detail_divider.
         */
        public static final int call_detail_divider = 2131362356;

        /**
         * R.id.call_device_sync_settings_layout.
         */
        public static final int call_device_sync_settings_layout = 2131362357;

        /**
         * R.id.call_divider.
         */
        public static final int call_divider = 2131362358;

        /**
         * R.id.call_espace_text.
         */
        public static final int call_espace_text = 2131362362;

        /**
         * R.id.call_icon.
         */
        public static final int call_icon = 2131362363;

        /**
         * R.id.call_item_container.
         */
        public static final int call_item_container = 2131362365;

        /**
         * R.id.call_log_animation_tag_id.
         */
        public static final int call_log_animation_tag_id = 2131362366;

        /**
         * R.id.call_log_detail_container.
         */
        public static final int call_log_detail_container = 2131362367;

        /**
         * R.id.call_log_divider.
         */
        public static final int call_log_divider = 2131362368;

        /**
         * R.id.call_log_empty_text.
         */
        public static final int call_log_empty_text = 2131362369;

        /**
         * R.id.call_log_empty_text_parent_view.
         */
        public static final int call_log_empty_text_parent_view = 2131362370;

        /**
         * R.id.call_log_empty_viewstub.
         */
        public static final int call_log_empty_viewstub = 2131362371;

        /**
         * R.id.call_log_entry_actions.
         */
        public static final int call_log_entry_actions = 2131362372;

        /**
         * R.id.call_log_entry_actions_stub.
         */
        public static final int call_log_entry_actions_stub = 2131362373;

        /**
         * R.id.call_log_filter_container.
         */
        public static final int call_log_filter_container = 2131362374;

        /**
         * R.id.call_log_first_line.
         */
        public static final int call_log_first_line = 2131362375;

        /**
         * R.id.call_log_first_line_name_view.
         */
        public static final int call_log_first_line_name_view = 2131362376;

        /**
         * R.id.call_log_hd_icon.
         */
        public static final int call_log_hd_icon = 2131362377;

        /**
         * R.id.call_log_header.
         */
        public static final int call_log_header = 2131362378;

        /**
         * R.id.call_log_info.
         */
        public static final int call_log_info = 2131362379;

        /**
         * R.id.call_log_list_item_time_axis_child_content.
         */
        public static final int call_log_list_item_time_axis_child_content = 2131362380;

        /**
         * R.id.call_log_list_layout.
         */
        public static final int call_log_list_layout = 2131362381;

        /**
         * R.id.call_log_loading_view.
         */
        public static final int call_log_loading_view = 2131362382;

        /**
         * R.id.call_log_multi_checkbox.
         */
        public static final int call_log_multi_checkbox = 2131362383;

        /**
         * R.id.call_log_scrollbar.
         */
        public static final int call_log_scrollbar = 2131362384;

        /**
         * R.id.call_log_title_layout.
         */
        public static final int call_log_title_layout = 2131362385;

        /**
         * R.id.call_migrate_bar.
         */
        public static final int call_migrate_bar = 2131362393;

        /**
         * R.id.call_mode_image.
         */
        public static final int call_mode_image = 2131362394;

        /**
         * R.id.call_mode_list.
         */
        public static final int call_mode_list = 2131362395;

        /**
         * R.id.call_mode_text.
         */
        public static final int call_mode_text = 2131362396;

        /**
         * R.id.call_mpc_state_text.
         */
        public static final int call_mpc_state_text = 2131362397;

        /**
         * R.id.call_number_text.
         */
        public static final int call_number_text = 2131362400;

        /**
         * R.id.call_record.
         */
        public static final int call_record = 2131362401;

        /**
         * R.id.call_record_button.
         */
        public static final int call_record_button = 2131362402;

        /**
         * R.id.call_reminder_arrow.
         */
        public static final int call_reminder_arrow = 2131362403;

        /**
         * R.id.call_reminder_card_view.
         */
        public static final int call_reminder_card_view = 2131362404;

        /**
         * R.id.call_reminder_content.
         */
        public static final int call_reminder_content = 2131362405;

        /**
         * R.id.call_reminder_devices_layout.
         */
        public static final int call_reminder_devices_layout = 2131362406;

        /**
         * R.id.call_reminder_empty.
         */
        public static final int call_reminder_empty = 2131362407;

        /**
         * R.id.call_reminder_event_badge.
         */
        public static final int call_reminder_event_badge = 2131362408;

        /**
         * R.id.call_reminder_icon.
         */
        public static final int call_reminder_icon = 2131362409;

        /**
         * R.id.call_reminder_log_list.
         */
        public static final int call_reminder_log_list = 2131362410;

        /**
         * R.id.call_reminder_time.
         */
        public static final int call_reminder_time = 2131362411;

        /**
         * R.id.call_reminder_title.
         */
        public static final int call_reminder_title = 2131362412;

        /**
         * R.id.call_reminder_type.
         */
        public static final int call_reminder_type = 2131362413;

        /**
         * R.id.call_state_layout.
         */
        public static final int call_state_layout = 2131362414;

        /**
         * R.id.call_type.
         */
        public static final int call_type = 2131362419;

        /**
         * R.id.call_type_icon.
         */
        public static final int call_type_icon = 2131362420;

        /**
         * R.id.call_type_image.
         */
        public static final int call_type_image = 2131362421;

        /**
         * R.id.call_type_text.
         */
        public static final int call_type_text = 2131362422;

        /**
         * R.id.calllog_clean.
         */
        public static final int calllog_clean = 2131362427;

        /**
         * R.id.calllog_detail_header_divider_slender.
         */
        public static final int calllog_detail_header_divider_slender = 2131362428;

        /**
         * R.id.calllog_fragment.
         */
        public static final int calllog_fragment = 2131362429;

        /**
         * R.id.calllog_fragment_ui_root.
         */
        public static final int calllog_fragment_ui_root = 2131362430;

        /**
         * R.id.calllog_history.
         */
        public static final int calllog_history = 2131362431;

        /**
         * R.id.calllog_left_container.
         */
        public static final int calllog_left_container = 2131362432;

        /**
         * R.id.calllog_list.
         */
        public static final int calllog_list = 2131362433;

        /**
         * R.id.calllog_list_container.
         */
        public static final int calllog_list_container = 2131362434;

        /**
         * R.id.calllog_multi_list.
         */
        public static final int calllog_multi_list = 2131362435;

        /**
         * R.id.calllog_right_container.
         */
        public static final int calllog_right_container = 2131362436;

        /**
         * R.id.calllog_subtabwidget.
         */
        public static final int calllog_subtabwidget = 2131362437;

        /**
         * R.id.calllog_swipe_layout.
         */
        public static final int calllog_swipe_layout = 2131362438;

        /**
         * R.id.calllog_tab_container_root.
         */
        public static final int calllog_tab_container_root = 2131362439;

        /**
         * R.id.calllog_title.
         */
        public static final int calllog_title = 2131362440;

        /**
         * R.id.calllog_type_spinner.
         */
        public static final int calllog_type_spinner = 2131362441;

        /**
         * R.id.camera_toggle_container.
         */
        public static final int camera_toggle_container = 2131362443;

        /**
         * R.id.camera_view.
         */
        public static final int camera_view = 2131362444;

        /**
         * Values follow Android's 0xPPTTEEEE resource ID layout. For 0x7f0a0449 the package byte is
         * 0x7f, the type byte is 0x0a and the entry is 0x0449, which is 1097. Every initialized value
         * shown here shares the 0x7f0a prefix, so fields differ only in their low 16 bits. Fields are
         * listed in byte-wise name order, and values rise with that order.
         */
        public static final int contact_black_list_delete_select_layout = 0x7f0a0449;

        public static final int contact_black_list_layout = 0x7f0a044a;

        public static final int contact_blacklist = 0x7f0a044b;

        public static final int contact_blacklist_no_data = 0x7f0a044c;

        public static final int contact_cross_border = 0x7f0a044d;

        public static final int contact_date = 0x7f0a044e;

        public static final int contact_date_first = 0x7f0a044f;

        public static final int contact_date_view = 0x7f0a0450;

        public static final int contact_detail_container = 0x7f0a0451;

        public static final int contact_detail_divider = 0x7f0a0452;

        public static final int contact_detail_show_notice_iv = 0x7f0a0453;

        /**
         * The values are not contiguous. The field above is 0x0453 and this one is 0x0455, with
         * nothing at 0x0454. One ID cannot be derived from a neighbour by adding an offset.
         */
        public static final int contact_dp8_view = 0x7f0a0455;

        public static final int contact_editor_divider = 0x7f0a0456;

        public static final int contact_editor_fragment = 0x7f0a0457;

        public static final int contact_editor_root_layout = 0x7f0a0458;

        public static final int contact_editor_scroll_view = 0x7f0a0459;

        public static final int contact_editor_select_account = 0x7f0a045a;

        public static final int contact_group_item = 0x7f0a045b;

        public static final int contact_info_tab_calllog = 0x7f0a045c;

        public static final int contact_info_tab_details = 0x7f0a045d;

        public static final int contact_item = 0x7f0a045e;

        public static final int contact_item_info_layout = 0x7f0a045f;

        public static final int contact_item_layout = 0x7f0a0460;

        public static final int contact_item_welink = 0x7f0a0461;

        public static final int contact_layout = com.huawei.meetime.R.id.contact_layout;

        public static final int contact_list = 0x7f0a0464;

        public static final int contact_list_content = 0x7f0a0465;

        public static final int contact_list_fab = 0x7f0a0466;

        public static final int contact_list_group_item_view_divider = 0x7f0a0467;

        public static final int contact_list_item_header = 0x7f0a0468;

        public static final int contact_list_layout = 0x7f0a0469;

        public static final int contact_list_overscroll_layout = 0x7f0a046a;

        public static final int contact_lists_content = 0x7f0a046c;

        public static final int contact_lists_layout = 0x7f0a046d;

        public static final int contact_menuitem_complaints = 0x7f0a046e;

        public static final int contact_menuitem_create_contact = 0x7f0a046f;

        public static final int contact_menuitem_delete_calllog = 0x7f0a0470;

        public static final int contact_menuitem_edit = 0x7f0a0471;

        public static final int contact_menuitem_erase_calllog = 0x7f0a0472;

        public static final int contact_menuitem_icon = 0x7f0a0473;

        public static final int contact_menuitem_menu = 0x7f0a0474;

        public static final int contact_menuitem_qrcode = 0x7f0a0475;

        public static final int contact_menuitem_save_exist_contact = 0x7f0a0476;

        public static final int contact_menuitem_star = 0x7f0a0477;

        public static final int contact_menuitem_text = 0x7f0a0478;

        public static final int contact_multi_selection_tab_contacts = 0x7f0a0479;

        public static final int contact_multi_selection_tab_groups = 0x7f0a047a;

        public static final int contact_multi_selection_tab_recent = 0x7f0a047b;

        public static final int contact_photo_view_root = 0x7f0a047f;

        /**
         * Byte-wise order puts uppercase before lowercase. That is why contact_picker_UpdateWindows,
         * at 0x0480, comes before contact_picker_content, at 0x0481.
         */
        public static final int contact_picker_UpdateWindows = 0x7f0a0480;

        public static final int contact_picker_content = 0x7f0a0481;

        public static final int contact_picker_imageview = 0x7f0a0482;

        public static final int contact_post_container = 0x7f0a0483;

        public static final int contact_select_name = 0x7f0a0487;

        public static final int contact_select_nick_container = 0x7f0a0488;

        public static final int contact_select_nick_name = 0x7f0a0489;

        public static final int contact_select_nick_tag = 0x7f0a048a;

        public static final int contact_select_number = 0x7f0a048b;

        public static final int contact_select_search_empty = 0x7f0a048c;

        public static final int contact_select_search_result_layout = 0x7f0a048d;

        public static final int contact_select_search_result_list = 0x7f0a048e;

        public static final int contact_select_tip = 0x7f0a048f;

        public static final int contact_starred_data_holder = 0x7f0a0490;

        public static final int contact_starred_view_holder = 0x7f0a0491;

        public static final int contact_story_boarder_imageview = 0x7f0a0492;

        public static final int contact_text_cross_border_calls_agree = 0x7f0a0494;

        public static final int contact_text_cross_border_calls_disagree = 0x7f0a0495;

        public static final int contact_verification_container = 0x7f0a0496;

        public static final int contact_with_container = 0x7f0a0497;

        public static final int contact_with_container_divider = 0x7f0a0498;

        public static final int contacts_black_list_frag = 0x7f0a049b;

        public static final int contacts_count = 0x7f0a049c;

        public static final int contacts_detail_hicall_subheader_content = 0x7f0a049d;

        public static final int contacts_detail_phone_subheader_content = 0x7f0a049e;

        public static final int contacts_dialpad = 0x7f0a049f;

        /**
         * The dialpad key IDs rise in alphabetical order of their names, not in digit order. Eight is
         * 0x04a0, five 0x04a3, four 0x04a5, nine 0x04ab and one 0x04ad, while zero is last at 0x04bb.
         * Mapping a digit to its key ID therefore needs an explicit table, not arithmetic on the
         * values. Each key is immediately followed by its _layout ID, for example eight at 0x04a0 and
         * eight_layout at 0x04a1.
         */
        public static final int contacts_dialpad_eight = 0x7f0a04a0;

        public static final int contacts_dialpad_eight_layout = 0x7f0a04a1;

        public static final int contacts_dialpad_ex_key_number = 0x7f0a04a2;

        public static final int contacts_dialpad_five = 0x7f0a04a3;

        public static final int contacts_dialpad_five_layout = 0x7f0a04a4;

        public static final int contacts_dialpad_four = 0x7f0a04a5;

        public static final int contacts_dialpad_four_layout = 0x7f0a04a6;

        public static final int contacts_dialpad_key_letters = 0x7f0a04a7;

        public static final int contacts_dialpad_key_number = 0x7f0a04a8;

        public static final int contacts_dialpad_key_pound = 0x7f0a04a9;

        public static final int contacts_dialpad_key_star = 0x7f0a04aa;

        public static final int contacts_dialpad_nine = 0x7f0a04ab;

        public static final int contacts_dialpad_nine_layout = 0x7f0a04ac;

        public static final int contacts_dialpad_one = 0x7f0a04ad;

        public static final int contacts_dialpad_one_layout = 0x7f0a04ae;

        public static final int contacts_dialpad_pound = 0x7f0a04af;

        public static final int contacts_dialpad_pound_layout = 0x7f0a04b0;

        public static final int contacts_dialpad_seven = 0x7f0a04b1;

        public static final int contacts_dialpad_seven_layout = 0x7f0a04b2;

        public static final int contacts_dialpad_six = 0x7f0a04b3;

        public static final int contacts_dialpad_six_layout = 0x7f0a04b4;

        public static final int contacts_dialpad_star = 0x7f0a04b5;

        public static final int contacts_dialpad_star_layout = 0x7f0a04b6;

        public static final int contacts_dialpad_three = 0x7f0a04b7;

        public static final int contacts_dialpad_three_layout = 0x7f0a04b8;

        public static final int contacts_dialpad_two = 0x7f0a04b9;

        public static final int contacts_dialpad_two_layout = 0x7f0a04ba;

        public static final int contacts_dialpad_zero = 0x7f0a04bb;

        public static final int contacts_dialpad_zero_layout = 0x7f0a04bc;

        public static final int contacts_list = 0x7f0a04bd;

        public static final int contacts_list_layout = 0x7f0a04be;

        public static final int contacts_phone_icon = 0x7f0a04bf;

        public static final int contacts_phone_label = 0x7f0a04c0;

        public static final int contacts_phone_number = 0x7f0a04c1;

        public static final int container = 0x7f0a04c2;

        public static final int container_contact_with = 0x7f0a04c3;

        public static final int container_dividing_line = 0x7f0a04c4;

        public static final int contant_welinkText = 0x7f0a04c7;

        public static final int content = 0x7f0a04c8;

        /**
         * Underscore sorts after uppercase letters, so content at 0x04c8 is followed by contentInner,
         * contentOne, contentPanel and contentTwo (0x04c9 to 0x04cc). Only after those comes
         * content_container at 0x04cd.
         */
        public static final int contentInner = 0x7f0a04c9;

        public static final int contentOne = 0x7f0a04ca;

        public static final int contentPanel = 0x7f0a04cb;

        public static final int contentTwo = 0x7f0a04cc;

        public static final int content_container = 0x7f0a04cd;

        public static final int content_layout = 0x7f0a04ce;

        public static final int content_recyclerview = 0x7f0a04cf;

        public static final int content_scroll = 0x7f0a04d1;

        public static final int content_scroll_layout = 0x7f0a04d2;

        public static final int content_text = 0x7f0a04d3;

        public static final int content_textview = 0x7f0a04d4;

        public static final int content_tv = 0x7f0a04d5;

        public static final int content_type = 0x7f0a04d6;

        public static final int contiguous = 0x7f0a04d8;

        public static final int continuefeed_btn = 0x7f0a04d9;

        public static final int continuousVelocity = 0x7f0a04da;

        public static final int coordinator = 0x7f0a04db;

        public static final int coordinator_layout = 0x7f0a04dc;

        public static final int copySimInfo = 0x7f0a04dd;

        public static final int cos = 0x7f0a04e0;

        public static final int count = 0x7f0a04e1;

        public static final int counterclockwise = 0x7f0a04e2;

        public static final int create_group_avatar_text = 0x7f0a04f4;

        public static final int create_group_face_to_face = 0x7f0a04f5;

        public static final int create_group_face_to_face_divider = 0x7f0a04f6;

        public static final int create_new_contact = 0x7f0a04f7;

        public static final int create_single_chat_icon = 0x7f0a04f8;

        public static final int create_single_chat_number = 0x7f0a04f9;

        public static final int crop_image_view = 0x7f0a04fa;

        public static final int curr_page_count = 0x7f0a04fb;

        public static final int curr_page_index = 0x7f0a04fc;

        public static final int currentState = 0x7f0a04fd;

        public static final int custom = 0x7f0a0500;

        public static final int customPanel = 0x7f0a0501;

        public static final int custom_ad_bg_layout = 0x7f0a0502;

        public static final int custom_container = 0x7f0a0503;

        public static final int custom_dialog_content = 0x7f0a0504;

        public static final int custom_map_view = 0x7f0a0505;

        public static final int custom_toolbar = 0x7f0a0506;

        public static final int custom_under_line = 0x7f0a0507;

        public static final int cut = 0x7f0a0509;

        public static final int dark = 0x7f0a050a;

        public static final int data = 0x7f0a050b;

        public static final int data_recent = 0x7f0a050d;

        public static final int data_recent_thirdline = 0x7f0a050e;

        public static final int data_relative = 0x7f0a050f;

        public static final int data_split_line = 0x7f0a0510;

        public static final int datePicker = 0x7f0a0511;

        public static final int date_and_duration = 0x7f0a0512;

        public static final int date_picker_actions = 0x7f0a0513;

        public static final int date_right = 0x7f0a0514;

        public static final int day = 0x7f0a0517;

        public static final int decelerate = 0x7f0a0518;

        public static final int decelerateAndComplete = 0x7f0a0519;

        public static final int decor_content_parent = 0x7f0a051b;

        public static final int decoration_container = 0x7f0a051c;

        public static final int default_activity_button = 0x7f0a051d;

        public static final int default_text = 0x7f0a051e;

        public static final int delete = 0x7f0a051f;

        public static final int deleteButton = 0x7f0a0520;

        public static final int delete_all = 0x7f0a0521;

        public static final int delete_and_leave_block = 0x7f0a0522;

        public static final int delete_and_leave_title = 0x7f0a0523;

        public static final int delete_button = 0x7f0a0524;

        public static final int delete_button_container = 0x7f0a0525;

        public static final int delete_calllog = 0x7f0a0526;

        public static final int delete_publish_location = 0x7f0a0527;

        public static final int deltaRelative = 0x7f0a0528;

        public static final int description = 0x7f0a052a;

        public static final int design_bottom_sheet = 0x7f0a052b;

        public static final int design_menu_item_action_area = 0x7f0a052c;

        public static final int design_menu_item_action_area_stub = 0x7f0a052d;

        public static final int design_menu_item_text = 0x7f0a052e;

        public static final int design_navigation_view = 0x7f0a052f;

        public static final int detail_content_container = 0x7f0a0531;

        public static final int detail_header_container = 0x7f0a0532;

        public static final int detail_list = 0x7f0a0533;

        public static final int detail_noname_options = 0x7f0a0534;

        public static final int detail_options = 0x7f0a0535;

        public static final int detail_profile = 0x7f0a0536;

        public static final int device_devider = 0x7f0a0541;

        public static final int device_display_name = 0x7f0a0542;

        public static final int device_group_select_foot_container = 0x7f0a0543;

        public static final int device_guide_tips = 0x7f0a0544;

        public static final int device_guide_tips_space = 0x7f0a0545;

        public static final int device_image = 0x7f0a054a;

        public static final int device_info_layout = 0x7f0a054c;

        public static final int device_item = 0x7f0a054d;

        public static final int device_list = 0x7f0a054f;

        public static final int device_list_separate = 0x7f0a0551;

        public static final int device_name = 0x7f0a0560;

        public static final int device_recently_use = 0x7f0a0562;

        public static final int device_select_container = 0x7f0a0565;

        public static final int device_select_list = 0x7f0a0566;

        public static final int device_select_over_scroll_layout = 0x7f0a0567;

        public static final int device_status = 0x7f0a0568;

        public static final int device_sync_settings_layout = 0x7f0a056c;

        public static final int device_title = 0x7f0a056e;

        public static final int device_type = 0x7f0a056f;

        public static final int device_wide_divider = 0x7f0a0573;

        public static final int devider = 0x7f0a0574;

        public static final int dialButton = 0x7f0a057d;

        public static final int dialButtonSwitcherLayout = 0x7f0a057e;

        public static final int dialButtonWrapper = 0x7f0a057f;

        public static final int dialer_container = 0x7f0a0584;

        public static final int dialer_frame_container = 0x7f0a0585;

        public static final int dialer_option_container = 0x7f0a0586;

        public static final int dialer_options = 0x7f0a0587;

        public static final int dialer_selector_add_exist_contact = 0x7f0a0588;

        public static final int dialer_selector_encrypt_call = 0x7f0a0589;

        public static final int dialer_selector_new_contact = 0x7f0a058a;

        public static final int dialer_selector_send_sms = 0x7f0a058b;

        public static final int diaload_keyboard = 0x7f0a058d;

        public static final int dialog_button = 0x7f0a058e;

        public static final int dialog_cache_vcard = 0x7f0a0591;

        public static final int dialog_cancel_confirmation = 0x7f0a0592;

        public static final int dialog_cancel_failed = 0x7f0a0593;

        public static final int dialog_content = 0x7f0a0594;

        public static final int dialog_content_read_cb = 0x7f0a0595;

        public static final int dialog_content_read_rl = 0x7f0a0596;

        public static final int dialog_delete_contact_loader_id = 0x7f0a0597;

        public static final int dialog_description = 0x7f0a0598;

        public static final int dialog_error_icon = 0x7f0a059a;

        public static final int dialog_error_layout = 0x7f0a059b;

        public static final int dialog_error_reason = 0x7f0a059c;

        public static final int dialog_error_text = 0x7f0a059d;

        public static final int dialog_error_with_message = 0x7f0a059e;

        public static final int dialog_event_date_picker = 0x7f0a059f;

        public static final int dialog_export_confirmation = 0x7f0a05a0;

        public static final int dialog_fail_to_export_with_reason = 0x7f0a05a1;

        public static final int dialog_icon = 0x7f0a05a3;

        public static final int dialog_io_exception = 0x7f0a05a4;

        public static final int dialog_manager_id_1 = 0x7f0a05a6;

        public static final int dialog_manager_id_2 = 0x7f0a05a7;

        public static final int dialog_message = 0x7f0a05a8;

        public static final int dialog_outer_layout = 0x7f0a05a9;

        public static final int dialog_sdcard_not_found = 0x7f0a05ab;

        public static final int dialog_searching_vcard = 0x7f0a05ac;

        public static final int dialog_select_import_type = 0x7f0a05ad;

        public static final int dialog_select_multiple_vcard = 0x7f0a05ae;

        public static final int dialog_select_one_vcard = 0x7f0a05af;

        public static final int dialog_sure_btn = 0x7f0a05b2;

        public static final int dialog_tapped_layout = 0x7f0a05b3;

        /**
         * dialog_tilte at 0x05b4 and dialog_title at 0x05b5 are two distinct IDs. A lookup using one
         * never matches a view tagged with the other.
         */
        public static final int dialog_tilte = 0x7f0a05b4;

        public static final int dialog_title = 0x7f0a05b5;

        public static final int dialog_update_remind_layout = 0x7f0a05b8;

        public static final int dialog_vcard_not_found = 0x7f0a05b9;

        public static final int dialpadAdditionalButtonsWithIpCall = 0x7f0a05ba;

        public static final int dialpad_frame_content = 0x7f0a05bb;

        /**
         * Unlike the dialpad keys, these eight run consecutively from 0x05bc to 0x05c3, in the order
         * of their numeric suffix.
         */
        public static final int dialpad_guide_content1 = 0x7f0a05bc;

        public static final int dialpad_guide_content2 = 0x7f0a05bd;

        public static final int dialpad_guide_content3 = 0x7f0a05be;

        public static final int dialpad_guide_content4 = 0x7f0a05bf;

        public static final int dialpad_guide_content5 = 0x7f0a05c0;

        public static final int dialpad_guide_content6 = 0x7f0a05c1;

        public static final int dialpad_guide_content7 = 0x7f0a05c2;

        public static final int dialpad_guide_content8 = 0x7f0a05c3;

        public static final int dialpad_head = 0x7f0a05c4;

        public static final int dialpad_head_left_container = 0x7f0a05c5;

        public static final int dialpad_huawei_container = 0x7f0a05c6;

        public static final int dialpad_key_space = 0x7f0a05c7;

        public static final int dialpad_left_container = 0x7f0a05c8;

        public static final int dialpad_line_split = 0x7f0a05c9;

        public static final int dialpad_overscroll_layout = 0x7f0a05ca;

        public static final int dialpad_right_container = 0x7f0a05cb;

        public static final int dialpad_view_switcher = 0x7f0a05cc;

        public static final int dialpadlist_divider = 0x7f0a05cd;

        public static final int dialpadlist_icon = 0x7f0a05ce;

        public static final int dialpadlisttext = 0x7f0a05cf;

        public static final int digits = 0x7f0a05d0;

        public static final int digits_layout = 0x7f0a05d1;

        public static final int digits_stub = 0x7f0a05d2;

        public static final int direction_angle = com.huawei.meetime.R.id.direction_angle;

        public static final int direction_angle2 = com.huawei.meetime.R.id.direction_angle2;

        public static final int direction_down = com.huawei.meetime.R.id.direction_down;

        public static final int direction_up = com.huawei.meetime.R.id.direction_up;

        public static final int directory_header = 0x7f0a05d9;

        public static final int disable_checked = 0x7f0a05de;

        public static final int disable_off = 0x7f0a05df;

        public static final int disable_on = 0x7f0a05e0;

        public static final int disable_unchecked = 0x7f0a05e1;

        public static final int disabled = 0x7f0a05e2;

        public static final int discovery_custom_divider_slender = 0x7f0a05e3;

        public static final int discovery_divider_capsule = 0x7f0a05e4;

        public static final int discovery_divider_story = 0x7f0a05e5;

        public static final int discovery_error_network = 0x7f0a05e6;

        public static final int discovery_error_network_layout = 0x7f0a05e7;

        public static final int disjoint = 0x7f0a05e8;

        public static final int display_mode = 0x7f0a05e9;

        public static final int display_name = 0x7f0a05ea;

        public static final int divider = 0x7f0a05f2;

        public static final int divider_layout = 0x7f0a05f3;

        public static final int divider_line = 0x7f0a05f4;

        public static final int dividing_line = 0x7f0a05f6;

        public static final int dm_custom = 0x7f0a05f7;

        public static final int do_not_remind_again = com.huawei.meetime.R.id.do_not_remind_again;

        public static final int do_not_remind_again_text = com.huawei.meetime.R.id.do_not_remind_again_text;

        public static final int do_not_tips_again = 0x7f0a05fb;

        public static final int do_not_tips_again_text = 0x7f0a05fc;

        public static final int dot = 0x7f0a05fd;

        public static final int downCenter = 0x7f0a05fe;

        public static final int downRight = 0x7f0a05ff;

        public static final int download = 0x7f0a0600;

        public static final int download_full_img_button = 0x7f0a0601;

        public static final int download_full_img_content = 0x7f0a0602;

        /**
         * dp8_view at 0x0603 is a separate ID from contact_dp8_view at 0x0455. A view tagged with one
         * is not found through the other.
         */
        public static final int dp8_view = 0x7f0a0603;

        public static final int dragAnticlockwise = 0x7f0a0604;

        public static final int dragClockwise = 0x7f0a0605;

        public static final int dragDown = 0x7f0a0606;

        public static final int dragEnd = 0x7f0a0607;

        public static final int dragLeft = 0x7f0a0608;

        public static final int dragRight = 0x7f0a0609;

        public static final int dragStart = 0x7f0a060a;

        public static final int dragUp = 0x7f0a060b;

        public static final int dragView = 0x7f0a060c;

        public static final int dragcontent = 0x7f0a060f;

        public static final int dropdown_editable = 0x7f0a0611;

        public static final int dropdown_menu = 0x7f0a0612;

        public static final int dropdown_noneditable = 0x7f0a0613;

        public static final int dummy_header_item_view = 0x7f0a0614;

        public static final int duration = 0x7f0a0615;

        public static final int dynamic_above_container = 0x7f0a0617;

        public static final int dynamic_bottom_container = 0x7f0a0618;

        public static final int dynamic_comment_counts = 0x7f0a0619;

        public static final int dynamic_comment_icon = 0x7f0a061a;

        public static final int dynamic_content = 0x7f0a061b;

        public static final int dynamic_content_container = 0x7f0a061c;

        public static final int dynamic_details_container = 0x7f0a061d;

        public static final int dynamic_image = 0x7f0a061e;

        public static final int dynamic_image_counts = 0x7f0a061f;

        public static final int dynamic_item_date_container = 0x7f0a0620;

        public static final int dynamic_item_date_time = 0x7f0a0621;

        public static final int dynamic_item_date_year_container = 0x7f0a0622;

        public static final int dynamic_item_date_year_content = 0x7f0a0623;

        public static final int dynamic_item_day = 0x7f0a0624;

        public static final int dynamic_item_month = 0x7f0a0625;

        public static final int dynamic_like_comment_container = 0x7f0a0626;

        public static final int dynamic_like_counts = 0x7f0a0627;

        public static final int dynamic_like_icon = 0x7f0a0628;

        public static final int dynamic_share_card = 0x7f0a062a;

        public static final int dynamic_share_card_bottom = 0x7f0a062b;

        public static final int dynamic_share_card_content = 0x7f0a062c;

        public static final int dynamic_share_card_img = 0x7f0a062d;

        public static final int dynamic_share_card_text = 0x7f0a062e;

        public static final int dynamic_share_card_title = 0x7f0a062f;

        public static final int dynamic_text = 0x7f0a0630;

        public static final int dynamic_text_container = 0x7f0a0631;

        public static final int dynamic_video = 0x7f0a0632;

        public static final int dynamic_view_stub = 0x7f0a0633;

        public static final int dynamics_container = 0x7f0a0634;

        public static final int dynamics_show = 0x7f0a0635;

        public static final int dynamics_show_container = 0x7f0a0636;

        public static final int easeIn = 0x7f0a0637;

        public static final int easeInOut = 0x7f0a0638;

        public static final int easeOut = 0x7f0a0639;

        public static final int east = 0x7f0a063a;

        public static final int editTextBodyLl = 0x7f0a063b;

        public static final int edit_add_more = 0x7f0a063c;

        public static final int edit_add_more_layout = 0x7f0a063d;

        public static final int edit_area_layout = 0x7f0a063e;

        public static final int edit_card_item_image_delete = 0x7f0a063f;

        public static final int edit_card_item_image_layout = 0x7f0a0640;

        public static final int edit_company_cardview = 0x7f0a0641;

        public static final int edit_contact = 0x7f0a0642;

        public static final int edit_desc = 0x7f0a0643;

        public static final int edit_dividing_line = 0x7f0a0644;

        public static final int edit_graphic_fragment = 0x7f0a0646;

        public static final int edit_graphic_item_contents = 0x7f0a0647;

        public static final int edit_graphic_item_contents_title = 0x7f0a0648;

        public static final int edit_graphic_item_image = 0x7f0a0649;

        public static final int edit_graphic_item_image_delete = 0x7f0a064a;

        public static final int edit_graphic_item_image_layout = 0x7f0a064b;

        public static final int edit_graphic_item_notes_layout = 0x7f0a064c;

        public static final int edit_graphic_recycler_view = 0x7f0a064d;

        public static final int edit_image_view = 0x7f0a064e;

        public static final int edit_layout = 0x7f0a064f;

        public static final int edit_menu = 0x7f0a0650;

        public static final int edit_name = 0x7f0a0651;

        public static final int edit_name_cardview = 0x7f0a0652;

        public static final int edit_name_container = 0x7f0a0653;

        public static final int edit_name_layout = 0x7f0a0654;

        public static final int edit_nickname_layout = 0x7f0a0655;

        public static final int edit_organisation = 0x7f0a0657;

        public static final int edit_organisation_layout = 0x7f0a0658;

        public static final int edit_phonetic_name = 0x7f0a0659;

        public static final int edit_phonetic_name_layout = 0x7f0a065a;

        public static final int edit_query = 0x7f0a065b;

        public static final int edit_question = 0x7f0a065c;

        public static final int edit_select_graphic_item_image = 0x7f0a065d;

        public static final int edit_select_graphic_item_layout = 0x7f0a065e;

        public static final int edit_select_graphic_recycler_view = 0x7f0a065f;

        public static final int edit_sim_tip = 0x7f0a0660;

        public static final int editor_account = 0x7f0a0661;

        public static final int editor_accout_types = 0x7f0a0662;

        public static final int editor_head = 0x7f0a0663;

        public static final int editors = 0x7f0a0667;

        public static final int edittext_dropdown_editable = 0x7f0a0668;

        public static final int edittext_dropdown_noneditable = 0x7f0a0669;

        public static final int elastic = 0x7f0a0676;

        public static final int em_bottom_divider = 0x7f0a0677;

        public static final int em_del_btn = 0x7f0a0678;

        public static final int em_del_divider = 0x7f0a0679;

        public static final int em_del_layout = 0x7f0a067a;

        public static final int em_emoji_icons_list = 0x7f0a067b;

        public static final int em_emoji_type_tab_icons = 0x7f0a067c;

        public static final int em_recent_emoji_list = 0x7f0a067d;

        public static final int em_sport_emoji_list = 0x7f0a067e;

        public static final int em_tab_icon_container = 0x7f0a067f;

        public static final int em_tab_view = 0x7f0a0680;

        public static final int em_type_tab_divide = 0x7f0a0681;

        public static final int em_type_tab_icon = 0x7f0a0682;

        public static final int em_view_layout = 0x7f0a0683;

        public static final int emoji_del_btn = 0x7f0a0685;

        public static final int emoji_icons_title = 0x7f0a0686;

        public static final int emoji_recent_title = 0x7f0a0689;

        public static final int emoji_scrollview = 0x7f0a068b;

        public static final int emoji_sport_title = 0x7f0a068c;

        public static final int emoji_title = 0x7f0a068d;

        public static final int emoji_title_layout = 0x7f0a068e;

        public static final int empty_qrcode = 0x7f0a0694;

        public static final int empty_text = 0x7f0a0695;

        public static final int empty_view_container = 0x7f0a0696;

        public static final int empty_view_layout = 0x7f0a0697;

        public static final int enable_meet_time_settings_appbar = 0x7f0a0698;

        public static final int enable_meet_time_settings_camera = 0x7f0a0699;

        public static final int enable_meet_time_settings_head_portrait = 0x7f0a069a;

        public static final int enable_meet_time_settings_next_button = 0x7f0a069b;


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

        /**
         * The low 16 bits are the entry index. Here 0x0d62 = 13*256 + 6*16 + 2 = 3426. The next field,
         * 0x0d63, is 3427. Consecutive numbers like these are common, but the rule does not hold for
         * every pair.
         */
        public static final int item_selected_background = 0x7f0a0d62;
        public static final int item_short_video_shared_appname = 0x7f0a0d63;
        public static final int item_short_video_shared_icon = 0x7f0a0d64;
        public static final int item_template = 0x7f0a0d65;
        public static final int item_title = 0x7f0a0d66;
        public static final int item_touch_helper_previous_elevation = 0x7f0a0d67;
        public static final int item_view = 0x7f0a0d68;
        public static final int item_web_shared_appname = 0x7f0a0d69;
        public static final int item_web_shared_content = 0x7f0a0d6a;
        public static final int item_web_shared_divider = 0x7f0a0d6b;
        public static final int item_web_shared_icon = 0x7f0a0d6c;
        public static final int item_web_shared_picture = 0x7f0a0d6d;
        public static final int item_web_shared_title = 0x7f0a0d6e;
        public static final int ivFlash = 0x7f0a0d6f;
        public static final int ivScan = 0x7f0a0d70;
        public static final int iv_ad_content = 0x7f0a0d71;
        public static final int iv_bgView = 0x7f0a0d72;
        /**
         * The values jump from 0x0d72 to 0x0d75, so adjacent names are not always one apart. Never
         * work out one ID from another by adding an offset. Always name the field you mean.
         */
        public static final int iv_moments_arrow = 0x7f0a0d75;
        public static final int iv_moments_list_image = 0x7f0a0d76;
        public static final int iv_permission = 0x7f0a0d77;
        public static final int iv_question_state = 0x7f0a0d78;
        public static final int iv_swipe_option_delete = 0x7f0a0d79;
        public static final int iv_swipe_option_disable_this_feature = 0x7f0a0d7a;
        public static final int iv_swipe_option_pin = 0x7f0a0d7b;
        public static final int iv_swipe_option_read = 0x7f0a0d7c;
        public static final int iv_swipe_option_unpin = 0x7f0a0d7d;
        public static final int iv_swipe_option_unread = 0x7f0a0d7e;
        public static final int iv_swipelayout_delete = 0x7f0a0d7f;
        public static final int join_group_list_recycler = 0x7f0a0d80;
        public static final int join_group_list_recycler_layout = 0x7f0a0d81;
        public static final int jumpToEnd = 0x7f0a0d82;
        public static final int jumpToStart = 0x7f0a0d83;
        /**
         * This is another skip, from 0x0d83 to 0x0d85. Code that walks a range of these values will
         * land on numbers that no field here names.
         */
        public static final int keyboard_background = 0x7f0a0d85;
        public static final int kind_add_items = 0x7f0a0d86;
        public static final int kind_editors = 0x7f0a0d87;
        public static final int kind_layout = 0x7f0a0d88;
        public static final int label = 0x7f0a0d89;
        public static final int label_title = 0x7f0a0d8a;
        public static final int labeled = 0x7f0a0d8b;
        /**
         * Despite the name, this field is a view ID (0x7f0a0d8c), not a size or style value. The same
         * holds for medium and mini further down.
         */
        public static final int large = 0x7f0a0d8c;
        public static final int last_click_time = 0x7f0a0d8d;
        public static final int lay_down = 0x7f0a0d90;
        /**
         * This is a view ID with a very general name. It is distinct from layoutRadius, layout_loading
         * and the other layout-prefixed IDs, and it cannot stand in for any of them.
         */
        public static final int layout = 0x7f0a0d91;
        public static final int layoutRadius = 0x7f0a0d92;
        public static final int layoutScanImage = 0x7f0a0d93;
        public static final int layout_capture_preview = 0x7f0a0d94;
        public static final int layout_change_inspector_view = 0x7f0a0d95;
        public static final int layout_join_button = 0x7f0a0d9b;
        public static final int layout_loading = 0x7f0a0d9c;
        public static final int layout_net_tip_text = 0x7f0a0d9d;
        public static final int layout_text_template = 0x7f0a0da2;
        public static final int left = 0x7f0a0da4;
        public static final int leftToRight = 0x7f0a0da5;
        public static final int left_divider = 0x7f0a0da6;
        public static final int left_hand_mode_btn = 0x7f0a0da7;
        public static final int left_hand_mode_view = 0x7f0a0da8;
        public static final int left_hand_mode_view_stub = 0x7f0a0da9;
        public static final int light = 0x7f0a0dac;
        public static final int lin = 0x7f0a0dad;
        public static final int lin_from_msg = 0x7f0a0dae;
        public static final int line = 0x7f0a0daf;
        public static final int line1 = 0x7f0a0db0;
        public static final int line3 = 0x7f0a0db3;
        public static final int line_horizontal_top_table0 = 0x7f0a0db4;
        public static final int linear = 0x7f0a0db5;
        public static final int linear_create = 0x7f0a0db7;
        public static final int linear_layout_select_contact = 0x7f0a0db8;
        public static final int linear_layout_turn_on = 0x7f0a0db9;
        public static final int linear_more = 0x7f0a0dba;
        public static final int linear_receive = 0x7f0a0dbb;
        public static final int linefeed = 0x7f0a0dbe;
        public static final int link_img = 0x7f0a0dbf;
        public static final int link_img_container = 0x7f0a0dc0;
        public static final int list = 0x7f0a0dc1;
        /**
         * listContainer (0x7f0a0dc2) and list_container (0x7f0a0dc5) differ only in spelling, but they
         * are separate IDs with separate values. A lookup using one will never find a view tagged with
         * the other.
         */
        public static final int listContainer = 0x7f0a0dc2;
        public static final int listMode = 0x7f0a0dc3;
        public static final int list_and_menu_layout = 0x7f0a0dc4;
        /**
         * list_container_stub has its own value, 0x7f0a0dc6, different from list_container. A view
         * reached through one ID does not answer to the other.
         */
        public static final int list_container = 0x7f0a0dc5;
        public static final int list_container_stub = 0x7f0a0dc6;
        public static final int list_dialog_item_content = 0x7f0a0dc7;
        public static final int list_dialog_item_line = 0x7f0a0dc8;
        public static final int list_dialog_item_radio = 0x7f0a0dc9;
        public static final int list_empty = 0x7f0a0dcb;
        public static final int list_fragment_container = 0x7f0a0dcc;
        public static final int list_item = 0x7f0a0dcd;
        public static final int list_item_avatar_image = 0x7f0a0dce;
        public static final int list_item_avatar_layout = 0x7f0a0dcf;
        public static final int list_item_date_layout = 0x7f0a0dd0;
        public static final int list_item_member_name = 0x7f0a0dd1;
        public static final int list_item_member_name_layout = 0x7f0a0dd2;
        public static final int list_item_message_content = 0x7f0a0dd3;
        public static final int list_item_message_content_layout = 0x7f0a0dd4;
        public static final int list_item_message_date = 0x7f0a0dd5;
        public static final int list_item_remove_button = 0x7f0a0dd6;
        public static final int list_item_shadow = 0x7f0a0dd7;
        public static final int list_media = 0x7f0a0dd9;
        /**
         * listview (0x0ddd) and listview_container (0x0dde) are one apart here. That is a coincidence
         * of the numbering, not a link that code may rely on.
         */
        public static final int listview = 0x7f0a0ddd;
        public static final int listview_container = 0x7f0a0dde;
        public static final int llShareSystem = 0x7f0a0ddf;
        public static final int llShareToQQ = 0x7f0a0de0;
        public static final int llShareToWeiBo = 0x7f0a0de1;
        public static final int llShareToWeiXinCircle = 0x7f0a0de2;
        public static final int llShareToWeiXinFriend = 0x7f0a0de3;
        public static final int ll_btn = 0x7f0a0de5;
        public static final int ll_category = 0x7f0a0de6;
        public static final int ll_channel = 0x7f0a0de7;
        public static final int ll_contact = 0x7f0a0de8;
        public static final int ll_description = 0x7f0a0de9;
        public static final int ll_empty_text_parent_view = 0x7f0a0dea;
        public static final int ll_evalua_content = 0x7f0a0deb;
        public static final int ll_evaluat = 0x7f0a0dec;
        public static final int ll_item = 0x7f0a0ded;
        public static final int ll_phone_or_email = 0x7f0a0dee;
        public static final int ll_picture_send_preview_dialog_show = com.huawei.meetime.R.id.ll_picture_send_preview_dialog_show;
        public static final int ll_private_group_auth_code = 0x7f0a0df0;
        public static final int ll_private_group_pin_input_imagePad = 0x7f0a0df1;
        public static final int ll_swipe_layout_wrapper = 0x7f0a0df3;
        public static final int ll_today = 0x7f0a0df4;
        public static final int ll_top = 0x7f0a0df5;
        public static final int load_group_member = 0x7f0a0df6;
        public static final int load_more_container = 0x7f0a0df7;
        public static final int load_sim_contacts_wizard_ignore_cb = 0x7f0a0df8;
        public static final int loading = 0x7f0a0df9;
        public static final int loading_blacklist = 0x7f0a0dfa;
        public static final int loading_progress = 0x7f0a0dfb;
        public static final int loading_progress_layout = 0x7f0a0dfc;
        public static final int loading_text_view = 0x7f0a0dfd;
        public static final int loading_viewstub = 0x7f0a0dff;
        public static final int loadingcontacts = 0x7f0a0e00;
        public static final int location = 0x7f0a0e0b;
        public static final int location_alert_agree_describe_view = 0x7f0a0e0d;
        public static final int location_alert_describe_view = 0x7f0a0e0e;
        public static final int location_choose_flag = 0x7f0a0e0f;
        public static final int location_error_banner = com.huawei.meetime.R.id.location_error_banner;
        public static final int location_error_tips = 0x7f0a0e12;
        public static final int location_flag = 0x7f0a0e13;
        public static final int location_fragment = 0x7f0a0e14;
        public static final int location_item_layout = 0x7f0a0e15;
        public static final int location_list = 0x7f0a0e16;
        public static final int location_progress_bar = 0x7f0a0e18;
        public static final int location_progress_layout = 0x7f0a0e19;
        public static final int log_detail_list = 0x7f0a0e1b;
        public static final int logistics_content = 0x7f0a0e24;
        public static final int logistics_item_divider = 0x7f0a0e25;
        public static final int logistics_time = 0x7f0a0e26;
        public static final int logo_image_layout = 0x7f0a0e27;
        public static final int logo_layout = 0x7f0a0e28;
        public static final int long_video_share_content_layout = 0x7f0a0e2c;
        public static final int lottieAnimation = 0x7f0a0e2d;
        public static final int lottie_layer_name = 0x7f0a0e2e;
        public static final int lv_chatlist = 0x7f0a0e2f;
        public static final int lv_feedlist = 0x7f0a0e30;
        public static final int ly_container = 0x7f0a0e31;
        /**
         * main, mainLayout, main_layout and main_container are four different IDs: 0x0e37, 0x0e38,
         * 0x0e3f and 0x0e3c. Names that look alike must be matched exactly, or a lookup will return
         * nothing or the wrong view.
         */
        public static final int main = 0x7f0a0e37;
        public static final int mainLayout = 0x7f0a0e38;
        public static final int mainLinearLayout = 0x7f0a0e39;
        public static final int main_category_layout = 0x7f0a0e3a;
        public static final int main_category_recycleview = 0x7f0a0e3b;
        public static final int main_container = 0x7f0a0e3c;
        public static final int main_frame_layout = 0x7f0a0e3d;
        public static final int main_frame_story = 0x7f0a0e3e;
        /**
         * main_layout (0x7f0a0e3f) and mainLayout (0x7f0a0e38) are distinct. Switching between the two
         * spellings changes which view is addressed.
         */
        public static final int main_layout = 0x7f0a0e3f;
        public static final int main_result_recycleview = 0x7f0a0e42;
        public static final int map_error_location_banner = 0x7f0a0e43;
        public static final int map_error_location_banner_set_location = 0x7f0a0e44;
        public static final int map_error_location_warning = 0x7f0a0e45;
        public static final int map_error_no_location_banner = 0x7f0a0e46;
        public static final int map_error_no_network_banner = 0x7f0a0e47;
        public static final int map_location_Bottom_container = 0x7f0a0e48;
        public static final int map_location_address = 0x7f0a0e49;
        public static final int map_location_address_loading = 0x7f0a0e4a;
        public static final int map_location_address_loading_description = 0x7f0a0e4b;
        public static final int map_location_address_loading_progress = 0x7f0a0e4c;
        public static final int map_location_image = 0x7f0a0e4d;
        public static final int map_location_layout = 0x7f0a0e4e;
        public static final int map_location_navigation = 0x7f0a0e4f;
        public static final int map_location_search_addressList = 0x7f0a0e50;
        public static final int map_location_search_addressList_layout = 0x7f0a0e51;
        public static final int map_location_search_addressList_scroll_layout = 0x7f0a0e52;
        public static final int map_location_search_addressList_scrollbar = 0x7f0a0e53;
        public static final int map_location_search_back = 0x7f0a0e54;
        public static final int map_location_search_container = 0x7f0a0e55;
        public static final int map_location_search_item_divider = 0x7f0a0e56;
        public static final int map_location_search_item_sub_title = 0x7f0a0e57;
        public static final int map_location_search_item_title = 0x7f0a0e58;
        public static final int map_location_search_item_view = 0x7f0a0e59;
        public static final int map_location_search_no_location_layout = 0x7f0a0e5a;
        public static final int map_location_search_no_network = 0x7f0a0e5b;
        public static final int map_location_search_other_view = 0x7f0a0e5c;
        public static final int map_location_search_progress_bar = 0x7f0a0e5d;
        public static final int map_location_search_search_bar = 0x7f0a0e5e;
        public static final int map_location_search_view_layout = 0x7f0a0e5f;
        public static final int map_my_location = 0x7f0a0e60;
        public static final int map_my_location_container = 0x7f0a0e61;
        public static final int map_no_location_banner_layout = 0x7f0a0e62;
        public static final int map_no_network_banner_layout = 0x7f0a0e63;
        public static final int map_top_header_back = 0x7f0a0e64;
        public static final int map_top_header_back_icon = 0x7f0a0e65;
        public static final int map_top_header_container = 0x7f0a0e66;
        public static final int map_top_header_search_bar_layout = 0x7f0a0e68;
        public static final int map_top_header_search_bar_view = 0x7f0a0e69;
        public static final int map_top_header_select = 0x7f0a0e6a;
        public static final int map_top_header_select_icon = 0x7f0a0e6b;
        public static final int map_top_header_title = 0x7f0a0e6c;
        public static final int map_view = 0x7f0a0e6d;
        public static final int map_view_container = 0x7f0a0e6e;
        public static final int margin_view = 0x7f0a0e6f;
        public static final int mark_img = 0x7f0a0e73;
        public static final int mark_number = 0x7f0a0e75;
        public static final int mask = 0x7f0a0e76;
        public static final int masked = 0x7f0a0e78;
        public static final int match_constraint = 0x7f0a0e79;
        /**
         * This is a view ID, 0x7f0a0e7a. It is unrelated to the layout-parameter constant of the same
         * name, which is -1 in the Android framework. Do not pass it where a width or height is
         * expected.
         */
        public static final int match_parent = 0x7f0a0e7a;
        /**
         * The material_clock and material_timepicker IDs share a naming pattern, but their values are
         * not in one block tied to that pattern. For example, material_label sits at 0x0e83 between
         * the hour and minute entries.
         */
        public static final int material_clock_display = 0x7f0a0e7b;
        public static final int material_clock_face = 0x7f0a0e7c;
        public static final int material_clock_hand = 0x7f0a0e7d;
        public static final int material_clock_period_am_button = 0x7f0a0e7e;
        public static final int material_clock_period_pm_button = 0x7f0a0e7f;
        public static final int material_clock_period_toggle = 0x7f0a0e80;
        public static final int material_hour_text_input = 0x7f0a0e81;
        public static final int material_hour_tv = 0x7f0a0e82;
        public static final int material_label = 0x7f0a0e83;
        public static final int material_minute_text_input = 0x7f0a0e84;
        public static final int material_minute_tv = 0x7f0a0e85;
        public static final int material_textinput_timepicker = 0x7f0a0e86;
        public static final int material_timepicker_cancel_button = 0x7f0a0e87;
        public static final int material_timepicker_container = 0x7f0a0e88;
        public static final int material_timepicker_edit_text = 0x7f0a0e89;
        public static final int material_timepicker_mode_button = 0x7f0a0e8a;
        public static final int material_timepicker_ok_button = 0x7f0a0e8b;
        public static final int material_timepicker_view = 0x7f0a0e8c;
        public static final int material_value_index = 0x7f0a0e8d;
        public static final int matrix = 0x7f0a0e8e;
        public static final int me_head_portrait_edit = 0x7f0a0e8f;
        public static final int me_item_list_container = 0x7f0a0e90;
        public static final int me_setting_birthday_arrow = 0x7f0a0e91;
        public static final int me_setting_birthday_content = 0x7f0a0e92;
        public static final int me_setting_birthday_item = 0x7f0a0e93;
        public static final int me_setting_birthday_title = 0x7f0a0e94;
        public static final int me_setting_divider_gender = 0x7f0a0e95;
        public static final int me_setting_divider_name = 0x7f0a0e96;
        public static final int me_setting_gender_arrow = 0x7f0a0e97;
        public static final int me_setting_gender_content = 0x7f0a0e98;
        public static final int me_setting_gender_item = 0x7f0a0e99;
        public static final int me_setting_gender_title = 0x7f0a0e9a;
        public static final int me_setting_head_portrait_content = 0x7f0a0e9b;
        public static final int me_setting_head_portrait_item = 0x7f0a0e9c;
        public static final int me_setting_name_arrow = 0x7f0a0e9d;
        public static final int me_setting_name_content = 0x7f0a0e9e;
        public static final int me_setting_name_item = 0x7f0a0e9f;
        public static final int me_setting_name_title = 0x7f0a0ea0;
        public static final int me_story_divider = 0x7f0a0ea1;
        public static final int me_toolbar = 0x7f0a0ea2;
        public static final int media_browse_layout = 0x7f0a0ea3;
        public static final int media_browse_recycler_layout = 0x7f0a0ea4;
        public static final int media_browse_recycler_view = 0x7f0a0ea5;
        public static final int media_browser_vp = 0x7f0a0ea6;
        public static final int media_controller = 0x7f0a0ea7;
        public static final int media_error_content = 0x7f0a0ea8;
        public static final int media_exit = 0x7f0a0ea9;
        public static final int media_folder_selector_recycler_view = 0x7f0a0eaa;
        public static final int media_folder_selector_view = 0x7f0a0eab;
        public static final int media_folder_selector_view_stub = 0x7f0a0eac;
        public static final int media_fragment_container = 0x7f0a0ead;
        public static final int media_search_result_list = 0x7f0a0eae;
        public static final int media_selector_activity = 0x7f0a0eaf;
        public static final int media_selector_hwtoolbar = 0x7f0a0eb0;
        public static final int media_selector_loading_view = 0x7f0a0eb1;
        public static final int media_selector_mask_layer = 0x7f0a0eb2;
        public static final int media_selector_recycler_layout = 0x7f0a0eb3;
        public static final int media_selector_recycler_view = 0x7f0a0eb4;
        public static final int media_sub_controller = 0x7f0a0eb5;
        public static final int medium = 0x7f0a0eb6;
        public static final int meetime_devices = 0x7f0a0ebe;
        public static final int meetime_recommend_container = 0x7f0a0ece;
        public static final int member_activity = 0x7f0a0ed0;
        public static final int member_header = 0x7f0a0ed6;
        public static final int member_header_divider = 0x7f0a0ed7;
        public static final int member_list_recycler_card_view = 0x7f0a0ed8;
        public static final int member_list_recycler_view = 0x7f0a0ed9;
        public static final int member_manager_fragment = 0x7f0a0eda;
        public static final int member_name = 0x7f0a0edb;
        public static final int member_name_ll = 0x7f0a0edd;
        public static final int members_list_layout = 0x7f0a0ee2;
        public static final int members_preview_layout = 0x7f0a0ee6;
        public static final int members_search_box = 0x7f0a0ee7;
        public static final int menu_action_delete = 0x7f0a0ee8;
        public static final int menu_action_selectall = 0x7f0a0ee9;
        public static final int menu_button_tips_description = 0x7f0a0eeb;
        public static final int menu_call_record = 0x7f0a0eec;
        public static final int menu_clear = 0x7f0a0eed;
        public static final int menu_container = 0x7f0a0eef;
        public static final int menu_container_for_split = 0x7f0a0ef0;
        public static final int menu_create_group = 0x7f0a0ef2;
        public static final int menu_delete = 0x7f0a0ef3;
        public static final int menu_delete_icon = 0x7f0a0ef4;
        public static final int menu_delete_text = 0x7f0a0ef5;
        public static final int menu_detail_add_to_blacklist = 0x7f0a0ef6;
        public static final int menu_detail_go_to_contact = 0x7f0a0ef7;
        public static final int menu_edit = 0x7f0a0ef9;
        public static final int menu_edit_contact = 0x7f0a0efa;
        public static final int menu_finish = 0x7f0a0efb;
        public static final int menu_forward = 0x7f0a0efc;
        public static final int menu_forward_icon = 0x7f0a0efd;
        public static final int menu_go_to_group = 0x7f0a0efe;
        public static final int menu_greeting = 0x7f0a0eff;
        public static final int menu_history = 0x7f0a0f00;
        public static final int menu_ignore_all = 0x7f0a0f01;
        public static final int menu_item_image = 0x7f0a0f02;
        public static final int menu_mark_as = 0x7f0a0f05;
        public static final int menu_participants_call = 0x7f0a0f0a;
        public static final int menu_paste = 0x7f0a0f0b;
        public static final int menu_phone_account_settings = 0x7f0a0f0c;
        public static final int menu_position = 0x7f0a0f0d;
        public static final int menu_refresh = 0x7f0a0f10;
        public static final int menu_save = 0x7f0a0f11;
        public static final int menu_save_icon = 0x7f0a0f12;
        public static final int menu_save_text = 0x7f0a0f13;
        public static final int menu_scan_card = 0x7f0a0f14;
        public static final int menu_select = 0x7f0a0f15;
        public static final int menu_select_all = 0x7f0a0f16;
        public static final int menu_select_all_icon = 0x7f0a0f17;
        public static final int menu_select_all_text = 0x7f0a0f18;
        public static final int menu_settings = 0x7f0a0f1a;
        public static final int menu_settings_dialer = 0x7f0a0f1b;
        public static final int menu_share = 0x7f0a0f1c;
        public static final int menu_share_contact = 0x7f0a0f1d;
        public static final int menu_story_chat = 0x7f0a0f1e;
        public static final int menu_story_more = 0x7f0a0f1f;
        public static final int menu_un_select_all = 0x7f0a0f20;
        public static final int menu_un_select_all_icon = 0x7f0a0f21;
        public static final int menu_un_select_all_text = 0x7f0a0f22;
        public static final int menu_view = 0x7f0a0f23;
        /**
         * message (0x0f24), messages (0x0f45), msg (0x0f7b) and messagelayout (0x0f44) are four
         * unrelated IDs. Code must use the exact field, because a near-miss name compiles and then
         * points at a different view.
         */
        public static final int message = 0x7f0a0f24;
        public static final int message_appbar_right_container = 0x7f0a0f25;
        public static final int message_blank_footer_view = 0x7f0a0f26;
        public static final int message_board_bubble_layout = 0x7f0a0f27;
        public static final int message_board_bubble_text = 0x7f0a0f28;
        public static final int message_chat_root_layout = 0x7f0a0f29;
        public static final int message_chat_root_subbg_layout = 0x7f0a0f2a;
        public static final int message_dismiss_group_layout = 0x7f0a0f2b;
        public static final int message_list_container = 0x7f0a0f2c;
        public static final int message_list_swipe_layout = 0x7f0a0f2d;
        public static final int message_main_item_divider = 0x7f0a0f2e;
        public static final int message_main_progress_wrapper = 0x7f0a0f2f;
        public static final int message_map_location_fragment = 0x7f0a0f30;
        public static final int message_map_location_search_fragment = 0x7f0a0f31;
        public static final int message_no_contacts_permission = 0x7f0a0f32;
        public static final int message_over_scroll_container = 0x7f0a0f37;
        public static final int message_search_list = 0x7f0a0f39;
        public static final int message_search_more_list = 0x7f0a0f3a;
        public static final int message_stranger_fragment = 0x7f0a0f3b;
        public static final int message_thread_list = 0x7f0a0f3c;
        public static final int message_thread_main_list_include_layout = 0x7f0a0f3d;
        public static final int message_thread_main_list_item_layout = 0x7f0a0f3e;
        /**
         * message_thread_main_list_layout (0x0f3f) and message_thread_main_list_include_layout
         * (0x0f3d) are different IDs. A view found by one will not be returned by a lookup with the
         * other.
         */
        public static final int message_thread_main_list_layout = 0x7f0a0f3f;
        public static final int message_thread_search_result_list = 0x7f0a0f40;
        public static final int message_threads_no_thread = 0x7f0a0f41;
        public static final int message_tips_view = 0x7f0a0f42;
        public static final int message_toolbar = 0x7f0a0f43;
        public static final int messagelayout = 0x7f0a0f44;
        public static final int messages = 0x7f0a0f45;
        public static final int mg_selected_picture_recycler = 0x7f0a0f46;
        /**
         * middle, like left and light above, is an ID value here and not an alignment or theme
         * constant.
         */
        public static final int middle = 0x7f0a0f49;
        public static final int migrate_progressbar = 0x7f0a0f4a;
        public static final int mini = 0x7f0a0f4b;
        public static final int missed_call = 0x7f0a0f4d;
        public static final int missed_call_contact_name = 0x7f0a0f4e;
        public static final int moment_image_view = 0x7f0a0f50;
        public static final int moments_edit = 0x7f0a0f51;
        public static final int moments_item_icon = 0x7f0a0f52;
        public static final int moments_light_pic = 0x7f0a0f53;
        public static final int moments_select_checkbox = 0x7f0a0f54;
        public static final int moments_story_tips = 0x7f0a0f55;
        public static final int moments_title_text = 0x7f0a0f56;
        public static final int month = 0x7f0a0f57;
        public static final int month_grid = 0x7f0a0f58;
        public static final int month_navigation_bar = 0x7f0a0f59;
        public static final int month_navigation_fragment_toggle = 0x7f0a0f5a;
        public static final int month_navigation_next = 0x7f0a0f5b;
        public static final int month_navigation_previous = 0x7f0a0f5c;
        public static final int month_title = 0x7f0a0f5f;
        public static final int more = 0x7f0a0f60;
        public static final int more_btn = 0x7f0a0f62;
        public static final int more_layout = 0x7f0a0f63;
        public static final int motion_base = 0x7f0a0f67;
        public static final int move_to_sub_entry = 0x7f0a0f68;
        public static final int move_to_sub_entry_body = 0x7f0a0f69;
        public static final int move_to_sub_entry_description = 0x7f0a0f6a;
        public static final int move_to_sub_entry_switch = 0x7f0a0f6b;
        public static final int move_to_sub_entry_title = 0x7f0a0f6c;
        public static final int mpc_call_log_history = 0x7f0a0f6d;
        public static final int mpc_contacts_pick_frag = 0x7f0a0f6e;
        public static final int mpc_fab = 0x7f0a0f70;
        public static final int mpc_filter_text = 0x7f0a0f71;
        public static final int ms_capture_main_child_fragment = 0x7f0a0f72;
        public static final int ms_media_controller_gradation_bg = 0x7f0a0f73;
        public static final int ms_preview_gradient_background_bottom = 0x7f0a0f74;
        public static final int ms_preview_gradient_background_top = 0x7f0a0f75;
        public static final int ms_video_msg_record_hint_image = 0x7f0a0f76;
        public static final int ms_webview = 0x7f0a0f77;
        /**
         * msg is a distinct ID from msg_hwtoolbar, msg_fragment_container and the other msg-prefixed
         * entries. A prefix match between names means nothing for the values.
         */
        public static final int msg = 0x7f0a0f7b;
        public static final int msg_beauty_layout = 0x7f0a0f7c;
        public static final int msg_btn_cancel_beauty = 0x7f0a0f7d;
        public static final int msg_contact_number = 0x7f0a0f7e;
        public static final int msg_contact_number_item = 0x7f0a0f7f;
        public static final int msg_current_beauty_level = 0x7f0a0f80;
        public static final int msg_fragment_container = 0x7f0a0f82;
        public static final int msg_group_name = 0x7f0a0f83;
        public static final int msg_group_name_with_edit = 0x7f0a0f84;
        public static final int msg_group_qr_code_layout = 0x7f0a0f85;
        public static final int msg_group_qr_code_toolbar = 0x7f0a0f86;
        public static final int msg_group_setting_avatar = 0x7f0a0f87;
        public static final int msg_group_setting_background_img = 0x7f0a0f88;
        public static final int msg_group_setting_content = 0x7f0a0f89;
        public static final int msg_group_setting_content_container = 0x7f0a0f8a;
        public static final int msg_group_setting_loading_module = 0x7f0a0f8b;
        public static final int msg_hwtoolbar = 0x7f0a0f8c;
        public static final int msg_layout_video = 0x7f0a0f8d;
        public static final int msg_layout_webview = 0x7f0a0f8e;
        public static final int msg_media_display_activity = 0x7f0a0f8f;
        public static final int msg_progress_bar = 0x7f0a0f91;
        public static final int msg_radio_button = 0x7f0a0f92;
        public static final int msg_scan_hwtoolbar = 0x7f0a0f93;
        public static final int msg_scan_progress = 0x7f0a0f94;
        public static final int msg_scan_result_main_container = 0x7f0a0f95;
        public static final int msg_scan_result_progress_container = 0x7f0a0f96;
        public static final int msg_scanner_defined = 0x7f0a0f97;
        public static final int msg_select_margin_top_disdance = 0x7f0a0f98;
        public static final int msg_select_no_contacts_text_view = 0x7f0a0f99;
        public static final int msg_select_no_group_members_text_view = 0x7f0a0f9a;
        public static final int msg_select_no_threads_layout = 0x7f0a0f9b;
        public static final int msg_select_no_threads_text_view = 0x7f0a0f9c;
        public static final int msg_sub_content = 0x7f0a0f9d;
        public static final int msg_table_LinearLayout = 0x7f0a0f9e;
        public static final int msg_table_content = 0x7f0a0f9f;
        public static final int msg_top_back_bt = 0x7f0a0fa0;
        public static final int msg_top_back_image = 0x7f0a0fa1;
        public static final int msg_top_header_layout = 0x7f0a0fa2;
        public static final int msg_top_more_bt = 0x7f0a0fa3;
        public static final int msg_top_more_bt_image = 0x7f0a0fa4;
        public static final int msg_top_profile = 0x7f0a0fa5;
        public static final int msg_top_title = 0x7f0a0fa6;
        public static final int msg_wide_divider = 0x7f0a0fa7;
        public static final int mst_create_guide_tip_video_container = 0x7f0a0fa9;
        /**
         * These are static final ints with constant initializers, so the Java compiler copies their
         * values into any class that reads them. If a value here changes, classes compiled against the
         * old value keep the old number until they are rebuilt as well. Because they are compile-time
         * constants, they can also serve as case labels in a switch.
         */
        public static final int mst_create_guide_tips_description = 0x7f0a0faa;
    }

    public static final class integer {
    /**
     * Resource IDs for integer resources, resolved with Resources.getInteger(id). The first entry,
     * 2131427328, is 0x7F0B0000, so type 0x0B holds integers here. IDs can shift whenever resources
     * are added or removed, so they must not be stored across builds.
     */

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
        private integer() {
        }
    }

    public static final class interpolator {
    /**
     * Interpolator resource IDs (0x7F0Cxxxx), loaded with AnimationUtils.loadInterpolator(context,
     * id). The digits in the names are part of the names only and are not field values.
     */

        public static final int btn_checkbox_checked_mtrl_animation_interpolator_0 = 2131492864;

        public static final int btn_checkbox_checked_mtrl_animation_interpolator_1 = 2131492865;

        public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_0 = 2131492866;

        public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_1 = 2131492867;

        public static final int btn_radio_to_off_mtrl_animation_interpolator_0 = 2131492868;

        public static final int btn_radio_to_on_mtrl_animation_interpolator_0 = 2131492869;

        /**
         * Values are not consecutive in field order, so index arithmetic across these IDs does not
         * give a valid interpolator.
         */
        public static final int cubic_bezier_interpolator_type_10_90 = 2131492871;

        public static final int cubic_bezier_interpolator_type_20_80 = 2131492872;

        public static final int cubic_bezier_interpolator_type_20_90 = 2131492873;

        public static final int cubic_bezier_interpolator_type_33_33 = 2131492875;

        public static final int cubic_bezier_interpolator_type_80_05 = 2131492876;

        public static final int cubic_bezier_interpolator_type_90_10 = 2131492877;

        public static final int cubic_bezier_interpolator_type_onshot_bounce = 2131492878;

        public static final int fast_out_slow_in = 2131492879;

        public static final int mtrl_fast_out_linear_in = 2131492882;

        public static final int mtrl_fast_out_slow_in = 2131492883;

        public static final int mtrl_linear = 2131492884;

        public static final int mtrl_linear_out_slow_in = 2131492885;

        public static final int scale_anim = 2131492886;

        private interpolator() {
        }
    }

    public static final class menu {
    /**
     * Menu resource IDs (0x7F0Exxxx), passed to MenuInflater.inflate(id, menu). The menu items come
     * from the inflated resource, not from this class.
     */

        public static final int actions = 2131623936;

        public static final int calllog_multi_selection = 2131623937;

        public static final int contact_detail_option = 2131623938;

        public static final int contact_picker_options = 2131623939;

        public static final int dialer_menu = 2131623940;

        public static final int dialpad_options = 2131623941;

        public static final int feedback_sdk_problem_menu_item = 2131623942;

        /**
         * Values skip numbers between neighbouring fields, so no ID may be derived from another's
         * position.
         */
        public static final int im_file_preview_menu = 2131623951;

        public static final int inputbar_action_mode_custom_menu = 2131623953;

        public static final int menu_clear = 2131623954;

        public static final int menu_contacts_list = 2131623955;

        public static final int menu_mpc_detail = 2131623956;

        public static final int msg_base_menu_contract = 2131623957;

        public static final int msg_contact_select_menu = 2131623958;

        public static final int msg_group_setting_menu = 2131623959;

        public static final int msg_qr_code_menu = 2131623960;

        public static final int msg_stranger_rcmd_ignore = 2131623961;

        public static final int mt_menu_ads_item_more = 2131623962;

        public static final int mt_menu_comment_message_delete = 2131623963;

        public static final int mt_menu_group_story_more = 2131623964;

        public static final int mt_menu_me = 2131623965;

        public static final int mt_menu_me_setting = 2131623966;

        public static final int mt_menu_search_location = 2131623967;

        public static final int mt_menu_story_item_more = 2131623968;

        public static final int mt_menu_story_item_owner_more = 2131623969;

        public static final int profile_simple_card_menu = 2131623970;

        public static final int smc_chat_more = 2131623971;

        public static final int third_call_detail = 2131623976;

        private menu() {
        }
    }

    public static final class string {
        public static final int cancel_dialog = com.huawei.meetime.R.string.cancel_dialog;
        public static final int contact_str_copysim_notification = com.huawei.meetime.R.string.contact_str_copysim_notification;
        public static final int dandelion_beidou_message_mutually_exclusive = com.huawei.meetime.R.string.dandelion_beidou_message_mutually_exclusive;
        public static final int dialog_button_known = com.huawei.meetime.R.string.dialog_button_known;
        public static final int im_message_smc_access_location_services = com.huawei.meetime.R.string.im_message_smc_access_location_services;
        public static final int im_message_smc_access_microphone = com.huawei.meetime.R.string.im_message_smc_access_microphone;
        public static final int im_message_smc_access_storage = com.huawei.meetime.R.string.im_message_smc_access_storage;
        public static final int im_message_smc_address_details = com.huawei.meetime.R.string.im_message_smc_address_details;
        public static final int im_message_smc_allow_access_to_the_address_book = com.huawei.meetime.R.string.im_message_smc_allow_access_to_the_address_book;
        public static final int im_message_smc_bound_multiple_number = com.huawei.meetime.R.string.im_message_smc_bound_multiple_number;
        public static final int im_message_smc_click_retry = com.huawei.meetime.R.string.im_message_smc_click_retry;
        public static final int im_message_smc_has_no_remaining_quota_tip = com.huawei.meetime.R.string.im_message_smc_has_no_remaining_quota_tip;
        public static final int im_message_smc_is_not_shared = com.huawei.meetime.R.string.im_message_smc_is_not_shared;
        public static final int im_message_smc_loading_failed = com.huawei.meetime.R.string.im_message_smc_loading_failed;
        public static final int im_message_smc_location_permission = com.huawei.meetime.R.string.im_message_smc_location_permission;
        public static final int im_message_smc_low_battery = com.huawei.meetime.R.string.im_message_smc_low_battery;
        public static final int im_message_smc_microphone_permission = com.huawei.meetime.R.string.im_message_smc_microphone_permission;
        public static final int im_message_smc_network_long_error = com.huawei.meetime.R.string.im_message_smc_network_long_error;
        public static final int im_message_smc_no_new_message_to_receive = com.huawei.meetime.R.string.im_message_smc_no_new_message_to_receive;
        public static final int im_message_smc_not_supported_floating = com.huawei.meetime.R.string.im_message_smc_not_supported_floating;
        public static final int im_message_smc_not_supported_magic = com.huawei.meetime.R.string.im_message_smc_not_supported_magic;
        public static final int im_message_smc_not_supported_split = com.huawei.meetime.R.string.im_message_smc_not_supported_split;
        public static final int im_message_smc_permission_allowed = com.huawei.meetime.R.string.im_message_smc_permission_allowed;
        public static final int im_message_smc_permission_barred = com.huawei.meetime.R.string.im_message_smc_permission_barred;
        public static final int im_message_smc_quick_subtitle = com.huawei.meetime.R.string.im_message_smc_quick_subtitle;
        public static final int im_message_smc_receive_fail = com.huawei.meetime.R.string.im_message_smc_receive_fail;
        public static final int im_message_smc_receive_success = com.huawei.meetime.R.string.im_message_smc_receive_success;
        public static final int im_message_smc_receive_zero = com.huawei.meetime.R.string.im_message_smc_receive_zero;
        public static final int im_message_smc_reply_msg = com.huawei.meetime.R.string.im_message_smc_reply_msg;
        public static final int im_message_smc_reply_time = com.huawei.meetime.R.string.im_message_smc_reply_time;
        public static final int im_message_smc_reply_time_limit = com.huawei.meetime.R.string.im_message_smc_reply_time_limit;
        public static final int im_message_smc_satellite_message = com.huawei.meetime.R.string.im_message_smc_satellite_message;
        public static final int message_status_sent = com.huawei.meetime.R.string.message_status_sent;
        public static final int mt_comment_release = com.huawei.meetime.R.string.mt_comment_release;
        public static final int old_calibrate_help = com.huawei.meetime.R.string.old_calibrate_help;
        public static final int send_failed = com.huawei.meetime.R.string.send_failed;
        public static final int smc_audio_preview_dialog_reselect = com.huawei.meetime.R.string.smc_audio_preview_dialog_reselect;
        public static final int smc_audio_preview_dialog_title = com.huawei.meetime.R.string.smc_audio_preview_dialog_title;
        public static final int smc_beidou_message_privacy = com.huawei.meetime.R.string.smc_beidou_message_privacy;
        public static final int smc_beidou_message_user = com.huawei.meetime.R.string.smc_beidou_message_user;
        public static final int smc_beidou_receive_contact_access = com.huawei.meetime.R.string.smc_beidou_receive_contact_access;
        public static final int smc_beidou_send_contact_access = com.huawei.meetime.R.string.smc_beidou_send_contact_access;
        public static final int smc_compress_failed_tips = com.huawei.meetime.R.string.smc_compress_failed_tips;
        public static final int smc_compress_version_low_tips = com.huawei.meetime.R.string.smc_compress_version_low_tips;
        public static final int smc_compress_voice_failed_tips = com.huawei.meetime.R.string.smc_compress_voice_failed_tips;
        public static final int smc_compressing_image = com.huawei.meetime.R.string.smc_compressing_image;
        public static final int smc_compressing_voice = com.huawei.meetime.R.string.smc_compressing_voice;
        public static final int smc_dialog_calibrating = com.huawei.meetime.R.string.smc_dialog_calibrating;
        public static final int smc_exit_star_search_tips = com.huawei.meetime.R.string.smc_exit_star_search_tips;
        public static final int smc_flight_mode_forbid_send_message_text = com.huawei.meetime.R.string.smc_flight_mode_forbid_send_message_text;
        public static final int smc_gyroscope_calibrate_done = com.huawei.meetime.R.string.smc_gyroscope_calibrate_done;
        public static final int smc_image_format_toast = com.huawei.meetime.R.string.smc_image_format_toast;
        public static final int smc_keep_posture = com.huawei.meetime.R.string.smc_keep_posture;
        public static final int smc_left_rotate_device = com.huawei.meetime.R.string.smc_left_rotate_device;
        public static final int smc_left_rotate_phone = com.huawei.meetime.R.string.smc_left_rotate_phone;
        public static final int smc_locate_timeout = com.huawei.meetime.R.string.smc_locate_timeout;
        public static final int smc_no_network_use_toast = com.huawei.meetime.R.string.smc_no_network_use_toast;
        public static final int smc_picture_crowd_test_conditions_of_use = com.huawei.meetime.R.string.smc_picture_crowd_test_conditions_of_use;
        public static final int smc_picture_crowd_test_prompt_after_end = com.huawei.meetime.R.string.smc_picture_crowd_test_prompt_after_end;
        public static final int smc_picture_crowd_test_prompt_after_paused = com.huawei.meetime.R.string.smc_picture_crowd_test_prompt_after_paused;
        public static final int smc_picture_crowd_test_try_again_tomorrow = com.huawei.meetime.R.string.smc_picture_crowd_test_try_again_tomorrow;
        public static final int smc_picture_preview_dialog_confirm = com.huawei.meetime.R.string.smc_picture_preview_dialog_confirm;
        public static final int smc_picture_preview_dialog_reselect = com.huawei.meetime.R.string.smc_picture_preview_dialog_reselect;
        public static final int smc_picture_preview_dialog_sender = com.huawei.meetime.R.string.smc_picture_preview_dialog_sender;
        public static final int smc_picture_preview_dialog_title = com.huawei.meetime.R.string.smc_picture_preview_dialog_title;
        public static final int smc_power_burst_avoid_dialog_text = com.huawei.meetime.R.string.smc_power_burst_avoid_dialog_text;
        public static final int smc_power_burst_avoid_dialog_view_details = com.huawei.meetime.R.string.smc_power_burst_avoid_dialog_view_details;
        public static final int smc_right_rotate_device = com.huawei.meetime.R.string.smc_right_rotate_device;
        public static final int smc_right_rotate_phone = com.huawei.meetime.R.string.smc_right_rotate_phone;
        public static final int smc_signal_status_loading = com.huawei.meetime.R.string.smc_signal_status_loading;
        public static final int smc_slide_exit_star_search_tips = com.huawei.meetime.R.string.smc_slide_exit_star_search_tips;
        public static final int smc_star_hunting = com.huawei.meetime.R.string.smc_star_hunting;
        public static final int smc_usage_details_service_second_latest = com.huawei.meetime.R.string.smc_usage_details_service_second_latest;
        public static final int smc_usage_details_service_second_new = com.huawei.meetime.R.string.smc_usage_details_service_second_new;
        public static final int smc_usage_details_service_second_no_latest = com.huawei.meetime.R.string.smc_usage_details_service_second_no_latest;
        public static final int smc_usage_details_service_second_no_new = com.huawei.meetime.R.string.smc_usage_details_service_second_no_new;
        public static final int smc_voi_compress_version_low_tips = com.huawei.meetime.R.string.smc_voi_compress_version_low_tips;
        public static final int smc_voice_crowd_test_apply_for = com.huawei.meetime.R.string.smc_voice_crowd_test_apply_for;
        public static final int smc_voice_crowd_test_networking_remind = com.huawei.meetime.R.string.smc_voice_crowd_test_networking_remind;
        public static final int smc_voice_toast_time_too_short = com.huawei.meetime.R.string.smc_voice_toast_time_too_short;
        public static final int str_ok = com.huawei.meetime.R.string.str_ok;
    // String resource identifiers, from the emoji talkback labels through the guide tips.

        /**
         * Every field is a compile-time constant, so javac copies its value into each class that reads
         * it. A changed value only reaches callers that are rebuilt. Each id keeps the upper half
         * 0x7f12, and the lower half rises in field-name order, from 0x03de here to 0x057c at the last
         * field. Resource ids can differ between builds, so persisted data or saved state should hold
         * the resource name, not the number.
         */
        public static final int emoji_icon_embarrassment_talkback = 0x7f1203de;
        public static final int emoji_icon_emm_talkback = 0x7f1203df;
        public static final int emoji_icon_exclamation_talkback = 0x7f1203e0;
        public static final int emoji_icon_exhausted_talkback = 0x7f1203e1;
        public static final int emoji_icon_eyes_talkback = 0x7f1203e2;
        /**
         * Not every emoji label ends in _talkback, for example this one and emoji_icon_lying_face.
         * Building a field name from an emoji key plus that suffix would miss them, so name lookups
         * need the exact field name.
         */
        public static final int emoji_icon_face_with_head_bandage = 0x7f1203e3;
        public static final int emoji_icon_face_with_thermometer = 0x7f1203e4;
        public static final int emoji_icon_facepalm_talkback = 0x7f1203e5;
        public static final int emoji_icon_fear_talkback = 0x7f1203e6;
        public static final int emoji_icon_fighting_talkback = 0x7f1203e7;
        public static final int emoji_icon_fine_talkback = 0x7f1203e8;
        public static final int emoji_icon_fingerheart_talkback = 0x7f1203e9;
        public static final int emoji_icon_fire_talkback = 0x7f1203ea;
        public static final int emoji_icon_flower_talkback = 0x7f1203eb;
        public static final int emoji_icon_frown_talkback = 0x7f1203ec;
        public static final int emoji_icon_game_talkback = 0x7f1203ed;
        public static final int emoji_icon_gentleman_talkback = 0x7f1203ee;
        public static final int emoji_icon_gift_talkback = 0x7f1203ef;
        public static final int emoji_icon_going_to_cry_talkback = 0x7f1203f0;
        public static final int emoji_icon_gosh_talkback = 0x7f1203f1;
        public static final int emoji_icon_grin_talkback = 0x7f1203f2;
        public static final int emoji_icon_grunt_talkback = 0x7f1203f3;
        public static final int emoji_icon_handshake_talkback = 0x7f1203f4;
        public static final int emoji_icon_heart_talkback = 0x7f1203f5;
        public static final int emoji_icon_heartbreak_talkback = 0x7f1203f6;
        public static final int emoji_icon_hey_talkback = 0x7f1203f7;
        public static final int emoji_icon_ice_cream_talkback = 0x7f1203f8;
        public static final int emoji_icon_idea_talkback = 0x7f1203f9;
        public static final int emoji_icon_internet_talkback = 0x7f1203fa;
        public static final int emoji_icon_kiss_talkback = 0x7f1203fb;
        public static final int emoji_icon_knock_talkback = 0x7f1203fc;
        public static final int emoji_icon_laptop_talkback = 0x7f1203fd;
        public static final int emoji_icon_laugh_talkback = 0x7f1203fe;
        public static final int emoji_icon_leisurely_talkback = 0x7f1203ff;
        public static final int emoji_icon_lemon_talkback = 0x7f120400;
        public static final int emoji_icon_lightning_talkback = 0x7f120401;
        public static final int emoji_icon_like_talkback = 0x7f120402;
        public static final int emoji_icon_lips_talkback = 0x7f120403;
        public static final int emoji_icon_lol_talkback = 0x7f120404;
        public static final int emoji_icon_love_talkback = 0x7f120405;
        public static final int emoji_icon_lying_face = 0x7f120406;
        public static final int emoji_icon_mask_talkback = 0x7f120407;
        public static final int emoji_icon_meetime_talkback = 0x7f120408;
        public static final int emoji_icon_meh_talkback = 0x7f120409;
        public static final int emoji_icon_melting_face = 0x7f12040a;
        public static final int emoji_icon_mess_up_talkback = 0x7f12040b;
        public static final int emoji_icon_mindblown_talkback = 0x7f12040c;
        public static final int emoji_icon_moon_talkback = 0x7f12040d;
        public static final int emoji_icon_music_talkback = 0x7f12040e;
        public static final int emoji_icon_muted_talkback = 0x7f12040f;
        public static final int emoji_icon_nerd_face = 0x7f120410;
        public static final int emoji_icon_no_battery_talkback = 0x7f120411;
        public static final int emoji_icon_no_signal_talkback = 0x7f120412;
        public static final int emoji_icon_ok_talkback = 0x7f120413;
        public static final int emoji_icon_panics_talkback = 0x7f120414;
        public static final int emoji_icon_party_talkback = 0x7f120415;
        public static final int emoji_icon_pick_nose_talkback = 0x7f120416;
        public static final int emoji_icon_pig_talkback = 0x7f120417;
        public static final int emoji_icon_pill_talkback = 0x7f120418;
        public static final int emoji_icon_plane_talkback = 0x7f120419;
        public static final int emoji_icon_playful_talkback = 0x7f12041a;
        public static final int emoji_icon_pleading_talkback = 0x7f12041b;
        public static final int emoji_icon_poultry_leg_talkback = 0x7f12041c;
        public static final int emoji_icon_pray_talkback = 0x7f12041d;
        public static final int emoji_icon_punch_talkback = 0x7f12041e;
        public static final int emoji_icon_rainbow_talkback = 0x7f12041f;
        public static final int emoji_icon_ramen_talkback = 0x7f120420;
        public static final int emoji_icon_red_pocket_talkback = 0x7f120421;
        public static final int emoji_icon_relieved_talkback = 0x7f120422;
        public static final int emoji_icon_repect_talkback = 0x7f120423;
        public static final int emoji_icon_rocket_talkback = 0x7f120424;
        public static final int emoji_icon_roll_eyes_talkback = 0x7f120425;
        public static final int emoji_icon_run_talkback = 0x7f120426;
        public static final int emoji_icon_sad_talkback = 0x7f120427;
        public static final int emoji_icon_saluting_face = 0x7f120428;
        public static final int emoji_icon_scream_talkback = 0x7f120429;
        public static final int emoji_icon_shaking_face = 0x7f12042a;
        public static final int emoji_icon_shame_talkback = 0x7f12042b;
        public static final int emoji_icon_shh_talkback = 0x7f12042c;
        public static final int emoji_icon_shocked_talkback = 0x7f12042d;
        public static final int emoji_icon_shout_talkback = 0x7f12042e;
        public static final int emoji_icon_shut_up_talkback = 0x7f12042f;
        public static final int emoji_icon_shy_talkback = 0x7f120430;
        public static final int emoji_icon_sigh_talkback = 0x7f120431;
        public static final int emoji_icon_simper_talkback = 0x7f120432;
        public static final int emoji_icon_skeleton_talkback = 0x7f120433;
        public static final int emoji_icon_smiling_face_with_halo = 0x7f120434;
        public static final int emoji_icon_smiling_face_with_horns = 0x7f120435;
        public static final int emoji_icon_smirk_talkback = 0x7f120436;
        public static final int emoji_icon_smmile_talkback = 0x7f120437;
        public static final int emoji_icon_snicker_talkback = 0x7f120438;
        public static final int emoji_icon_soccer_ball_talkback = 0x7f120439;
        public static final int emoji_icon_society_talkback = 0x7f12043a;
        public static final int emoji_icon_speaker_talkback = 0x7f12043b;
        public static final int emoji_icon_speechless_talkback = 0x7f12043c;
        public static final int emoji_icon_spit_talkback = 0x7f12043d;
        public static final int emoji_icon_star_eyes_talkback = 0x7f12043e;
        public static final int emoji_icon_star_talkback = 0x7f12043f;
        public static final int emoji_icon_strong_talkback = 0x7f120440;
        public static final int emoji_icon_sun_talkback = 0x7f120441;
        public static final int emoji_icon_sweat_talkback = 0x7f120442;
        public static final int emoji_icon_swim_talkback = 0x7f120443;
        public static final int emoji_icon_take_a_look_talkback = 0x7f120444;
        public static final int emoji_icon_tears_talkback = 0x7f120445;
        public static final int emoji_icon_thinking_talkback = 0x7f120446;
        public static final int emoji_icon_thumb_talkback = 0x7f120447;
        public static final int emoji_icon_tv_talkback = 0x7f120448;
        public static final int emoji_icon_ugh_talkback = 0x7f120449;
        public static final int emoji_icon_upset_talkback = 0x7f12044a;
        public static final int emoji_icon_vacation_talkback = 0x7f12044b;
        public static final int emoji_icon_victory_talkback = 0x7f12044c;
        public static final int emoji_icon_watermelon_talkback = 0x7f12044d;
        public static final int emoji_icon_waving_talkback = 0x7f12044e;
        public static final int emoji_icon_well_talkback = 0x7f12044f;
        public static final int emoji_icon_what_talkback = 0x7f120450;
        public static final int emoji_icon_wink_talkback = 0x7f120451;
        public static final int emoji_icon_wipe_sweat_talkback = 0x7f120452;
        public static final int emoji_icon_witty_talkback = 0x7f120453;
        public static final int emoji_icon_woah_talkback = 0x7f120454;
        public static final int emoji_icon_work_talkback = 0x7f120455;
        public static final int emoji_icon_wow_talkback = 0x7f120456;
        public static final int emoji_icon_yawning_face = 0x7f120457;
        public static final int emoji_icon_yeah_talkback = 0x7f120458;
        public static final int emoji_icon_yummy_talkback = 0x7f120459;
        /**
         * This field does not share the emoji_icon_ prefix. A scan over that prefix leaves it out even
         * though its id sits right after the last emoji label.
         */
        public static final int emoji_preset_emoticon = 0x7f12045a;
        public static final int emui_text_font_family_medium = 0x7f12045b;
        public static final int emui_text_font_family_regular = 0x7f12045c;
        /**
         * The ids are not consecutive. This one is 0x7f12045d and the next field is 0x7f120460, and
         * flashlight (0x7f120511) is followed by 0x7f12051c. So no id may be derived from another by
         * adding an offset.
         */
        public static final int enable_hicall_activate = 0x7f12045d;
        /**
         * The enable_hide_ fields come in female, male and unknown variants for each of three name
         * groups. Each variant has its own id, so adding a group or a variant means adding a field for
         * every combination the caller selects from.
         */
        public static final int enable_hide_my_post_female = 0x7f120460;
        public static final int enable_hide_my_post_male = 0x7f120461;
        public static final int enable_hide_my_post_unknown = 0x7f120462;
        public static final int enable_hide_my_them_post_female = 0x7f120463;
        public static final int enable_hide_my_them_post_male = 0x7f120464;
        public static final int enable_hide_my_them_post_unknown = 0x7f120465;
        public static final int enable_hide_them_post_female = 0x7f120466;
        public static final int enable_hide_them_post_male = 0x7f120467;
        public static final int enable_hide_them_post_unknown = 0x7f120468;
        public static final int encrypt_call = 0x7f120469;
        public static final int error_auth_failed = 0x7f12046d;
        public static final int error_current_device_has_been_unbind = 0x7f12046e;
        public static final int error_icon_content_description = 0x7f12046f;
        public static final int error_modified_number_not_exist = 0x7f120470;
        public static final int error_operation_failed_and_try_again = 0x7f120471;
        public static final int error_param_invalid = 0x7f120472;
        public static final int error_the_number_not_exist = 0x7f120473;
        public static final int eventLabelsGroup = 0x7f120475;
        public static final int event_edit_field_hint_text = 0x7f120476;
        public static final int event_important_date = 0x7f120477;
        public static final int event_lunar_birthday = 0x7f120478;
        public static final int event_lunar_title = 0x7f120479;
        public static final int event_lunar_year = 0x7f12047a;
        public static final int exposed_dropdown_menu_content_description = 0x7f12047e;
        public static final int express_assistant_privacy_statement = 0x7f12047f;
        public static final int external_profile_title = 0x7f120484;
        public static final int fa_manager_contact_unset = 0x7f120485;
        public static final int fa_manager_for_everyone = 0x7f120486;
        public static final int fa_manager_only_for_contact = 0x7f120487;
        public static final int fa_manager_only_for_favorite_contact = 0x7f120488;
        public static final int fa_manager_only_for_hicontact = 0x7f120489;
        public static final int fa_manager_select_ranger_to_display = 0x7f12048a;
        public static final int fa_select_do_not_set = 0x7f12048b;
        public static final int fab_transformation_scrim_behavior = 0x7f12048c;
        public static final int fab_transformation_sheet_behavior = 0x7f12048d;
        public static final int fail_reason_not_supported = 0x7f12048e;
        public static final int fail_reason_unknown = 0x7f12048f;
        public static final int faq_sdk_common_server_disconnected = 0x7f120490;
        public static final int faq_sdk_data_error_text = 0x7f120491;
        public static final int faq_sdk_feedback = 0x7f120492;
        public static final int fastapp_dl_cancel_download_prompt_ex = 0x7f120493;
        public static final int fastapp_dl_install_failed = 0x7f120494;
        public static final int fastapp_dl_installing = 0x7f120495;
        public static final int fastapp_dl_sure_cancel_download = 0x7f120496;
        public static final int fastapp_exit_cancel = 0x7f120497;
        public static final int fastapp_guide_download_apk = 0x7f120498;
        public static final int fastapp_guide_download_apk_v2 = 0x7f120499;
        public static final int fastapp_guide_download_next_step = 0x7f12049a;
        public static final int fastapp_no_network = 0x7f12049b;
        public static final int fastview_sdk_fastapp_aidl_confirm = 0x7f12049c;
        public static final int fastview_sdk_fastapp_noopen_msg_honor = 0x7f12049d;
        public static final int fastview_sdk_fastapp_noopen_msg_v2 = 0x7f12049e;
        public static final int favorite_contact = 0x7f12049f;
        /**
         * This and feedback_sdk_submit_successs are two separate resources with ids 0x7f1204a0 and
         * 0x7f1204ef. Editing the text of one leaves the other unchanged, and choosing one by name
         * never yields the other.
         */
        public static final int feedbacck_sdk_submit_success = 0x7f1204a0;
        public static final int feedback_log_server_secret_key = 0x7f1204a1;
        public static final int feedback_sdk_already_known = 0x7f1204a2;
        public static final int feedback_sdk_appupdate3_continue = 0x7f1204a3;
        public static final int feedback_sdk_back = 0x7f1204a4;
        public static final int feedback_sdk_bad = 0x7f1204a5;
        public static final int feedback_sdk_channel = 0x7f1204a6;
        /**
         * feedback_sdk_commit_successs is a third resource next to the two submit-success entries,
         * with its own id 0x7f1204a7.
         */
        public static final int feedback_sdk_commit_successs = 0x7f1204a7;
        public static final int feedback_sdk_common_cancel = 0x7f1204a8;
        public static final int feedback_sdk_common_commite = 0x7f1204a9;
        public static final int feedback_sdk_common_conform = 0x7f1204aa;
        public static final int feedback_sdk_common_in_submission = 0x7f1204ab;
        public static final int feedback_sdk_common_loading = 0x7f1204ac;
        public static final int feedback_sdk_common_network_setting = 0x7f1204ad;
        public static final int feedback_sdk_common_no = 0x7f1204ae;
        public static final int feedback_sdk_common_over = 0x7f1204af;
        public static final int feedback_sdk_common_server_disconnected_toast = 0x7f1204b0;
        public static final int feedback_sdk_common_set_network = 0x7f1204b1;
        public static final int feedback_sdk_common_solved = 0x7f1204b2;
        public static final int feedback_sdk_common_unsolved = 0x7f1204b3;
        public static final int feedback_sdk_common_yes = 0x7f1204b4;
        public static final int feedback_sdk_contact_fill_city = 0x7f1204b5;
        public static final int feedback_sdk_dealwith = 0x7f1204b6;
        public static final int feedback_sdk_delete = 0x7f1204b7;
        public static final int feedback_sdk_des_suggest = 0x7f1204b8;
        public static final int feedback_sdk_desc = 0x7f1204b9;
        public static final int feedback_sdk_desc_numb = 0x7f1204ba;
        public static final int feedback_sdk_dialog_open = 0x7f1204bb;
        public static final int feedback_sdk_download_flow = 0x7f1204bc;
        /**
         * This is its own id (0x7f1204bd), not a locale variant of the entry above. Android picks
         * localized text within a single id, so a _zh field is shown only where code names it
         * directly.
         */
        public static final int feedback_sdk_download_flow_zh = 0x7f1204bd;
        public static final int feedback_sdk_empty_text = 0x7f1204be;
        public static final int feedback_sdk_error_file_type = 0x7f1204bf;
        public static final int feedback_sdk_error_no_video_activity = 0x7f1204c0;
        public static final int feedback_sdk_error_type_conflict = 0x7f1204c1;
        public static final int feedback_sdk_feedback_desc_hint = 0x7f1204c2;
        public static final int feedback_sdk_feedback_failed = 0x7f1204c3;
        public static final int feedback_sdk_go_to_setting = 0x7f1204c4;
        public static final int feedback_sdk_good = 0x7f1204c5;
        public static final int feedback_sdk_image_type_error_tip = 0x7f1204c6;
        public static final int feedback_sdk_inconsistent = 0x7f1204c7;
        public static final int feedback_sdk_init_failed = 0x7f1204c8;
        public static final int feedback_sdk_lapsed = 0x7f1204c9;
        public static final int feedback_sdk_longtime = 0x7f1204ca;
        public static final int feedback_sdk_mandatory = 0x7f1204cb;
        public static final int feedback_sdk_my_permission_reason_storage = 0x7f1204cc;
        public static final int feedback_sdk_no_feedback_module = 0x7f1204cd;
        public static final int feedback_sdk_no_network = 0x7f1204ce;
        public static final int feedback_sdk_no_network_toast = 0x7f1204cf;
        public static final int feedback_sdk_nomore_data = 0x7f1204d0;
        public static final int feedback_sdk_number = 0x7f1204d1;
        public static final int feedback_sdk_open = 0x7f1204d2;
        public static final int feedback_sdk_permission_dialog_title = 0x7f1204d3;
        public static final int feedback_sdk_problem_choose_question_type = 0x7f1204d4;
        public static final int feedback_sdk_problem_contact_type = 0x7f1204d5;
        public static final int feedback_sdk_problem_input_number = 0x7f1204d6;
        public static final int feedback_sdk_problem_phone_email = 0x7f1204d7;
        public static final int feedback_sdk_problem_please_check_phone_email_formatted = 0x7f1204d8;
        public static final int feedback_sdk_problem_question_info = 0x7f1204d9;
        public static final int feedback_sdk_problem_question_info_advice = 0x7f1204da;
        public static final int feedback_sdk_problem_suggestion = 0x7f1204db;
        public static final int feedback_sdk_problem_type = 0x7f1204dc;
        public static final int feedback_sdk_product_suggest = 0x7f1204dd;
        public static final int feedback_sdk_question = 0x7f1204de;
        public static final int feedback_sdk_question_continue_btn = 0x7f1204df;
        public static final int feedback_sdk_question_detail_title = 0x7f1204e0;
        public static final int feedback_sdk_question_details_evalua_no = 0x7f1204e1;
        public static final int feedback_sdk_question_details_evalua_yes = 0x7f1204e2;
        public static final int feedback_sdk_question_details_state_no = 0x7f1204e3;
        public static final int feedback_sdk_question_history_title = 0x7f1204e4;
        public static final int feedback_sdk_question_replied_no = 0x7f1204e5;
        public static final int feedback_sdk_question_replied_ok = 0x7f1204e6;
        public static final int feedback_sdk_question_state_no = 0x7f1204e7;
        public static final int feedback_sdk_question_state_yes = 0x7f1204e8;
        public static final int feedback_sdk_required_fields = 0x7f1204e9;
        public static final int feedback_sdk_service_help_prepare = 0x7f1204ea;
        public static final int feedback_sdk_setting_dialog_content = 0x7f1204eb;
        public static final int feedback_sdk_setting_dialog_title = 0x7f1204ec;
        public static final int feedback_sdk_submit = 0x7f1204ed;
        public static final int feedback_sdk_submit_repeated = 0x7f1204ee;
        public static final int feedback_sdk_submit_successs = 0x7f1204ef;
        public static final int feedback_sdk_subsequent_services = 0x7f1204f0;
        public static final int feedback_sdk_subsequent_services_small = 0x7f1204f1;
        public static final int feedback_sdk_tips_continue_edit = 0x7f1204f2;
        public static final int feedback_sdk_tips_continue_to_submit = 0x7f1204f3;
        public static final int feedback_sdk_tips_msg = 0x7f1204f4;
        public static final int feedback_sdk_tips_save_edit = 0x7f1204f5;
        public static final int feedback_sdk_tips_upload_waiting_or_exit = 0x7f1204f6;
        public static final int feedback_sdk_tips_upload_waiting_or_exit_new = 0x7f1204f7;
        public static final int feedback_sdk_toast = 0x7f1204f8;
        public static final int feedback_sdk_try = 0x7f1204f9;
        public static final int feedback_sdk_updata = 0x7f1204fa;
        public static final int feedback_sdk_upload_attachment = 0x7f1204fb;
        public static final int feedback_sdk_upload_count_remind = 0x7f1204fc;
        public static final int feedback_sdk_upload_flow = 0x7f1204fd;
        public static final int feedback_sdk_upload_flow_tips = 0x7f1204fe;
        public static final int feedback_sdk_upload_flow_zh = 0x7f1204ff;
        public static final int feedback_sdk_upload_image_remind = 0x7f120500;
        public static final int feedback_sdk_upload_log_hint = 0x7f120501;
        public static final int feedback_sdk_upload_log_tip = 0x7f120502;
        public static final int feedback_sdk_upload_media_remind = 0x7f120503;
        public static final int feedback_sdk_upload_video_count_remind = 0x7f120504;
        public static final int feedback_sdk_upload_video_remind = 0x7f120505;
        public static final int feedback_sdk_uploadfile_des = 0x7f120506;
        public static final int feedback_sdk_uploadfile_des_title = 0x7f120507;
        public static final int feedback_sdk_uploadfile_dialog = 0x7f120508;
        public static final int feedback_sdk_uploadfile_title = 0x7f120509;
        public static final int feedback_sdk_zipcompress_again = 0x7f12050a;
        public static final int feedback_sdk_zipcompress_btn = 0x7f12050b;
        public static final int feedback_sdk_zipcompressfailed = 0x7f12050c;
        public static final int feedback_sdk_zipcompressing = 0x7f12050d;
        public static final int feedback_sdk_zipcompresssuccess = 0x7f12050e;
        /**
         * Ids follow the alphabetical order of the names, not any numeric meaning. five is 0x7f12050f
         * while four is 0x7f12051e, so comparing these ids does not order the words they label.
         */
        public static final int five = 0x7f12050f;
        public static final int flashlight = 0x7f120511;
        public static final int foundTooManyContacts = 0x7f12051c;
        public static final int found_new_version = 0x7f12051d;
        public static final int four = 0x7f12051e;
        public static final int full_name = 0x7f12051f;
        public static final int full_scene_busy = 0x7f120520;
        public static final int game_center = 0x7f120521;
        /**
         * The gan_ fields also ascend in the alphabetical order of their suffixes, from gan_bing at
         * 0x7f120522 to gan_yi at 0x7f12052b. A caller that needs them in any other order must keep
         * its own list rather than sort by id.
         */
        public static final int gan_bing = 0x7f120522;
        public static final int gan_ding = 0x7f120523;
        public static final int gan_gen = 0x7f120524;
        public static final int gan_gui = 0x7f120525;
        public static final int gan_ji = 0x7f120526;
        public static final int gan_jia = 0x7f120527;
        public static final int gan_ren = 0x7f120528;
        public static final int gan_wu = 0x7f120529;
        public static final int gan_xin = 0x7f12052a;
        public static final int gan_yi = 0x7f12052b;
        public static final int geo_number_location = 0x7f12052c;
        public static final int ghostData_title = 0x7f120533;
        public static final int go_ahead_settings = 0x7f120534;
        public static final int go_to_set_video_ringtone = 0x7f120537;
        public static final int greetings = 0x7f120539;
        public static final int group_menu_complain = 0x7f12053c;
        public static final int group_multiparty_group_not_exist = 0x7f12053d;
        public static final int group_multiparty_not_enter_group_chat = 0x7f12053e;
        public static final int group_multiparty_not_support_filtered = 0x7f12053f;
        public static final int group_multiparty_search_member = 0x7f120540;
        public static final int group_multiparty_support_displayed = 0x7f120541;
        public static final int group_not_shown_numbers = 0x7f120542;
        public static final int group_slde_entrance_description = 0x7f120544;
        public static final int group_slde_entrance_title = 0x7f120545;
        public static final int group_space_cover_tips = 0x7f120546;
        public static final int group_space_entrance_tips = 0x7f120547;
        public static final int groupsLabel = 0x7f120548;
        public static final int guide_hicall_five = 0x7f12056f;
        public static final int guide_hicall_public_name = 0x7f120570;
        public static final int guide_hicall_public_name_details = 0x7f120571;
        public static final int guide_hicall_second = 0x7f120572;
        public static final int guide_hicall_third = 0x7f120573;
        public static final int guide_multiple_devices_manage = 0x7f120574;
        public static final int guide_tips_account_setting = 0x7f120575;
        public static final int guide_tips_burning_content = 0x7f120576;
        public static final int guide_tips_call_story = 0x7f120577;
        public static final int guide_tips_contact_story = 0x7f120578;
        public static final int guide_tips_edit_picture = 0x7f120579;
        public static final int guide_tips_float_window = 0x7f12057a;
        public static final int guide_tips_next = 0x7f12057b;
        public static final int guide_tips_ok = 0x7f12057c;

        /**
         * Ids follow the Android 0xPPTTEEEE layout. 0x7f is the application package, 0x12 is the
         * string type in this table, and the low 16 bits are the entry. Here 0x057d gives entry 1405
         * (5*256 + 7*16 + 13). Every id in this class shares the 0x7f12 prefix, so a value from
         * another type or package can't be mistaken for one of these.
         */
        public static final int guide_tips_picture_select = 0x7f12057d;

        public static final int guide_tips_publish_policy = 0x7f12057e;

        public static final int guide_tips_publish_policy_list = 0x7f12057f;

        public static final int guide_tips_stealth_content = 0x7f120580;

        public static final int guide_tips_stealth_title = 0x7f120581;

        public static final int handle_restricted = 0x7f120582;

        /**
         * Ids are not contiguous. This one follows 0x7f120582 but skips 0x7f120583, so no code may
         * work out one id from another by adding an offset.
         */
        public static final int has_native_indexer = 0x7f120584;

        public static final int have_read = 0x7f120585;

        public static final int hi_contact_fa_meetime_contacts = 0x7f120586;

        public static final int hi_contact_fa_select_contacts = 0x7f120587;

        public static final int hi_continue_download = 0x7f120588;

        /**
         * The entry jumps here from 0x588 to 0x5a2. Ids can only be used as whole values, never as a
         * range to iterate.
         */
        public static final int hi_hicall_multi_device_notice = 0x7f1205a2;

        public static final int hi_meetime_fa_select_chat = 0x7f1205c7;

        public static final int hi_meetime_without_set_up = 0x7f1205ca;

        public static final int hi_message_fa_fast_chat = 0x7f1205cb;

        public static final int hi_message_fa_meetime = 0x7f1205cc;

        public static final int hi_mobile_connecting = 0x7f1205cd;

        /**
         * This and the next field hold the id of a string, not a URL. The text has to be fetched
         * through Resources at run time, and comparing the int itself with a URL string is
         * meaningless.
         */
        public static final int hi_msg_group_qr_code_url = 0x7f1205ce;

        public static final int hi_msg_moment_qr_code_url = 0x7f1205cf;

        public static final int hi_network_disconnected = 0x7f1205d4;

        public static final int hi_operation_fail_hint = 0x7f1205d6;

        public static final int hi_resume_playing = 0x7f1205db;

        public static final int hi_setting_edit_line_feed = 0x7f1205dc;

        public static final int hi_setting_enter_to_send_a_message = 0x7f1205dd;

        public static final int hi_show_no_more = 0x7f1205de;

        /**
         * Each id in the hiad_ group is a separate entry even where names differ only by a suffix such
         * as _new, _t or _zh. Picking the wrong one shows a different text with no error at run time.
         */
        public static final int hiad_ad_label = 0x7f1205e5;

        public static final int hiad_ad_label_new = 0x7f1205e6;

        public static final int hiad_app_allow_continue_btn = 0x7f1205e7;

        public static final int hiad_app_allow_continue_install = 0x7f1205e8;

        public static final int hiad_app_allow_dont_remind_again = 0x7f1205e9;

        public static final int hiad_app_allow_install_pure = 0x7f1205ea;

        public static final int hiad_app_allow_install_pure_t = 0x7f1205eb;

        public static final int hiad_app_allow_permi = 0x7f1205ec;

        public static final int hiad_app_allow_permi_t = 0x7f1205ed;

        public static final int hiad_app_allow_pure_mode = 0x7f1205ee;

        public static final int hiad_app_allow_pure_mode_t = 0x7f1205ef;

        public static final int hiad_app_installed = 0x7f1205f0;

        public static final int hiad_app_open_notification = 0x7f1205f1;

        public static final int hiad_app_permission = 0x7f1205f2;

        public static final int hiad_app_preorder = 0x7f1205f3;

        public static final int hiad_app_preordered = 0x7f1205f4;

        public static final int hiad_back_skip_tv = 0x7f1205f5;

        public static final int hiad_choices_ad_closed = 0x7f1205f6;

        public static final int hiad_choices_ad_no_interest = 0x7f1205f7;

        public static final int hiad_choices_hide = 0x7f1205f8;

        public static final int hiad_choices_whythisad = 0x7f1205f9;

        public static final int hiad_confirm_download_app = 0x7f1205fa;

        public static final int hiad_consume_data_to_play_video = 0x7f1205fb;

        public static final int hiad_consume_data_to_play_video_no_data_size = 0x7f1205fc;

        /**
         * This is a separate entry from hi_continue_download (0x7f120588). The two ids are not
         * interchangeable even if their texts match.
         */
        public static final int hiad_continue_download = 0x7f1205fd;

        public static final int hiad_continue_download_new = 0x7f1205fe;

        public static final int hiad_continue_to_play = 0x7f1205ff;

        public static final int hiad_copy_link = 0x7f120600;

        public static final int hiad_data_size_prompt = 0x7f120601;

        public static final int hiad_default_app_name = 0x7f120602;

        public static final int hiad_default_skip_text = 0x7f120603;

        public static final int hiad_default_skip_text_time = 0x7f120604;

        public static final int hiad_detail = 0x7f120605;

        public static final int hiad_detail_download_now = 0x7f120606;

        public static final int hiad_dialog_accept = 0x7f120607;

        public static final int hiad_dialog_allow = 0x7f120608;

        public static final int hiad_dialog_cancel = 0x7f120609;

        public static final int hiad_dialog_close = 0x7f12060a;

        public static final int hiad_dialog_continue = 0x7f12060b;

        public static final int hiad_dialog_dismiss = 0x7f12060c;

        public static final int hiad_dialog_install_desc = 0x7f12060d;

        public static final int hiad_dialog_install_source = 0x7f12060e;

        public static final int hiad_dialog_ok = 0x7f12060f;

        public static final int hiad_dialog_open = 0x7f120610;

        public static final int hiad_dialog_reject = 0x7f120611;

        public static final int hiad_dialog_title = 0x7f120612;

        public static final int hiad_dialog_title_tip = 0x7f120613;

        public static final int hiad_download_app_via_mobile_data = 0x7f120614;

        public static final int hiad_download_download = 0x7f120615;

        public static final int hiad_download_download_with_size = 0x7f120616;

        public static final int hiad_download_failed_toast_content = 0x7f120617;

        public static final int hiad_download_file_corrupted = 0x7f120618;

        public static final int hiad_download_file_not_exist = 0x7f120619;

        public static final int hiad_download_install = 0x7f12061a;

        public static final int hiad_download_installing = 0x7f12061b;

        public static final int hiad_download_no_space = 0x7f12061c;

        public static final int hiad_download_open = 0x7f12061d;

        public static final int hiad_download_resume = 0x7f12061e;

        public static final int hiad_download_retry_toast_content = 0x7f12061f;

        public static final int hiad_download_use_mobile_network = 0x7f120620;

        public static final int hiad_download_use_mobile_network_zh = 0x7f120621;

        public static final int hiad_feedback_complaint = 0x7f120622;

        public static final int hiad_feedback_had_feedback = 0x7f120623;

        public static final int hiad_feedback_reduce_such_content = 0x7f120624;

        public static final int hiad_feedback_think_of_this_ad = 0x7f120625;

        public static final int hiad_install_completed = 0x7f120626;

        public static final int hiad_installed_description = 0x7f120627;

        public static final int hiad_installed_optimize_description = 0x7f120628;

        public static final int hiad_jump_desc = 0x7f120629;

        public static final int hiad_landing_page_open_app = 0x7f12062a;

        public static final int hiad_link_already_copied = 0x7f12062b;

        public static final int hiad_loading_tips = 0x7f12062c;

        public static final int hiad_mobile_download_prompt = 0x7f12062d;

        public static final int hiad_net_error = 0x7f12062e;

        public static final int hiad_network_error = 0x7f12062f;

        public static final int hiad_network_no_available = 0x7f120630;

        public static final int hiad_no_more_remind = 0x7f120631;

        public static final int hiad_non_wifi_download_prompt = 0x7f120632;

        public static final int hiad_non_wifi_download_prompt_zh = 0x7f120633;

        public static final int hiad_open_in_browser = 0x7f120634;

        public static final int hiad_page_load_failed = 0x7f120635;

        public static final int hiad_permission_dialog_title = 0x7f120636;

        public static final int hiad_preorder_download = 0x7f120637;

        public static final int hiad_prepare_download = 0x7f120638;

        public static final int hiad_prepare_download_title = 0x7f120639;

        public static final int hiad_prepare_download_zh = 0x7f12063a;

        public static final int hiad_refresh = 0x7f12063b;

        public static final int hiad_reminder_app_over_size = 0x7f12063c;

        public static final int hiad_reward_close_dialog_close = 0x7f12063d;

        public static final int hiad_reward_close_dialog_continue = 0x7f12063e;

        public static final int hiad_reward_close_dialog_message = 0x7f12063f;

        public static final int hiad_splash_pro_desc = 0x7f120640;

        public static final int hiad_swipe_screen = 0x7f120641;

        public static final int hiad_swipe_screen_click = 0x7f120642;

        public static final int hiad_twist_screen = 0x7f120643;

        public static final int hiad_twist_screen_click = 0x7f120644;

        public static final int hiad_whether_download = 0x7f120645;

        public static final int hiad_wifi_loaded_already = 0x7f120646;

        public static final int hiad_wifi_loaded_already_zh = 0x7f120647;

        public static final int hialphaindexerlistview_text_medium = 0x7f120648;

        public static final int hialphaindexerlistview_text_regular = 0x7f120649;

        public static final int hianalytics_base_pref = 0x7f12064a;

        public static final int hicall_add_device_note = 0x7f120659;

        public static final int hicall_add_public_name_dialog_subtitle = 0x7f12065a;

        public static final int hicall_add_public_name_dialog_title = 0x7f12065b;

        public static final int hicall_bind_numbers_reach_limit = 0x7f120667;

        public static final int hicall_bindnumber_input_count_limit_error = 0x7f12066f;

        public static final int hicall_bindnumber_input_count_timeout = 0x7f120670;

        public static final int hicall_call_log_device = 0x7f120676;

        public static final int hicall_call_log_markinfo = 0x7f120677;

        public static final int hicall_calllog_video = 0x7f12067a;

        public static final int hicall_calllog_voice = 0x7f12067b;

        public static final int hicall_cancel = 0x7f12067c;

        public static final int hicall_contacts = 0x7f120686;

        public static final int hicall_cross_border_calls_agree = 0x7f12068b;

        public static final int hicall_cross_border_calls_disagree = 0x7f12068c;

        public static final int hicall_cross_border_calls_text = 0x7f12068d;

        public static final int hicall_cross_border_calls_title = 0x7f12068e;

        public static final int hicall_device_my_child_watch = 0x7f12069c;

        public static final int hicall_device_my_huawei_robot = 0x7f12069d;

        public static final int hicall_device_my_pad = 0x7f12069f;

        public static final int hicall_device_my_pc = 0x7f1206a0;

        public static final int hicall_device_my_phone = 0x7f1206a1;

        public static final int hicall_device_my_smart_connected_device = 0x7f1206a3;

        public static final int hicall_device_my_speaker = 0x7f1206a5;

        public static final int hicall_device_my_study_vision = 0x7f1206a6;

        public static final int hicall_device_my_tv = 0x7f1206a7;

        public static final int hicall_device_my_watch = 0x7f1206a8;

        public static final int hicall_device_name_study_vision = 0x7f1206a9;

        public static final int hicall_device_not_login_cannot_edit_public_name = 0x7f1206aa;

        public static final int hicall_device_type_child_watch = 0x7f1206ac;

        public static final int hicall_device_type_huawei_robot = 0x7f1206ad;

        public static final int hicall_device_type_other_device = 0x7f1206ae;

        public static final int hicall_device_type_other_smart_connected_device = 0x7f1206af;

        public static final int hicall_device_type_pad = 0x7f1206b0;

        public static final int hicall_device_type_pc = 0x7f1206b1;

        public static final int hicall_device_type_phone = 0x7f1206b2;

        public static final int hicall_device_type_speaker = 0x7f1206b5;

        public static final int hicall_device_type_tv = 0x7f1206b6;

        public static final int hicall_dialog_chat_other_device_record = 0x7f1206bc;

        public static final int hicall_dialog_disable_meetime_text = 0x7f1206c1;

        public static final int hicall_dialog_global_calls_text = 0x7f1206c3;

        public static final int hicall_dialog_global_calls_text2 = 0x7f1206c4;

        public static final int hicall_dialog_incoming_call_reminder_agree = 0x7f1206c5;

        public static final int hicall_dialog_incoming_call_reminder_body = 0x7f1206c6;

        public static final int hicall_dialog_incoming_call_reminder_disagree = 0x7f1206c7;

        public static final int hicall_dialog_incoming_call_reminder_text = 0x7f1206c9;

        public static final int hicall_dialog_incoming_call_reminder_text2 = 0x7f1206ca;

        public static final int hicall_dialog_incoming_call_reminder_title = 0x7f1206cb;

        public static final int hicall_dialog_new_message_notice_enable = 0x7f1206cc;

        public static final int hicall_dialog_new_message_notice_msg = 0x7f1206cd;

        public static final int hicall_dialog_new_message_notice_title = 0x7f1206ce;

        public static final int hicall_dialog_other_device_relate_server_data = 0x7f1206d1;

        public static final int hicall_dialog_service_upgrade_notice_content = 0x7f1206d4;

        public static final int hicall_dialog_service_upgrade_notice_title = 0x7f1206d5;

        public static final int hicall_enter_setting = com.huawei.meetime.R.string.hicall_enter_setting;

        public static final int hicall_europe_privacy_tail = 0x7f1206f3;

        public static final int hicall_europe_protocol_tail = 0x7f120703;

        public static final int hicall_get_smscode_reach_limit = 0x7f12070b;

        public static final int hicall_info_add_avatar = 0x7f120715;

        public static final int hicall_learning_tv_guide_tip = 0x7f120716;

        public static final int hicall_meetime_location_service = 0x7f12071d;

        /**
         * This is a separate entry from hiim_message_board (0x7f12086d). Swapping them changes which
         * text appears.
         */
        public static final int hicall_message_board = 0x7f120720;

        public static final int hicall_message_content_description = 0x7f120721;

        public static final int hicall_misscalllog_video = 0x7f120723;

        public static final int hicall_more = 0x7f120724;

        public static final int hicall_my_dialable_device = 0x7f120729;

        public static final int hicall_not_register = 0x7f12072d;

        public static final int hicall_online_search = 0x7f120738;

        public static final int hicall_online_search_empty = 0x7f120739;

        public static final int hicall_online_search_hint = 0x7f12073a;

        public static final int hicall_online_searching = 0x7f12073b;

        public static final int hicall_pad_guide_tip = 0x7f120750;

        public static final int hicall_pc_guide_tip = 0x7f120751;

        public static final int hicall_permission_call_log = 0x7f120752;

        public static final int hicall_permission_camera = 0x7f120754;

        public static final int hicall_permission_contacts = 0x7f120757;

        public static final int hicall_permission_content = 0x7f120759;

        public static final int hicall_permission_description = 0x7f12075b;

        public static final int hicall_permission_device = 0x7f12075c;

        public static final int hicall_permission_location_info_nomessage_desc = 0x7f12075f;

        public static final int hicall_permission_microphone = 0x7f120760;

        public static final int hicall_permission_storage = 0x7f120765;

        public static final int hicall_phone_guide_tip = 0x7f12076c;

        public static final int hicall_pipl_content = 0x7f12076d;

        public static final int hicall_pipl_content_privacy = 0x7f120772;

        public static final int hicall_pipl_content_privacy_update = 0x7f120773;

        public static final int hicall_pipl_content_privacy_update_ads = 0x7f120774;

        public static final int hicall_press_device_note = 0x7f12077c;

        public static final int hicall_privacy_and_protocol = 0x7f12077e;

        public static final int hicall_privacy_change_notification = 0x7f12077f;

        public static final int hicall_privacy_change_notification_text = 0x7f120780;

        public static final int hicall_privacy_share_screen = 0x7f120781;

        /**
         * A field name must match its resource name exactly. The spelling "protocal" here and in the
         * hicall_protocal_ fields below stays as written, and renaming one breaks every reference to
         * it.
         */
        public static final int hicall_protocal_cancel_failed = 0x7f120786;

        public static final int hicall_protocal_change_notification_text2 = 0x7f120789;

        public static final int hicall_protocal_change_notification_text3 = 0x7f12078a;

        public static final int hicall_protocal_text_agree = 0x7f12078b;

        public static final int hicall_protocal_text_china_message = 0x7f12078c;

        public static final int hicall_protocal_text_china_message_popup = 0x7f12078d;

        public static final int hicall_protocal_text_china_nomessage = 0x7f12078e;

        public static final int hicall_protocal_text_china_nomessage_popup = 0x7f12078f;

        public static final int hicall_protocal_text_enable = 0x7f120790;

        public static final int hicall_protocal_text_normal = 0x7f120791;

        public static final int hicall_protocal_text_normal_china = 0x7f120792;

        public static final int hicall_public_name = 0x7f120794;

        public static final int hicall_public_name_not_set = 0x7f120795;

        public static final int hicall_recommend_call_log_permission_content = 0x7f120797;

        public static final int hicall_recommend_call_log_permission_title = 0x7f120798;

        public static final int hicall_request_contact_sync = 0x7f1207a6;

        public static final int hicall_search = 0x7f1207ad;

        public static final int hicall_service_and_privacy = 0x7f1207ae;

        public static final int hicall_service_and_privacy_tibetan = 0x7f1207af;

        public static final int hicall_setting_visible = 0x7f1207b3;

        public static final int hicall_smart_screen = 0x7f1207da;

        public static final int hicall_sms_input_error = 0x7f1207db;

        public static final int hicall_speaker_guide_update_name = 0x7f1207dc;

        public static final int hicall_tips_network_not_connected = 0x7f1207ec;

        public static final int hicall_tips_new_message_notice_no_thanks = 0x7f1207ed;

        public static final int hicall_tips_silent_notice_disable = 0x7f1207ee;

        public static final int hicall_tips_silent_notice_msg = 0x7f1207ef;

        public static final int hicall_tips_silent_notice_no_more_reminders = 0x7f1207f0;

        public static final int hicall_tips_silent_notice_title = 0x7f1207f1;

        /**
         * The capital M is part of the resource name. Field names are case-sensitive, so a reference
         * spelled hicall_try_use_meetime won't resolve.
         */
        public static final int hicall_try_use_Meetime = 0x7f1207f8;

        public static final int hicall_tv_guide_tip = 0x7f1207f9;

        public static final int hicall_unbind = 0x7f1207fa;

        public static final int hicall_unbind_button = 0x7f1207fb;

        /**
         * "devcie" is the resource name as it stands. The next field spells it "device", so the two
         * names differ by more than the dialog part.
         */
        public static final int hicall_unbind_devcie_dialog_message = 0x7f1207fc;

        public static final int hicall_unbind_device_dialog_title = 0x7f1207fd;

        public static final int hicall_unbinding = 0x7f1207fe;

        public static final int hicall_update_user_hint = 0x7f1207ff;

        public static final int hicall_usage_data_analysis_dialog_text2 = 0x7f120803;

        public static final int hicall_user_info_birthday = 0x7f120807;

        public static final int hicall_user_info_characters_num_limit = 0x7f120808;

        public static final int hicall_user_info_done = 0x7f120809;

        public static final int hicall_user_info_filling_info = 0x7f12080a;

        public static final int hicall_user_info_forbidden = 0x7f12080b;

        public static final int hicall_user_info_gender = 0x7f12080c;

        public static final int hicall_user_info_gender_female = 0x7f12080d;

        public static final int hicall_user_info_gender_male = 0x7f12080e;

        public static final int hicall_user_info_input_nickname = 0x7f12080f;

        public static final int hicall_user_info_invalid_date = 0x7f120810;

        public static final int hicall_user_info_nickname = 0x7f120811;

        public static final int hicall_user_info_nickname_hint = 0x7f120812;

        public static final int hicall_user_info_nickname_limit = 0x7f120813;

        public static final int hicall_user_info_numeric_characters_limit = 0x7f120814;

        public static final int hicall_user_info_personal = 0x7f120815;

        public static final int hicall_user_info_real_head = 0x7f120816;

        public static final int hicall_user_info_real_head_available = 0x7f120817;

        public static final int hicall_user_info_real_head_unavailable = 0x7f120818;

        public static final int hicall_user_info_select_default_avatar = 0x7f120819;

        public static final int hicall_user_info_select_from_gallery = 0x7f12081a;

        public static final int hicall_user_info_skip = 0x7f12081b;

        public static final int hicall_user_info_special_and_numeric_characters = 0x7f12081c;

        public static final int hicall_user_protocol = 0x7f120821;

        public static final int hicall_video_call = 0x7f120828;

        public static final int hicall_video_callback = 0x7f12082b;

        public static final int hicall_video_content_description = 0x7f12082d;

        public static final int hicall_voice_callback = 0x7f120831;

        public static final int hicall_voice_content_description = 0x7f120832;

        public static final int hicall_watch_guide_tip = 0x7f120833;

        public static final int hicar_unable_start_call_message = 0x7f120835;

        public static final int hicontact_config_import_contact_tip = 0x7f120836;

        public static final int hicontact_contact_detail_shield = 0x7f120837;

        public static final int hicontact_contact_detail_unshield = 0x7f120838;

        public static final int hicontact_contact_multiple_accounts_not_shielded_number = 0x7f120839;

        public static final int hicontact_default_number = 0x7f12083a;

        public static final int hicontact_delete_friend_accepted = 0x7f12083b;

        public static final int hicontact_detail_current_account = 0x7f12083c;

        public static final int hicontact_detail_device_name_voicebox = 0x7f12083d;

        public static final int hicontact_detail_nick_name = 0x7f12083e;

        public static final int hicontact_detail_shield = 0x7f12083f;

        public static final int hicontact_detail_shield_discovery_tips = 0x7f120840;

        public static final int hicontact_detail_shield_message_tips = 0x7f120841;

        public static final int hicontact_detail_shield_multi_account_discovery_tips = 0x7f120842;

        public static final int hicontact_detail_shield_multi_account_message_tips = 0x7f120843;

        public static final int hicontact_detail_shield_multi_account_not_message_tips = 0x7f120844;

        public static final int hicontact_detail_shield_not_message_tips = 0x7f120845;

        public static final int hicontact_detail_shield_now_tips = 0x7f120846;

        public static final int hicontact_device_detail_dialog_enable_meetime_hint = 0x7f120847;

        public static final int hicontact_device_detail_dialog_other_device = 0x7f120848;

        public static final int hicontact_export_local_contact_done = 0x7f120849;

        public static final int hicontact_import_local_contact = 0x7f12084a;

        public static final int hicontact_import_local_contact_dialog_positive = 0x7f12084c;

        public static final int hicontact_import_local_contact_done = 0x7f12084d;

        public static final int hicontact_import_or_export_repeats_tip = 0x7f12084e;

        public static final int hicontact_list_new_contact_title = 0x7f12084f;

        public static final int hicontact_merge_contact = 0x7f120850;

        public static final int hicontact_merge_contact_message = 0x7f120851;

        public static final int hicontact_new_contact_accepted = 0x7f120852;

        public static final int hicontact_save_contact_tip = 0x7f120853;

        public static final int hicontact_see_all_accepted = 0x7f120854;

        public static final int hicontact_see_more_accepted = 0x7f120855;

        public static final int hicontact_setting_blocked_list = 0x7f120856;

        public static final int hicontact_setting_blocked_list_join_tips = 0x7f120857;

        public static final int hicontact_setting_blocked_list_join_tips2 = 0x7f120858;

        public static final int hicontact_setting_blocked_list_join_tips3 = 0x7f120859;

        public static final int hicontact_setting_blocked_list_no_data_tips = 0x7f12085a;

        public static final int hicontact_setting_service_fault = 0x7f120862;

        public static final int hicontact_setting_shielded_number_top_limit = 0x7f120863;

        public static final int hicontact_unblocked_shield_discovery_tips = 0x7f120864;

        public static final int hicontact_unblocked_shield_message_tips = 0x7f120865;

        public static final int hicontact_unblocked_shield_not_message_tips = 0x7f120866;

        public static final int hicontact_unblocked_shield_now_tips = 0x7f120867;

        public static final int hicontacts_tab_calls = 0x7f120868;

        public static final int hicontacts_tab_contacts = 0x7f120869;

        public static final int hide = 0x7f12086a;

        public static final int hide_bottom_view_on_scroll_behavior = 0x7f12086b;

        public static final int hiim_date_format_today = 0x7f12086c;

        /**
         * This is a separate entry from hicall_message_board (0x7f120720). The two ids point to
         * different texts.
         */
        public static final int hiim_message_board = 0x7f12086d;

        public static final int hiim_time_format_just_now = 0x7f12086e;

        public static final int hiim_time_format_yesterday = 0x7f12086f;

        public static final int weldefen_device_offline = 0x7f120870;

        /**
         * The "hillcall" prefix is part of the name. References must use it as written, not the
         * hicall_ prefix of the neighbouring fields.
         */
        public static final int hillcall_user_info_special_characters_limit = 0x7f120871;

        public static final int hint_more_options = 0x7f120883;

        public static final int hisearch_bar_query_hint = 0x7f120889;

        public static final int hisearch_call_other = 0x7f12088a;

        public static final int hisearch_call_video_content_description = 0x7f12088b;

        public static final int hisearch_call_voice_content_description = 0x7f12088c;

        /**
         * "cancle" is the resource name as it stands. A reference spelled hisearch_cancel won't
         * resolve to this id.
         */
        public static final int hisearch_cancle = 0x7f12088d;

        public static final int hisearch_category_contact = 0x7f12088e;

        /** hisearch string start */
        public static final int hisearch_category_exit = 0x7f12088f;

        /**
         * From here on, the ids rise in the same order as the names sort by character code. The
         * entries run 0x88f, 0x890, 0x891 and so on, so you can check any field's value against its
         * neighbours. A value that breaks this rising order does not fit the table these fields were
         * built from.
         */
        public static final int hisearch_category_title = 0x7f120890;

        public static final int hisearch_clear = 0x7f120891;

        public static final int hisearch_contact_hint = 0x7f120892;

        public static final int hisearch_contatct_with_call = 0x7f120893;

        public static final int hisearch_contatct_with_hi_dsca = 0x7f120894;

        public static final int hisearch_find_no_result = 0x7f120895;

        public static final int hisearch_globalsearch_online = 0x7f120896;

        public static final int hisearch_loading = 0x7f120897;

        public static final int hisearch_message_hint = 0x7f120898;

        public static final int hisearch_message_more_default = 0x7f120899;

        public static final int hisearch_message_title = 0x7f12089a;

        public static final int hisearch_more = 0x7f12089b;

        public static final int hisearch_nonetwork = 0x7f12089c;

        public static final int hisearch_search_history = 0x7f12089d;

        public static final int hisearch_setting_net = 0x7f12089e;

        public static final int hisearch_thread_hint = 0x7f12089f;

        public static final int hisearch_thread_title = 0x7f1208a0;

        public static final int hisearch_use_hicall_connect = 0x7f1208a1;

        public static final int hisearch_use_normal_call_connect = 0x7f1208a2;

        /**
         * This is the last hisearch entry, at 0x7f1208a3. No field in this class uses 0x7f1208a4, so
         * the hms group begins at 0x7f1208a5, not directly after this one.
         */
        public static final int hisearch_use_strange_call_connect = 0x7f1208a3;

        /** hms string start */
        public static final int hms_apk_not_installed_hints = 0x7f1208a5;

        public static final int hms_bindfaildlg_message = 0x7f1208a6;

        public static final int hms_bindfaildlg_title = 0x7f1208a7;

        public static final int hms_confirm = 0x7f1208a8;

        public static final int hms_is_spoof = 0x7f1208a9;

        public static final int hms_push_channel = 0x7f1208aa;

        public static final int hms_spoof_hints = 0x7f1208ab;

        public static final int horse = 0x7f1208ac;

        public static final int hs_other_notification_channel_name = 0x7f1208ad;

        public static final int hu_setting_operation_failed_warning = 0x7f1208ae;

        /**
         * No field here holds 0x7f1208af. The entry before this one ends at 0x7f1208ae, and this one
         * is 0x7f1208b0.
         */
        public static final int huawei_link_pref = 0x7f1208b0;

        public static final int huawei_mycenter_pkg_signs = 0x7f1208b1;

        /**
         * Five values, 0x7f1208b2 through 0x7f1208b6, lie between huawei_mycenter_pkg_signs and this
         * entry, and no field in this class uses them.
         */
        public static final int huaweiid_base_scope = 0x7f1208b7;

        public static final int huaweiid_country_scope = 0x7f1208b8;

        /** hw string start */
        public static final int hw_appbar_scrolling_view_behavior = 0x7f1208b9;

        public static final int hw_grantpermission_dlg_set = 0x7f1208ba;

        public static final int hwadvancednumberpicker_increment_scroll_action = 0x7f1208bb;

        public static final int hwadvancednumberpicker_increment_scroll_mode = 0x7f1208bc;

        public static final int hwalphaindexerlistview_label = 0x7f1208bd;

        public static final int hwalphaindexerlistview_text_medium = 0x7f1208be;

        public static final int hwalphaindexerlistview_text_regular = 0x7f1208bf;

        public static final int hwbottomnavigationview_access_ability_message_text = 0x7f1208c0;

        public static final int hwedittext_font_family = 0x7f1208c1;

        public static final int hwid_huawei_login_button_text = 0x7f1208c2;

        /**
         * The digit at the end of each hwnumberpicker_change name matches its place in the run. change
         * n equals 0x7f1208c2 + n, so change1 is 0x7f1208c3 and change6 is 0x7f1208c8.
         */
        public static final int hwnumberpicker_change1 = 0x7f1208c3;

        public static final int hwnumberpicker_change2 = 0x7f1208c4;

        public static final int hwnumberpicker_change3 = 0x7f1208c5;

        public static final int hwnumberpicker_change4 = 0x7f1208c6;

        public static final int hwnumberpicker_change5 = 0x7f1208c7;

        public static final int hwnumberpicker_change6 = 0x7f1208c8;

        /**
         * capital_off comes before capital_on because "f" sorts before "n". That is why the off id,
         * 0x7f1208c9, is one lower than the on id.
         */
        public static final int hwswitch_capital_off = 0x7f1208c9;

        public static final int hwswitch_capital_on = 0x7f1208ca;

        public static final int hwvoip_service_sha256_info_emui10 = 0x7f1208cb;

        public static final int hwvoip_service_sha256_info_emui11 = 0x7f1208cc;

        public static final int hwvoip_service_sha256_info_honor = 0x7f1208cd;

        public static final int ic_im_location_dialog_back = 0x7f1208ce;

        public static final int ic_im_location_move_to_my_position = 0x7f1208cf;

        public static final int ic_im_location_sure_send = 0x7f1208d0;

        /**
         * The nine private-group password entries take nine consecutive ids. The digit in each name
         * equals the last hex digit of its id: password1_vr is 0x7f1208d1 and password9_earsphone is
         * 0x7f1208d9. Renumbering one of them without the others breaks this match.
         */
        public static final int ic_im_privategroup_password1_vr = 0x7f1208d1;

        public static final int ic_im_privategroup_password2_pad = 0x7f1208d2;

        public static final int ic_im_privategroup_password3_pc = 0x7f1208d3;

        public static final int ic_im_privategroup_password4_tv = 0x7f1208d4;

        public static final int ic_im_privategroup_password5_phone = 0x7f1208d5;

        public static final int ic_im_privategroup_password6_watch = 0x7f1208d6;

        public static final int ic_im_privategroup_password7_speakers = 0x7f1208d7;

        public static final int ic_im_privategroup_password8_hicar = 0x7f1208d8;

        public static final int ic_im_privategroup_password9_earsphone = 0x7f1208d9;

        /**
         * The "ic_im" names come before "icon" because "_" (0x5F) sorts before "o" (0x6F).
         */
        public static final int icon_content_description = 0x7f1208da;

        /**
         * The capital "L" (0x4C) sorts before "_" (0x5F), so this field comes ahead of every im_ name.
         * No field uses 0x7f1208db, which lies between icon_content_description at 0x7f1208da and this
         * entry at 0x7f1208dc.
         */
        public static final int imLabelsGroup = 0x7f1208dc;

        public static final int im_beidou_account_setting_buy = 0x7f1208dd;

        public static final int im_beidou_account_setting_contacts = 0x7f1208de;

        public static final int im_beidou_account_setting_diable_contacts_notice = 0x7f1208df;

        public static final int im_beidou_account_setting_diable_contacts_notice_receive = 0x7f1208e0;

        public static final int im_beidou_account_setting_diable_location_notice = 0x7f1208e1;

        public static final int im_beidou_account_setting_faq = 0x7f1208e2;

        public static final int im_beidou_account_setting_guide = 0x7f1208e3;

        public static final int im_beidou_account_setting_location = 0x7f1208e4;

        public static final int im_beidou_account_setting_microphone = 0x7f1208e5;

        public static final int im_beidou_account_setting_more = 0x7f1208e6;

        public static final int im_beidou_account_setting_mute_notice = 0x7f1208e7;

        public static final int im_beidou_account_setting_private_permissions = 0x7f1208e8;

        public static final int im_beidou_account_setting_quota = 0x7f1208e9;

        public static final int im_beidou_account_setting_receive_msg = 0x7f1208ea;

        public static final int im_beidou_account_setting_reject_msg_notice = 0x7f1208eb;

        public static final int im_beidou_account_setting_stop_notice = 0x7f1208ec;

        public static final int im_beidou_account_setting_storage = 0x7f1208ed;

        /**
         * The im_chat group begins right after the last im_beidou entry, at 0x7f1208ed. From here to
         * the end, each initialized field again sits one above the field before it.
         */
        public static final int im_chat_atomic_is_not_supported = 0x7f1208ee;

        public static final int im_chat_audio_emoji = 0x7f1208ef;

        public static final int im_chat_audio_play_change_to_earpiece = 0x7f1208f0;

        public static final int im_chat_audio_play_change_to_speakerphone = 0x7f1208f1;

        public static final int im_chat_audio_playing_valume_low = 0x7f1208f2;

        public static final int im_chat_audio_playing_with_bluetooth = 0x7f1208f3;

        public static final int im_chat_audio_playing_with_earpiece = 0x7f1208f4;

        public static final int im_chat_big_file_before_connection_network_error = 0x7f1208f5;

        public static final int im_chat_big_file_cancel_p2p_receive = 0x7f1208f6;

        public static final int im_chat_big_file_cancel_send = 0x7f1208f7;

        public static final int im_chat_big_file_check = 0x7f1208f8;

        public static final int im_chat_big_file_connected_receive_message = 0x7f1208f9;

        public static final int im_chat_big_file_connected_send_message = 0x7f1208fa;

        public static final int im_chat_big_file_connecting_message = 0x7f1208fb;

        public static final int im_chat_big_file_dlg_message = 0x7f1208fc;

        public static final int im_chat_big_file_dlg_message_multiple_files = 0x7f1208fd;

        public static final int im_chat_big_file_dlg_positive = 0x7f1208fe;

        public static final int im_chat_big_file_dlg_title = 0x7f1208ff;

        public static final int im_chat_big_file_error_supp_service_unknown = 0x7f120900;

        public static final int im_chat_big_file_group_file_tips = 0x7f120901;

        public static final int im_chat_big_file_group_media_tips = 0x7f120902;

        public static final int im_chat_big_file_know = 0x7f120903;

        public static final int im_chat_big_file_local_resend = 0x7f120904;

        public static final int im_chat_big_file_local_unsupport_p2p = 0x7f120905;

        public static final int im_chat_big_file_mobile_network_receive = 0x7f120906;

        public static final int im_chat_big_file_mobile_network_send = 0x7f120907;

        public static final int im_chat_big_file_network_error_tips_content = 0x7f120908;

        public static final int im_chat_big_file_network_error_tips_title = 0x7f120909;

        public static final int im_chat_big_file_p2p_another_receive = 0x7f12090a;

        public static final int im_chat_big_file_p2p_has_cancelled = 0x7f12090b;

        public static final int im_chat_big_file_p2p_occupation = 0x7f12090c;

        public static final int im_chat_big_file_p2p_receiving = 0x7f12090d;

        public static final int im_chat_big_file_p2p_send_fail = 0x7f12090e;

        public static final int im_chat_big_file_p2p_sending = 0x7f12090f;

        public static final int im_chat_big_file_p2p_transfer_cancel = 0x7f120910;

        public static final int im_chat_big_file_p2p_transfer_peer_reject = 0x7f120911;

        public static final int im_chat_big_file_paused = 0x7f120912;

        public static final int im_chat_big_file_peer_unsupport_p2p = 0x7f120913;

        public static final int im_chat_big_file_receive_invite_timeout = 0x7f120914;

        public static final int im_chat_big_file_receive_message = 0x7f120915;

        public static final int im_chat_big_file_receive_network_error = 0x7f120916;

        public static final int im_chat_big_file_resend_invite = 0x7f120917;

        public static final int im_chat_big_file_reveive_network_error_tips = 0x7f120918;

        public static final int im_chat_big_file_risk_control_message = 0x7f120919;

        public static final int im_chat_big_file_send_error_supp_service_unknown = 0x7f12091a;

        public static final int im_chat_big_file_send_invite_timeout = 0x7f12091b;

        public static final int im_chat_big_file_send_lost_error = 0x7f12091c;

        public static final int im_chat_big_file_send_message = 0x7f12091d;

        public static final int im_chat_big_file_send_network_error = 0x7f12091e;

        public static final int im_chat_big_file_send_network_error_tips = 0x7f12091f;

        public static final int im_chat_big_file_stealth_tips = 0x7f120920;

        public static final int im_chat_big_file_storage_space_tips = 0x7f120921;

        public static final int im_chat_big_file_storage_space_tips_desc = 0x7f120922;

        public static final int im_chat_big_file_sure_send = 0x7f120923;

        public static final int im_chat_big_file_traansport_receive_fail = 0x7f120924;

        public static final int im_chat_big_file_transmitting_network_error = 0x7f120925;

        public static final int im_chat_big_file_transport_receive_success_description = 0x7f120926;

        public static final int im_chat_big_file_transport_receive_success_positive = 0x7f120927;

        public static final int im_chat_big_file_transport_send_fail = 0x7f120928;

        public static final int im_chat_big_file_transport_send_fail_positive = 0x7f120929;

        public static final int im_chat_big_file_transport_send_fail_save_hidrive = 0x7f12092a;

        public static final int im_chat_big_file_transport_send_success = 0x7f12092b;

        public static final int im_chat_big_file_wait_receive_message = 0x7f12092c;

        public static final int im_chat_big_file_wait_receive_message_date = 0x7f12092d;

        public static final int im_chat_big_file_wait_receive_message_time = 0x7f12092e;

        public static final int im_chat_big_file_wait_receive_negative = 0x7f12092f;

        public static final int im_chat_big_file_wait_receive_network_dlg_message = 0x7f120930;

        public static final int im_chat_big_file_wait_receive_positive = 0x7f120931;

        public static final int im_chat_big_file_wait_send_message = 0x7f120932;

        public static final int im_chat_big_file_wait_send_message_date = 0x7f120933;

        public static final int im_chat_big_file_wait_send_message_time = 0x7f120934;

        public static final int im_chat_big_file_wait_send_network_dlg_message = 0x7f120935;

        public static final int im_chat_big_file_wait_wlan_receive_message = 0x7f120936;

        public static final int im_chat_big_file_wait_wlan_receive_message_date = 0x7f120937;

        public static final int im_chat_big_file_wait_wlan_receive_message_time = 0x7f120938;

        public static final int im_chat_big_file_wait_wlan_send_message = 0x7f120939;

        public static final int im_chat_big_file_wait_wlan_send_message_date = 0x7f12093a;

        public static final int im_chat_big_file_wait_wlan_send_message_time = 0x7f12093b;

        public static final int im_chat_burning_message = 0x7f12093c;

        public static final int im_chat_burning_receive_description = 0x7f12093d;

        public static final int im_chat_burning_send_description = 0x7f12093e;

        public static final int im_chat_contact_tips_add_to_blacklist = 0x7f12093f;

        public static final int im_chat_contact_tips_add_to_stranger_chat = 0x7f120940;

        public static final int im_chat_contact_tips_already_added = 0x7f120941;

        public static final int im_chat_contact_tips_chat_starts = 0x7f120942;

        public static final int im_chat_contact_tips_greeting_records = 0x7f120943;

        public static final int im_chat_contact_tips_not_a_contact = 0x7f120944;

        public static final int im_chat_deleting = 0x7f120945;

        public static final int im_chat_details = 0x7f120946;

        public static final int im_chat_device_chat_clean_message_record = 0x7f120947;

        public static final int im_chat_device_received_play_hint_request_tips = 0x7f120948;

        public static final int im_chat_enter_full_screen = 0x7f120949;

        public static final int im_chat_exit_envelope_message = 0x7f12094a;

        public static final int im_chat_exit_full_screen = 0x7f12094b;

        public static final int im_chat_file_preview_menu_item_find = 0x7f12094c;

        public static final int im_chat_file_preview_menu_item_save = 0x7f12094d;

        public static final int im_chat_file_preview_menu_item_send = 0x7f12094e;

        public static final int im_chat_file_preview_open_btn = 0x7f12094f;

        public static final int im_chat_file_preview_save_fail = 0x7f120950;

        public static final int im_chat_file_unsupport_zero_size = 0x7f120951;

        public static final int im_chat_floating_menu_add_sticker = 0x7f120952;

        public static final int im_chat_floating_menu_audio_play_earpiece = 0x7f120953;

        public static final int im_chat_floating_menu_audio_play_speakerphone = 0x7f120954;

        public static final int im_chat_floating_menu_cancel_selectall = 0x7f120955;

        public static final int im_chat_floating_menu_copy = 0x7f120956;

        public static final int im_chat_floating_menu_delete = 0x7f120957;

        public static final int im_chat_floating_menu_forward = 0x7f120958;

        public static final int im_chat_floating_menu_multiples = 0x7f120959;

        public static final int im_chat_floating_menu_reply = 0x7f12095a;

        public static final int im_chat_floating_menu_revoke = 0x7f12095b;

        public static final int im_chat_floating_menu_selectall = 0x7f12095c;

        public static final int im_chat_format_is_not_supported = 0x7f12095d;

        public static final int im_chat_forward_leave_hint = 0x7f12095e;

        public static final int im_chat_forward_leave_message_hint = 0x7f12095f;

        public static final int im_chat_forward_preview_mode_combine = 0x7f120960;

        /**
         * A name that is a prefix of another name sorts first. So combine is 0x7f120960 and combine_1
         * is one higher at 0x7f120961. The same holds for onebyone and onebyone_1 below.
         */
        public static final int im_chat_forward_preview_mode_combine_1 = 0x7f120961;

        public static final int im_chat_forward_preview_mode_onebyone = 0x7f120962;

        public static final int im_chat_forward_preview_mode_onebyone_1 = 0x7f120963;

        public static final int im_chat_forward_preview_title_record_default = 0x7f120964;

        public static final int im_chat_forward_preview_title_record_group = 0x7f120965;

        public static final int im_chat_forward_preview_title_record_self = 0x7f120966;

        public static final int im_chat_forward_preview_title_record_single = 0x7f120967;

        public static final int im_chat_forward_preview_to_more_title = 0x7f120968;

        public static final int im_chat_forward_preview_to_single_title = 0x7f120969;

        public static final int im_chat_forward_watch_txt_exceed = 0x7f12096a;

        public static final int im_chat_function_is_unavailable = 0x7f12096b;

        public static final int im_chat_group_invite_card_body = 0x7f12096c;

        public static final int im_chat_group_invite_card_body_noname = 0x7f12096d;

        public static final int im_chat_group_invite_card_title = 0x7f12096e;

        public static final int im_chat_group_invite_confirm_invalid_user_tips = 0x7f12096f;

        public static final int im_chat_group_invite_invalid = 0x7f120970;

        public static final int im_chat_group_invite_invitation_sent = 0x7f120971;

        public static final int im_chat_group_invite_join_with_caution = 0x7f120972;

        public static final int im_chat_group_invite_one_contact_in = 0x7f120973;

        public static final int im_chat_group_invite_received_invitation = 0x7f120974;

        public static final int im_chat_group_invite_strangers_confirm = 0x7f120975;

        public static final int im_chat_group_invite_strangers_recommend = 0x7f120976;

        public static final int im_chat_group_invite_thread_msg = 0x7f120977;

        public static final int im_chat_group_invite_thread_msg_noname = 0x7f120978;

        public static final int im_chat_group_invite_three_contacts_in = 0x7f120979;

        public static final int im_chat_group_invite_tips_user_invitation = 0x7f12097a;

        public static final int im_chat_group_invite_two_contacts_in = 0x7f12097b;

        public static final int im_chat_group_invitor_thread_msg = 0x7f12097c;

        public static final int im_chat_group_multi_party_presence = 0x7f12097d;

        public static final int im_chat_input_bar_menu_message = 0x7f12097e;

        public static final int im_chat_input_bar_sure_send = 0x7f12097f;

        public static final int im_chat_input_bar_text_message = 0x7f120980;

        public static final int im_chat_input_bar_voice_message = 0x7f120981;

        public static final int im_chat_item_messaging_folder = 0x7f120982;

        public static final int im_chat_item_messagings = 0x7f120983;

        public static final int im_chat_locate_origin_position = 0x7f120984;

        public static final int im_chat_locate_reply_message = 0x7f120985;

        public static final int im_chat_location_loading_title = 0x7f120986;

        public static final int im_chat_location_navigation = 0x7f120987;

        public static final int im_chat_location_not_turn_on = 0x7f120988;

        public static final int im_chat_location_set = 0x7f120989;

        public static final int im_chat_location_title = 0x7f12098a;

        public static final int im_chat_location_unknown_location = 0x7f12098b;

        public static final int im_chat_merge_forward_message_content_file = 0x7f12098c;

        public static final int im_chat_merge_forward_message_content_location = 0x7f12098d;

        public static final int im_chat_merge_forward_message_content_picture = 0x7f12098e;

        public static final int im_chat_merge_forward_message_content_record = 0x7f12098f;

        public static final int im_chat_merge_forward_message_content_video = 0x7f120990;

        public static final int im_chat_message_chat_content_type_file_size = 0x7f120991;

        public static final int im_chat_message_chat_gif_limit_size = 0x7f120992;

        public static final int im_chat_message_chat_video_cannot_exceed_time_and_size = 0x7f120993;

        public static final int im_chat_message_delete_content = 0x7f120994;

        public static final int im_chat_message_forward_select_chat_title = 0x7f120995;

        public static final int im_chat_message_forward_select_contacts_title = 0x7f120996;

        public static final int im_chat_message_forward_select_discovery_title = 0x7f120997;

        public static final int im_chat_message_forward_select_recent = 0x7f120998;

        public static final int im_chat_message_forward_select_story_title = 0x7f120999;

        public static final int im_chat_message_image_and_video_with_other_format_files = 0x7f12099a;

        public static final int im_chat_message_login_to_use = 0x7f12099b;

        public static final int im_chat_message_multiple_file_sharing = 0x7f12099c;

        public static final int im_chat_message_pinch_chat = 0x7f12099d;

        public static final int im_chat_message_pinch_chat_microphone_in_use = 0x7f12099e;

        public static final int im_chat_message_read = 0x7f12099f;

        public static final int im_chat_message_record_bubble_tips = 0x7f1209a0;

        public static final int im_chat_message_sent = 0x7f1209a1;

        public static final int im_chat_message_set_contact_in_velritra = 0x7f1209a2;

        public static final int im_chat_messages_forward_tips = 0x7f1209a3;

        public static final int im_chat_messages_item_text_copied = 0x7f1209a4;

        public static final int im_chat_messages_item_tips_content = 0x7f1209a5;

        public static final int im_chat_messages_item_tips_risk = 0x7f1209a6;

        public static final int im_chat_msg_forward_send = 0x7f1209a7;

        public static final int im_chat_multi_files_not_supported = 0x7f1209a8;

        public static final int im_chat_no_message = 0x7f1209a9;

        public static final int im_chat_not_support_local_play = 0x7f1209aa;

        public static final int im_chat_number_change_send_cancel = 0x7f1209ab;

        public static final int im_chat_number_change_send_ok = 0x7f1209ac;

        public static final int im_chat_number_change_send_title = 0x7f1209ad;

        public static final int im_chat_number_change_tip = 0x7f1209ae;

        public static final int im_chat_number_change_tip_add = 0x7f1209af;

        public static final int im_chat_number_change_tip_change = 0x7f1209b0;

        public static final int im_chat_number_not_supported_tip = 0x7f1209b1;

        public static final int im_chat_number_status_failed = 0x7f1209b2;

        public static final int im_chat_on_a_call = 0x7f1209b3;

        public static final int im_chat_pick_preview_to_more_title = 0x7f1209b4;

        public static final int im_chat_pick_preview_to_single_title = 0x7f1209b5;

        public static final int im_chat_profile_photo = 0x7f1209b6;

        public static final int im_chat_reply_message_deleted = 0x7f1209b7;

        public static final int im_chat_reply_message_revoked = 0x7f1209b8;

        public static final int im_chat_resend_message = 0x7f1209b9;

        public static final int im_chat_search_dateutil_this_month = 0x7f1209ba;

        public static final int im_chat_search_dateutil_this_week = 0x7f1209bb;

        public static final int im_chat_search_dateutil_today = 0x7f1209bc;

        public static final int im_chat_search_file_search = 0x7f1209bd;

        public static final int im_chat_search_files_no_files = 0x7f1209be;

        public static final int im_chat_search_home_image_video = 0x7f1209bf;

        public static final int im_chat_search_location = 0x7f1209c0;

        public static final int im_chat_search_quick_search_message = 0x7f1209c1;

        public static final int im_chat_send_command = 0x7f1209c2;

        public static final int im_chat_send_command_hint = 0x7f1209c3;

        public static final int im_chat_send_message = 0x7f1209c4;

        public static final int im_chat_send_model_switch = 0x7f1209c5;

        public static final int im_chat_setting_mute_notification = 0x7f1209c6;

        public static final int im_chat_setting_search_history = 0x7f1209c7;

        public static final int im_chat_setting_sticky_on_top = 0x7f1209c8;

        public static final int im_chat_smc_audio_loss = 0x7f1209c9;

        public static final int im_chat_smc_audio_risk_machine2 = com.huawei.meetime.R.string.im_chat_smc_audio_risk_machine2;

        public static final int im_chat_smc_audio_risk_manual = com.huawei.meetime.R.string.im_chat_smc_audio_risk_manual;

        public static final int im_chat_smc_img_loss = 0x7f1209cc;

        public static final int im_chat_smc_img_risk_machine2 = com.huawei.meetime.R.string.im_chat_smc_img_risk_machine2;

        public static final int im_chat_smc_img_risk_manual = com.huawei.meetime.R.string.im_chat_smc_img_risk_manual;

        public static final int im_chat_smc_msg_details2 = 0x7f1209cf;

        public static final int im_chat_smc_msg_notice_title = 0x7f1209d0;

        public static final int im_chat_smc_msg_strong_notice_title = 0x7f1209d1;

        public static final int im_chat_smc_txt_risk_machine = com.huawei.meetime.R.string.im_chat_smc_txt_risk_machine;

        public static final int im_chat_smc_txt_risk_manual = com.huawei.meetime.R.string.im_chat_smc_txt_risk_manual;

        public static final int im_chat_stealth_info = 0x7f1209d4;

        /**
         * This is the highest id in the class, 0x7f1209d5, which is entry 2517. Together with the
         * first field, entry 2191 (0x088f), it bounds every value this class gives out.
         */
        public static final int im_chat_story_comment_view_deleted = 0x7f1209d5;

        /**
         * Fields given a literal value are constant variables, so javac copies the number into every
         * class that reads them. Changing one here without recompiling those classes leaves them using
         * the old number. Each value must also match its entry in the app's compiled resource table.
         * Otherwise Resources.getString returns a different string or throws
         * Resources.NotFoundException.
         */
        public static final int im_message_smc_satellite_receipt=0x7f120b47;
        public static final int im_message_smc_satellite_receipt_tips=0x7f120b48;
        public static final int im_message_smc_satellite_send_msg_tips=0x7f120b49;
        public static final int im_message_smc_select_quick_msg_send = com.huawei.meetime.R.string.im_message_smc_select_quick_msg_send;
        public static final int im_message_smc_select_to_send=0x7f120b4b;
        public static final int im_message_smc_send_fail=0x7f120b4c;
        public static final int im_message_smc_send_fail_system_maintenance=0x7f120b4d;
        public static final int im_message_smc_send_status=0x7f120b4e;
        public static final int im_message_smc_send_succeed=0x7f120b4f;
        public static final int im_message_smc_send_to_contact=0x7f120b50;
        public static final int im_message_smc_sending=0x7f120b51;
        public static final int im_message_smc_sent=0x7f120b52;
        /**
         * sent_no_receipt and sent_receipt are two ids, so code showing the sent state must choose
         * between them. Neither is derived from im_message_smc_sent.
         */
        public static final int im_message_smc_sent_no_receipt=0x7f120b53;
        public static final int im_message_smc_sent_receipt=0x7f120b54;
        public static final int im_message_smc_sent_to=0x7f120b55;
        public static final int im_message_smc_shake = com.huawei.meetime.R.string.im_message_smc_shake;
        public static final int im_message_smc_shake_fail = com.huawei.meetime.R.string.im_message_smc_shake_fail;
        public static final int im_message_smc_south_facing=0x7f120b58;
        public static final int im_message_smc_south_latitude=0x7f120b59;
        public static final int im_message_smc_storage_permission = com.huawei.meetime.R.string.im_message_smc_storage_permission;
        public static final int im_message_smc_suggestion=0x7f120b5b;
        public static final int im_message_smc_too_low_battery_level=0x7f120b5c;
        public static final int im_message_smc_trajectory_map=0x7f120b5d;
        public static final int im_message_smc_trajectory_map_continue_prompt=0x7f120b5e;
        public static final int im_message_smc_update_version = com.huawei.meetime.R.string.im_message_smc_update_version;
        public static final int im_message_smc_update_version_tip = com.huawei.meetime.R.string.im_message_smc_update_version_tip;
        public static final int im_message_smc_west_longitude=0x7f120b61;
        public static final int im_message_smc_zero_remaining_quota_tip = com.huawei.meetime.R.string.im_message_smc_zero_remaining_quota_tip;
        public static final int im_message_stranger_barred_send_messages=0x7f120b63;
        public static final int im_message_stranger_message_disturbing_risk=0x7f120b64;
        public static final int im_message_stranger_message_me=0x7f120b65;
        public static final int im_message_stranger_message_read_all=0x7f120b66;
        public static final int im_message_stranger_message_save_as_contacts=0x7f120b67;
        public static final int im_message_stranger_message_stringcat=0x7f120b68;
        public static final int im_message_stranger_message_title=0x7f120b69;
        public static final int im_message_stranger_message_to_do=0x7f120b6a;
        public static final int im_message_stranger_switch_guidance=0x7f120b6b;
        public static final int im_message_support_discovery_unshield_text=0x7f120b6c;
        public static final int im_message_telephone=0x7f120b6d;
        public static final int im_message_thread_delete_all=0x7f120b6e;
        public static final int im_message_thread_list_item_dialog_content=0x7f120b6f;
        public static final int im_message_thread_list_item_dialog_negative=0x7f120b70;
        public static final int im_message_thread_list_item_dialog_positive=0x7f120b71;
        public static final int im_message_thread_list_no_threads=0x7f120b72;
        public static final int im_message_thread_sub_entry_device_title=0x7f120b73;
        /**
         * The him, she and ta forms of this tip are three separate ids. A caller showing the tip picks
         * one of them, and none can be reached from another. The same holds for the number_change_auto
         * and setting_number groups below.
         */
        public static final int im_message_tip_contact_default_number_him=0x7f120b74;
        public static final int im_message_tip_contact_default_number_she=0x7f120b75;
        public static final int im_message_tip_contact_default_number_ta=0x7f120b76;
        public static final int im_message_tip_contact_number_change=0x7f120b77;
        public static final int im_message_tip_contact_number_change_auto_him=0x7f120b78;
        public static final int im_message_tip_contact_number_change_auto_she=0x7f120b79;
        public static final int im_message_tip_contact_number_change_auto_ta=0x7f120b7a;
        public static final int im_message_tip_contact_number_setting=0x7f120b7b;
        public static final int im_message_tip_contact_setting_number_him=0x7f120b7c;
        public static final int im_message_tip_contact_setting_number_she=0x7f120b7d;
        public static final int im_message_tip_contact_setting_number_ta=0x7f120b7e;
        public static final int im_message_toolbar_contacts=0x7f120b7f;
        public static final int im_message_toolbar_file=0x7f120b80;
        /**
         * The burning hint and the plain input hint are separate ids, 0x7f120b81 and 0x7f120b82. The
         * toolbar loads one or the other by name.
         */
        public static final int im_message_toolbar_input_burning_hint=0x7f120b81;
        public static final int im_message_toolbar_input_hint=0x7f120b82;
        public static final int im_message_toolbar_title=0x7f120b83;
        public static final int im_message_toolbar_title_new=0x7f120b84;
        public static final int im_message_unanswered=0x7f120b85;
        public static final int im_message_unknown_risks_tips=0x7f120b86;
        public static final int im_message_unshield=0x7f120b87;
        public static final int im_message_unshield_text=0x7f120b88;
        public static final int im_message_unsupport_drag_tips=0x7f120b89;
        public static final int im_message_unsupport_mult_drag_tips=0x7f120b8a;
        public static final int im_message_unsupport_single_drag_tips=0x7f120b8b;
        public static final int im_message_user_revoke=0x7f120b8c;
        public static final int im_message_video_send_failed=0x7f120b8d;
        public static final int im_message_voice_convert_text_content_empty=0x7f120b8e;
        public static final int im_message_voice_convert_text_failed=0x7f120b8f;
        public static final int im_message_voice_convert_text_hide=0x7f120b90;
        public static final int im_message_voice_convert_text_network_abnormal=0x7f120b91;
        public static final int im_message_voice_convert_text_tab=0x7f120b92;
        public static final int im_only_owner_edit_group_name=0x7f120b93;
        public static final int im_preview_locate=0x7f120b94;
        public static final int im_preview_send_to_others=0x7f120b95;
        public static final int im_private_group_agree_join_failed=0x7f120b96;
        public static final int im_private_group_apply_join_failed=0x7f120b97;
        public static final int im_private_group_create_airplane_tag=0x7f120b98;
        public static final int im_private_group_create_balloon_tag=0x7f120b99;
        public static final int im_private_group_create_basketball_tag=0x7f120b9a;
        public static final int im_private_group_create_beer_tag=0x7f120b9b;
        public static final int im_private_group_create_book_tag=0x7f120b9c;
        public static final int im_private_group_create_camera_tag=0x7f120b9d;
        public static final int im_private_group_create_car_tag=0x7f120b9e;
        public static final int im_private_group_create_explicitly_message=0x7f120b9f;
        public static final int im_private_group_create_hamburger_tag=0x7f120ba0;
        public static final int im_private_group_create_head_message=0x7f120ba1;
        public static final int im_private_group_create_hint_message=0x7f120ba2;
        public static final int im_private_group_create_watermelon_tag=0x7f120ba3;
        public static final int im_private_group_enter_message=0x7f120ba4;
        public static final int im_private_group_face_to_face=0x7f120ba5;
        public static final int im_private_group_join_hint_message=0x7f120ba6;
        public static final int im_private_group_join_message=0x7f120ba7;
        public static final int im_private_group_location_off=0x7f120ba8;
        public static final int im_private_group_title=0x7f120ba9;
        public static final int im_recommend_me_to_stranger_contact=0x7f120baa;
        public static final int im_settings_menu_create_groups=0x7f120bab;
        public static final int im_share_caas_permission_label=0x7f120bac;
        public static final int im_share_chat_back_previous_app=0x7f120bad;
        public static final int im_share_chat_fail=0x7f120bae;
        public static final int im_share_chat_jump_dialog_messsage=0x7f120baf;
        public static final int im_share_chat_label=0x7f120bb0;
        public static final int im_share_chat_stay=0x7f120bb1;
        public static final int im_share_chat_success=0x7f120bb2;
        public static final int im_share_discovery_label=0x7f120bb3;
        public static final int im_share_long_video_redirection=0x7f120bb4;
        public static final int im_share_to_meetime=0x7f120bb5;
        /**
         * Each content kind (gif, image, long image, multiple images, text, video) has its own
         * share-to-story error id. A caller maps the kind to the matching constant itself.
         */
        public static final int im_share_to_story_gif_error=0x7f120bb6;
        public static final int im_share_to_story_image_error=0x7f120bb7;
        public static final int im_share_to_story_long_image_error=0x7f120bb8;
        public static final int im_share_to_story_multiple_image_error=0x7f120bb9;
        public static final int im_share_to_story_text_error=0x7f120bba;
        public static final int im_share_to_story_video_error=0x7f120bbc;
        public static final int im_single_chat_audio_tips_count_down=0x7f120bbd;
        public static final int im_single_chat_audio_tips_release_cancel=0x7f120bbe;
        public static final int im_single_chat_audio_tips_release_send=0x7f120bbf;
        public static final int im_single_chat_audio_tips_short_time=0x7f120bc0;
        public static final int im_single_chat_audio_tips_slide_down=0x7f120bc1;
        public static final int im_single_chat_audio_tips_slide_up=0x7f120bc2;
        public static final int im_single_chat_empty_tip=0x7f120bc3;
        public static final int im_single_chat_input_hint=0x7f120bc4;
        public static final int im_single_chat_number_select_title=0x7f120bc5;
        public static final int im_single_chat_setting_chat_information=0x7f120bc6;
        public static final int im_single_chat_setting_clear_chat_history=0x7f120bc7;
        public static final int im_single_chat_status_speaking=0x7f120bc8;
        public static final int im_single_chat_status_typing=0x7f120bc9;
        public static final int im_single_chat_voice_input_hint=0x7f120bca;
        public static final int im_smc_calibrate_alert=0x7f120bcb;
        public static final int im_smc_calibrate_failed = com.huawei.meetime.R.string.im_smc_calibrate_failed;
        public static final int im_smc_calibration_timeout_prompt = com.huawei.meetime.R.string.im_smc_calibration_timeout_prompt;
        public static final int im_smc_cancel_included_location_tip=0x7f120bce;
        public static final int im_smc_carrying_position = com.huawei.meetime.R.string.im_smc_carrying_position;
        public static final int im_smc_charging=0x7f120bd0;
        public static final int im_smc_clear_chat_input_text_tip = com.huawei.meetime.R.string.im_smc_clear_chat_input_text_tip;
        public static final int im_smc_creat_smc_message = com.huawei.meetime.R.string.im_smc_creat_smc_message;
        public static final int im_smc_crowd_apply_notify_text = com.huawei.meetime.R.string.im_smc_crowd_apply_notify_text;
        public static final int im_smc_crowd_test_apply_stop = com.huawei.meetime.R.string.im_smc_crowd_test_apply_stop;
        public static final int im_smc_crowd_test_apply_text = com.huawei.meetime.R.string.im_smc_crowd_test_apply_text;
        public static final int im_smc_crowd_test_apply_title = com.huawei.meetime.R.string.im_smc_crowd_test_apply_title;
        public static final int im_smc_crowd_test_applying = com.huawei.meetime.R.string.im_smc_crowd_test_applying;
        public static final int im_smc_crowd_test_dialog_apply = com.huawei.meetime.R.string.im_smc_crowd_test_dialog_apply;
        public static final int im_smc_crowd_test_enable = com.huawei.meetime.R.string.im_smc_crowd_test_enable;
        public static final int im_smc_crowd_test_long_control = com.huawei.meetime.R.string.im_smc_crowd_test_long_control;
        public static final int im_smc_crowd_test_network_error = com.huawei.meetime.R.string.im_smc_crowd_test_network_error;
        public static final int im_smc_crowd_test_short_control = com.huawei.meetime.R.string.im_smc_crowd_test_short_control;
        public static final int im_smc_crowd_test_stop = com.huawei.meetime.R.string.im_smc_crowd_test_stop;
        public static final int im_smc_input_choose_quick_msg_or_text = com.huawei.meetime.R.string.im_smc_input_choose_quick_msg_or_text;
        public static final int im_smc_input_choose_quick_msg_send=0x7f120bdf;
        public static final int im_smc_lift_device = com.huawei.meetime.R.string.im_smc_lift_device;
        public static final int im_smc_lift_phone = com.huawei.meetime.R.string.im_smc_lift_phone;
        public static final int im_smc_lower_device = com.huawei.meetime.R.string.im_smc_lower_device;
        public static final int im_smc_lower_phone = com.huawei.meetime.R.string.im_smc_lower_phone;
        public static final int im_smc_message_exceed_toast = com.huawei.meetime.R.string.im_smc_message_exceed_toast;
        public static final int im_smc_new_message_critical_information=0x7f120be5;
        public static final int im_smc_new_message_notice=0x7f120be6;
        public static final int im_smc_new_message_tip_max_contact_num=0x7f120be7;
        public static final int im_smc_note_content = com.huawei.meetime.R.string.im_smc_note_content;
        public static final int im_smc_on_board_toast=0x7f120be9;
        public static final int im_smc_quick_help = com.huawei.meetime.R.string.im_smc_quick_help;
        /**
         * bad_weather_help (0x7f120beb) and help_of_bad_weather (0x7f120bf8) differ only in word order
         * but are distinct entries. The same applies to the car_accident, feel_not_well, lost,
         * natural_disaster and trapped pairs. Swapping one name for its partner loads a different
         * string.
         */
        public static final int im_smc_quick_msg_bad_weather_help=0x7f120beb;
        public static final int im_smc_quick_msg_car_accident_help=0x7f120bec;
        public static final int im_smc_quick_msg_dont_worry=0x7f120bed;
        public static final int im_smc_quick_msg_dont_worry_of_arrived=0x7f120bee;
        public static final int im_smc_quick_msg_dont_worry_of_normal=0x7f120bef;
        public static final int im_smc_quick_msg_feel_not_well_help=0x7f120bf0;
        public static final int im_smc_quick_msg_fine_of_camping=0x7f120bf1;
        public static final int im_smc_quick_msg_fine_of_climbing=0x7f120bf2;
        public static final int im_smc_quick_msg_fine_of_driving=0x7f120bf3;
        public static final int im_smc_quick_msg_fine_of_help_climb_the_top=0x7f120bf4;
        public static final int im_smc_quick_msg_fine_of_hiking=0x7f120bf5;
        public static final int im_smc_quick_msg_fine_of_reset_here=0x7f120bf6;
        public static final int im_smc_quick_msg_fine_of_voyaging=0x7f120bf7;
        public static final int im_smc_quick_msg_help_of_bad_weather=0x7f120bf8;
        public static final int im_smc_quick_msg_help_of_car_accident=0x7f120bf9;
        public static final int im_smc_quick_msg_help_of_feel_not_well=0x7f120bfa;
        public static final int im_smc_quick_msg_help_of_lost=0x7f120bfb;
        public static final int im_smc_quick_msg_help_of_natural_disaster=0x7f120bfc;
        public static final int im_smc_quick_msg_help_of_trapped=0x7f120bfd;
        public static final int im_smc_quick_msg_lost_help=0x7f120bfe;
        public static final int im_smc_quick_msg_natural_disaster_help=0x7f120bff;
        public static final int im_smc_quick_msg_reached_safely=0x7f120c00;
        public static final int im_smc_quick_msg_recommended_of_beautiful_scenery=0x7f120c01;
        public static final int im_smc_quick_msg_test_message=0x7f120c02;
        public static final int im_smc_quick_msg_trapped_help=0x7f120c03;
        public static final int im_smc_quota_query_menu_zhongce=0x7f120c04;
        public static final int im_smc_quota_query_title_zhongce = com.huawei.meetime.R.string.im_smc_quota_query_title_zhongce;
        public static final int im_smc_re_calibrate=0x7f120c06;
        /**
         * receive_auto_change and receive_auto_change_01 are separate entries with the adjacent values
         * 0x7f120c07 and 0x7f120c08. The suffix does not select a variant at run time.
         */
        public static final int im_smc_receive_auto_change=0x7f120c07;
        public static final int im_smc_receive_auto_change_01=0x7f120c08;
        public static final int im_smc_receive_smc_message=0x7f120c09;
        public static final int im_smc_receive_smc_tips=0x7f120c0a;
        public static final int im_smc_received_satellite_return = com.huawei.meetime.R.string.im_smc_received_satellite_return;
        public static final int im_smc_recv_via_satellite=0x7f120c0c;
        public static final int im_smc_select_contact_toast = com.huawei.meetime.R.string.im_smc_select_contact_toast;
        public static final int im_smc_select_position_toast = com.huawei.meetime.R.string.im_smc_select_position_toast;
        public static final int im_smc_send_now = com.huawei.meetime.R.string.im_smc_send_now;
        public static final int im_smc_sent_via_satellite=0x7f120c10;
        public static final int im_smc_service_stop = com.huawei.meetime.R.string.im_smc_service_stop;
        public static final int im_smc_service_will_stop = com.huawei.meetime.R.string.im_smc_service_will_stop;
        public static final int im_smc_starfinder_loading_tips=0x7f120c13;
        public static final int im_smc_tips_choose_quick_msg=0x7f120c14;
        public static final int im_smc_tips_number_of_characters = com.huawei.meetime.R.string.im_smc_tips_number_of_characters;
        public static final int im_smc_tips_outdoor_use = com.huawei.meetime.R.string.im_smc_tips_outdoor_use;
        public static final int im_smc_tips_starfinder_loading = com.huawei.meetime.R.string.im_smc_tips_starfinder_loading;
        public static final int im_smc_tips_usage_specifications = com.huawei.meetime.R.string.im_smc_tips_usage_specifications;
        public static final int im_start_chat=0x7f120c19;
        public static final int im_stealth_without_recording_video_hint=0x7f120c1a;
        public static final int im_stranger_recommend_summary=0x7f120c1b;
        public static final int im_stranger_recommend_title=0x7f120c1c;
        public static final int im_stranger_recommend_view_title=0x7f120c1d;
        public static final int im_strangers_contact_recommend_to_me=0x7f120c1e;
        public static final int im_thread_list_item_content_type_face=0x7f120c1f;
        public static final int im_thread_list_item_content_type_file=0x7f120c20;
        public static final int im_thread_list_item_content_type_image=0x7f120c21;
        public static final int im_thread_list_item_content_type_location=0x7f120c22;
        public static final int im_thread_list_item_content_type_personification_card=0x7f120c23;
        public static final int im_thread_list_item_content_type_video=0x7f120c24;
        public static final int im_thread_list_item_content_type_video_message=0x7f120c25;
        public static final int im_thread_list_item_content_type_voice=0x7f120c26;
        public static final int im_thread_list_item_menu_cancel_set_top=0x7f120c27;
        public static final int im_thread_list_item_menu_folder_set_top=0x7f120c28;
        public static final int im_thread_list_item_menu_move_into_sub_entry=0x7f120c29;
        public static final int im_thread_list_item_menu_move_into_sub_entry_description=0x7f120c2a;
        public static final int im_thread_list_item_menu_remark_read=0x7f120c2b;
        public static final int im_thread_list_item_menu_remark_unread=0x7f120c2c;
        public static final int im_thread_list_item_menu_set_top=0x7f120c2d;
        public static final int im_thread_list_item_menu_set_top_canceled=0x7f120c2e;
        public static final int im_thread_list_item_menu_set_top_success=0x7f120c2f;
        public static final int im_thread_list_item_menu_single_delete=0x7f120c30;
        public static final int im_thread_list_item_message_status_draft=0x7f120c31;
        public static final int im_thread_list_item_msg_opt_stealth_info=0x7f120c32;
        public static final int im_thread_list_item_msg_revoked=0x7f120c33;
        public static final int im_thread_list_item_progressing=0x7f120c34;
        public static final int im_thread_list_menu_folder_turn_off_feature=0x7f120c35;
        public static final int im_thread_no_network_warning=0x7f120c36;
        public static final int im_thread_setnetwork=0x7f120c37;
        public static final int im_thread_synchronize_group_chat_failure=0x7f120c38;
        public static final int im_threads_provider_description=0x7f120c39;
        public static final int im_threads_provider_label=0x7f120c3a;
        public static final int im_voice_message_has_expired=0x7f120c3b;
        public static final int image_content_description=0x7f120c3c;
        /**
         * imei, imei1 and imei2 are three separate strings with consecutive ids, 0x7f120c40 to
         * 0x7f120c42. Read each one by its own name rather than counting from imei, since the ordering
         * above does not promise consecutive values.
         */
        public static final int imei=0x7f120c40;
        public static final int imei1=0x7f120c41;
        public static final int imei2=0x7f120c42;
        public static final int import_from_sdcard=0x7f120c43;
        public static final int import_from_sim=0x7f120c44;
        /**
         * From here the values skip ranges, for example 0x7f120c44 to 0x7f120c4f. Ids are therefore
         * not dense, and a count of fields tells nothing about the largest value.
         */
        public static final int incall_vibration_detail=0x7f120c4f;
        public static final int incoming_call=0x7f120c50;
        public static final int incoming_call_empty=0x7f120c51;
        public static final int incoming_call_introduction=0x7f120c55;
        public static final int incoming_call_introduction_pad=0x7f120c56;
        public static final int incoming_call_reminder=0x7f120c5e;
        public static final int incoming_multi_party_call=0x7f120c62;
        public static final int incoming_multi_party_call_busy=0x7f120c63;
        public static final int incoming_video_call=0x7f120c65;
        public static final int incoming_video_call_busy=0x7f120c66;
        public static final int incoming_voice_call=0x7f120c67;
        public static final int incoming_voice_call_busy=0x7f120c68;
        public static final int insertContactDescription=0x7f120c6f;
        public static final int install_ecm_app=0x7f120c70;
        public static final int install_featureFramework_message=0x7f120c71;
        /**
         * item_view_role_description (0x7f120c7c) follows install_featureFramework_message
         * (0x7f120c71). Ordering is by name alone, regardless of which screen uses the string.
         */
        public static final int item_view_role_description=0x7f120c7c;
        /**
         * Entries follow name order, not the order of what the names describe, so no id can be found
         * by adding an offset to another. For example, jian_eight is 0x7f120c81, jian_one is
         * 0x7f120c88 and jian_two is 0x7f120c92.
         */
        public static final int jian_cattle=0x7f120c7d;
        public static final int jian_chicken=0x7f120c7e;
        public static final int jian_dog=0x7f120c7f;
        public static final int jian_dragon=0x7f120c80;
        public static final int jian_eight=0x7f120c81;
        public static final int jian_five=0x7f120c82;
        public static final int jian_four=0x7f120c83;
        public static final int jian_horse=0x7f120c84;
        public static final int jian_monkey=0x7f120c85;
        public static final int jian_mouse=0x7f120c86;
        public static final int jian_nine=0x7f120c87;
        public static final int jian_one=0x7f120c88;
        public static final int jian_pig=0x7f120c89;
        public static final int jian_rabbit=0x7f120c8a;
        public static final int jian_seven=0x7f120c8b;
        public static final int jian_sheep=0x7f120c8c;
        public static final int jian_six=0x7f120c8d;
        public static final int jian_snake=0x7f120c8e;
        public static final int jian_ten=0x7f120c8f;
        public static final int jian_three=0x7f120c90;
        public static final int jian_tiger=0x7f120c91;
        public static final int jian_two=0x7f120c92;
        public static final int jian_zhi_chen=0x7f120c93;
        public static final int jian_zhi_chu=0x7f120c94;
        public static final int jian_zhi_hai=0x7f120c95;
        public static final int jian_zhi_mao=0x7f120c96;
        public static final int jian_zhi_shen=0x7f120c97;
        public static final int jian_zhi_si=0x7f120c98;
        public static final int jian_zhi_wei=0x7f120c99;
        public static final int jian_zhi_wu=0x7f120c9a;
        public static final int jian_zhi_xu=0x7f120c9b;
        public static final int jian_zhi_yin=0x7f120c9c;
        public static final int jian_zhi_you=0x7f120c9d;
        public static final int jian_zhi_zi=0x7f120c9e;
        public static final int k3_config=0x7f120c9f;
        public static final int kc_mute_message=0x7f120ca0;
        public static final int kc_mute_title=0x7f120ca1;
        public static final int kc_toast_photo_cannot_exceed_size=0x7f120ca2;
        /**
         * la_yue (0x7f120ca3) and layue (0x7f120caf) are different entries, and so are their forms
         * ending in 1. A lookup of one never returns the other, so a change to one does not change the
         * other.
         */
        public static final int la_yue=0x7f120ca3;
        public static final int la_yue1=0x7f120ca4;
        public static final int label=0x7f120ca5;
        public static final int label_notes=0x7f120ca6;
        public static final int label_organization=0x7f120ca7;
        public static final int label_ringtone=0x7f120ca8;
        public static final int label_sip_address=0x7f120ca9;
        public static final int launch_name=0x7f120cae;
        public static final int layue=0x7f120caf;
        public static final int layue1=0x7f120cb0;
        public static final int lifeservice=0x7f120cb3;
        /**
         * Names are ordered by character code, so a capital letter comes before the underscore.
         * listSingleContact (0x7f120cb4) and listTotalAllContactsZeroGroup (0x7f120cb5) therefore
         * precede list_TotalAllContactsZeroCustom (0x7f120cb6). Values keep rising in that same order
         * throughout this class.
         */
        public static final int listSingleContact=0x7f120cb4;
        public static final int listTotalAllContactsZeroGroup=0x7f120cb5;
        public static final int list_TotalAllContactsZeroCustom=0x7f120cb6;
        public static final int list_contact_calllog_videocall=0x7f120cb7;
        public static final int list_contact_showcontacts_all=0x7f120cb8;
        public static final int list_filter_all_accounts=0x7f120cb9;
        public static final int list_filter_all_starred=0x7f120cba;
        public static final int list_filter_customize=0x7f120cbb;
        public static final int list_filter_phones=0x7f120cbc;
        public static final int list_filter_phones_work=0x7f120cbd;
        public static final int list_filter_single=0x7f120cbe;
        public static final int list_new_contact_add=0x7f120cbf;
        public static final int load_error=0x7f120cc0;
        public static final int local_invisible_directory=0x7f120cc1;
        public static final int local_profile_title=0x7f120cc3;
        public static final int local_search_label=0x7f120cc4;
        /**
         * The comma, plus and semicolon descriptions each have their own id. Code that chooses one by
         * character must map each character to its constant explicitly.
         */
        public static final int long_hover_content_description_comma=0x7f120cc5;
        public static final int long_hover_content_description_plus=0x7f120cc6;
        public static final int long_hover_content_description_semicolon=0x7f120cc7;
        /**
         * lunar_calendar (0x7f120cc8) and lunarcalendar (0x7f120cca) are separate entries with
         * separate ids. Code must use whichever one its caller expects.
         */
        public static final int lunar_calendar=0x7f120cc8;
        public static final int lunar_month=0x7f120cc9;
        public static final int lunarcalendar=0x7f120cca;
        public static final int m3_ref_typeface_brand_medium=0x7f120ccb;
        public static final int m3_ref_typeface_brand_regular=0x7f120ccc;
        public static final int m3_ref_typeface_plain_medium=0x7f120ccd;
        public static final int m3_ref_typeface_plain_regular=0x7f120cce;
        public static final int m3_sys_motion_easing_emphasized=0x7f120ccf;
        public static final int m3_sys_motion_easing_emphasized_accelerate=0x7f120cd0;
        public static final int m3_sys_motion_easing_emphasized_decelerate=0x7f120cd1;
        public static final int m3_sys_motion_easing_emphasized_path_data=0x7f120cd2;
        public static final int m3_sys_motion_easing_legacy=0x7f120cd3;
        public static final int m3_sys_motion_easing_legacy_accelerate=0x7f120cd4;
        public static final int m3_sys_motion_easing_legacy_decelerate=0x7f120cd5;
        public static final int m3_sys_motion_easing_linear=0x7f120cd6;
        public static final int m3_sys_motion_easing_standard=0x7f120cd7;
        public static final int m3_sys_motion_easing_standard_accelerate=0x7f120cd8;
        public static final int m3_sys_motion_easing_standard_decelerate=0x7f120cd9;
        public static final int make_call_phone_permission=0x7f120cdc;
        public static final int map_custom=0x7f120ce1;
        public static final int map_home=0x7f120ce2;
        public static final int map_other=0x7f120ce3;
        /**
         * map_custom, map_home, map_other and map_work hold the adjacent values 0x7f120ce1 to
         * 0x7f120ce4. As elsewhere, read them by name and do not index into the range.
         */
        public static final int map_work=0x7f120ce4;
    }

    public static final class style {
    /**
     * Resource identifiers for style entries, one int per style name, read by code that applies themes
     * and widget styles. Each value follows the usual Android resource ID layout: the top byte is the
     * package (0x7F), the next byte is the resource type, and the low 16 bits are the entry index. The
     * numbers only match the resource table they were generated with, so editing one by hand makes it
     * point at a different style or at nothing.
     */

        /**
         * 2131951616 is 0x7F130000: package 0x7F, type 0x13, entry 0. Every other constant in this
         * class shares the 0x7F13 prefix and differs only in the low 16 bits.
         */
        public static final int ActionBarTheme = 2131951616;
        public static final int ActivityTheme = 2131951617;
        public static final int AlertDialogLight = 2131951620;
        public static final int AlertDialogLight_Title = 2131951621;
        public static final int AlertDialogLight_buttonBar = 2131951622;
        /**
         * Names are sorted alphabetically, but the IDs are not. This entry (…618) is smaller than
         * AlertDialogLight (…620) above it, so code must never assume that name order matches ID
         * order.
         */
        public static final int AlertDialog_AppCompat = 2131951618;
        public static final int AlertDialog_AppCompat_Light = 2131951619;
        public static final int AndroidThemeColorAccentYellow = 2131951623;
        public static final int Animation_AppCompat_Dialog = 2131951624;
        public static final int Animation_AppCompat_DropDownUp = 2131951625;
        public static final int Animation_AppCompat_Tooltip = 2131951626;
        public static final int Animation_Design_BottomSheetDialog = 2131951627;
        public static final int Animation_Emui_HwAlphaIndexerListView_PopupWindow = 2131951628;
        /**
         * IDs skip here (…628 to …630), so the entry numbers are not contiguous. Code must not step
         * from one constant to the next by adding 1.
         */
        public static final int Animation_Emui_HwTimePickerDialog = 2131951630;
        public static final int Animation_MaterialComponents_BottomSheetDialog = 2131951631;
        public static final int Animation_PopupWindow_Emui = 2131951632;
        public static final int AppTheme = 2131951633;
        public static final int AppTheme_NoActionBar = 2131951634;
        public static final int Base_AlertDialog_AppCompat = 2131951636;
        public static final int Base_AlertDialog_AppCompat_Light = 2131951637;
        public static final int Base_Animation_AppCompat_Dialog = 2131951638;
        public static final int Base_Animation_AppCompat_DropDownUp = 2131951639;
        public static final int Base_Animation_AppCompat_Tooltip = 2131951640;
        public static final int Base_CardView = 2131951641;
        public static final int Base_DialogWindowTitleBackground_AppCompat = 2131951643;
        public static final int Base_DialogWindowTitle_AppCompat = 2131951642;
        public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Icon = 2131951644;
        public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Panel = 2131951645;
        public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Text = 2131951646;
        public static final int Base_TextAppearance_AppCompat = 2131951647;
        public static final int Base_TextAppearance_AppCompat_Body1 = 2131951648;
        public static final int Base_TextAppearance_AppCompat_Body2 = 2131951649;
        public static final int Base_TextAppearance_AppCompat_Button = 2131951650;
        public static final int Base_TextAppearance_AppCompat_Caption = 2131951651;
        public static final int Base_TextAppearance_AppCompat_Display1 = 2131951652;
        public static final int Base_TextAppearance_AppCompat_Display2 = 2131951653;
        public static final int Base_TextAppearance_AppCompat_Display3 = 2131951654;
        public static final int Base_TextAppearance_AppCompat_Display4 = 2131951655;
        public static final int Base_TextAppearance_AppCompat_Headline = 2131951656;
        public static final int Base_TextAppearance_AppCompat_Inverse = 2131951657;
        public static final int Base_TextAppearance_AppCompat_Large = 2131951658;
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131951659;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131951660;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131951661;
        public static final int Base_TextAppearance_AppCompat_Medium = 2131951662;
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131951663;
        public static final int Base_TextAppearance_AppCompat_Menu = 2131951664;
        public static final int Base_TextAppearance_AppCompat_SearchResult = 2131951665;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131951666;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131951667;
        public static final int Base_TextAppearance_AppCompat_Small = 2131951668;
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131951669;
        public static final int Base_TextAppearance_AppCompat_Subhead = 2131951670;
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131951671;
        public static final int Base_TextAppearance_AppCompat_Title = 2131951672;
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131951673;
        public static final int Base_TextAppearance_AppCompat_Tooltip = 2131951674;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131951675;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131951676;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131951677;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131951678;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131951679;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131951680;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131951681;
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131951682;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131951683;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131951684;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131951685;
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131951686;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131951687;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131951688;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131951689;
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131951690;
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131951691;
        public static final int Base_TextAppearance_MaterialComponents_Badge = 2131951692;
        public static final int Base_TextAppearance_MaterialComponents_Button = 2131951693;
        public static final int Base_TextAppearance_MaterialComponents_Headline6 = 2131951694;
        public static final int Base_TextAppearance_MaterialComponents_Subtitle2 = 2131951695;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131951696;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131951697;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131951698;
        public static final int Base_ThemeOverlay_AppCompat = 2131951738;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131951739;
        public static final int Base_ThemeOverlay_AppCompat_Dark = 2131951740;
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131951741;
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131951742;
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131951743;
        public static final int Base_ThemeOverlay_AppCompat_Light = 2131951744;
        public static final int Base_ThemeOverlay_Material3_AutoCompleteTextView = 2131951745;
        public static final int Base_ThemeOverlay_Material3_BottomSheetDialog = 2131951746;
        public static final int Base_ThemeOverlay_Material3_Dialog = 2131951747;
        public static final int Base_ThemeOverlay_Material3_TextInputEditText = 2131951748;
        public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 2131951749;
        public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 2131951750;
        public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2131951751;
        public static final int Base_ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2131951752;
        public static final int Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2131951753;
        public static final int Base_Theme_AppCompat = 2131951699;
        public static final int Base_Theme_AppCompat_CompactMenu = 2131951700;
        public static final int Base_Theme_AppCompat_Dialog = 2131951701;
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131951705;
        public static final int Base_Theme_AppCompat_Dialog_Alert = 2131951702;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131951703;
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131951704;
        public static final int Base_Theme_AppCompat_Light = 2131951706;
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131951707;
        public static final int Base_Theme_AppCompat_Light_Dialog = 2131951708;
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131951712;
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131951709;
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131951710;
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131951711;
        public static final int Base_Theme_Material3_Dark = 2131951713;
        public static final int Base_Theme_Material3_Dark_BottomSheetDialog = 2131951714;
        public static final int Base_Theme_Material3_Dark_Dialog = 2131951715;
        public static final int Base_Theme_Material3_Light = 2131951716;
        public static final int Base_Theme_Material3_Light_BottomSheetDialog = 2131951717;
        public static final int Base_Theme_Material3_Light_Dialog = 2131951718;
        public static final int Base_Theme_MaterialComponents = 2131951719;
        public static final int Base_Theme_MaterialComponents_Bridge = 2131951720;
        public static final int Base_Theme_MaterialComponents_CompactMenu = 2131951721;
        public static final int Base_Theme_MaterialComponents_Dialog = 2131951722;
        public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 2131951727;
        public static final int Base_Theme_MaterialComponents_Dialog_Alert = 2131951723;
        public static final int Base_Theme_MaterialComponents_Dialog_Bridge = 2131951724;
        public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 2131951725;
        public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 2131951726;
        public static final int Base_Theme_MaterialComponents_Light = 2131951728;
        public static final int Base_Theme_MaterialComponents_Light_Bridge = 2131951729;
        public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 2131951730;
        public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131951731;
        public static final int Base_Theme_MaterialComponents_Light_Dialog = 2131951732;
        public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 2131951737;
        public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 2131951733;
        public static final int Base_Theme_MaterialComponents_Light_Dialog_Bridge = 2131951734;
        public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 2131951735;
        public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 2131951736;
        /**
         * 2131951897 is entry 0x119, far above its alphabetical neighbours. The entry number says
         * nothing about where a style sits in this list.
         */
        public static final int Base_Translucent = 2131951897;
        public static final int Base_V14_ThemeOverlay_Material3_BottomSheetDialog = 2131951769;
        public static final int Base_V14_ThemeOverlay_MaterialComponents_BottomSheetDialog = 2131951770;
        public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 2131951771;
        public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 2131951772;
        public static final int Base_V14_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2131951773;
        public static final int Base_V14_Theme_Material3_Dark = 2131951754;
        public static final int Base_V14_Theme_Material3_Dark_BottomSheetDialog = 2131951755;
        public static final int Base_V14_Theme_Material3_Dark_Dialog = 2131951756;
        public static final int Base_V14_Theme_Material3_Light = 2131951757;
        public static final int Base_V14_Theme_Material3_Light_BottomSheetDialog = 2131951758;
        public static final int Base_V14_Theme_Material3_Light_Dialog = 2131951759;
        public static final int Base_V14_Theme_MaterialComponents = 2131951760;
        public static final int Base_V14_Theme_MaterialComponents_Bridge = 2131951761;
        public static final int Base_V14_Theme_MaterialComponents_Dialog = 2131951762;
        public static final int Base_V14_Theme_MaterialComponents_Dialog_Bridge = 2131951763;
        public static final int Base_V14_Theme_MaterialComponents_Light = 2131951764;
        public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 2131951765;
        public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131951766;
        public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 2131951767;
        public static final int Base_V14_Theme_MaterialComponents_Light_Dialog_Bridge = 2131951768;
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131951782;
        public static final int Base_V21_ThemeOverlay_Material3_BottomSheetDialog = 2131951783;
        public static final int Base_V21_ThemeOverlay_MaterialComponents_BottomSheetDialog = 2131951784;
        public static final int Base_V21_Theme_AppCompat = 2131951774;
        public static final int Base_V21_Theme_AppCompat_Dialog = 2131951775;
        public static final int Base_V21_Theme_AppCompat_Light = 2131951776;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131951777;
        public static final int Base_V21_Theme_MaterialComponents = 2131951778;
        public static final int Base_V21_Theme_MaterialComponents_Dialog = 2131951779;
        public static final int Base_V21_Theme_MaterialComponents_Light = 2131951780;
        public static final int Base_V21_Theme_MaterialComponents_Light_Dialog = 2131951781;
        public static final int Base_V22_Theme_AppCompat = 2131951785;
        public static final int Base_V22_Theme_AppCompat_Light = 2131951786;
        public static final int Base_V23_Theme_AppCompat = 2131951787;
        public static final int Base_V23_Theme_AppCompat_Light = 2131951788;
        public static final int Base_V24_Theme_Material3_Dark = 2131951789;
        public static final int Base_V24_Theme_Material3_Dark_Dialog = 2131951790;
        public static final int Base_V24_Theme_Material3_Light = 2131951791;
        public static final int Base_V24_Theme_Material3_Light_Dialog = 2131951792;
        public static final int Base_V26_Theme_AppCompat = 2131951793;
        public static final int Base_V26_Theme_AppCompat_Light = 2131951794;
        public static final int Base_V26_Widget_AppCompat_Toolbar = 2131951795;
        public static final int Base_V28_Theme_AppCompat = 2131951796;
        public static final int Base_V28_Theme_AppCompat_Light = 2131951797;
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131951802;
        public static final int Base_V7_Theme_AppCompat = 2131951798;
        public static final int Base_V7_Theme_AppCompat_Dialog = 2131951799;
        public static final int Base_V7_Theme_AppCompat_Light = 2131951800;
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131951801;
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131951803;
        public static final int Base_V7_Widget_AppCompat_EditText = 2131951804;
        public static final int Base_V7_Widget_AppCompat_Toolbar = 2131951805;
        public static final int Base_Widget_AppCompat_ActionBar = 2131951806;
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131951807;
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131951808;
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131951809;
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131951810;
        public static final int Base_Widget_AppCompat_ActionButton = 2131951811;
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131951812;
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131951813;
        public static final int Base_Widget_AppCompat_ActionMode = 2131951814;
        public static final int Base_Widget_AppCompat_ActivityChooserView = 2131951815;
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131951816;
        public static final int Base_Widget_AppCompat_Button = 2131951817;
        public static final int Base_Widget_AppCompat_ButtonBar = 2131951823;
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131951824;
        public static final int Base_Widget_AppCompat_Button_Borderless = 2131951818;
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131951819;
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131951820;
        public static final int Base_Widget_AppCompat_Button_Colored = 2131951821;
        public static final int Base_Widget_AppCompat_Button_Small = 2131951822;
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131951825;
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131951826;
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131951827;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131951828;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131951829;
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131951830;
        public static final int Base_Widget_AppCompat_EditText = 2131951831;
        public static final int Base_Widget_AppCompat_ImageButton = 2131951832;
        public static final int Base_Widget_AppCompat_Light_ActionBar = 2131951833;
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131951834;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131951835;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131951836;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131951837;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131951838;
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131951839;
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131951840;
        public static final int Base_Widget_AppCompat_ListMenuView = 2131951841;
        public static final int Base_Widget_AppCompat_ListPopupWindow = 2131951842;
        public static final int Base_Widget_AppCompat_ListView = 2131951843;
        public static final int Base_Widget_AppCompat_ListView_DropDown = 2131951844;
        public static final int Base_Widget_AppCompat_ListView_Menu = 2131951845;
        public static final int Base_Widget_AppCompat_PopupMenu = 2131951846;
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131951847;
        public static final int Base_Widget_AppCompat_PopupWindow = 2131951848;
        public static final int Base_Widget_AppCompat_ProgressBar = 2131951849;
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131951850;
        public static final int Base_Widget_AppCompat_RatingBar = 2131951851;
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2131951852;
        public static final int Base_Widget_AppCompat_RatingBar_Small = 2131951853;
        public static final int Base_Widget_AppCompat_SearchView = 2131951854;
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131951855;
        public static final int Base_Widget_AppCompat_SeekBar = 2131951856;
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2131951857;
        public static final int Base_Widget_AppCompat_Spinner = 2131951858;
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131951859;
        public static final int Base_Widget_AppCompat_TextView = 2131951860;
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131951861;
        public static final int Base_Widget_AppCompat_Toolbar = 2131951862;
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131951863;
        public static final int Base_Widget_Design_TabLayout = 2131951864;
        public static final int Base_Widget_Material3_ActionBar_Solid = 2131951865;
        public static final int Base_Widget_Material3_ActionMode = 2131951866;
        public static final int Base_Widget_Material3_CardView = 2131951867;
        public static final int Base_Widget_Material3_Chip = 2131951868;
        public static final int Base_Widget_Material3_CollapsingToolbar = 2131951869;
        public static final int Base_Widget_Material3_CompoundButton_CheckBox = 2131951870;
        public static final int Base_Widget_Material3_CompoundButton_RadioButton = 2131951871;
        public static final int Base_Widget_Material3_CompoundButton_Switch = 2131951872;
        public static final int Base_Widget_Material3_ExtendedFloatingActionButton = 2131951873;
        public static final int Base_Widget_Material3_ExtendedFloatingActionButton_Icon = 2131951874;
        public static final int Base_Widget_Material3_FloatingActionButton = 2131951875;
        public static final int Base_Widget_Material3_FloatingActionButton_Large = 2131951876;
        public static final int Base_Widget_Material3_Light_ActionBar_Solid = 2131951877;
        public static final int Base_Widget_Material3_MaterialCalendar_NavigationButton = 2131951878;
        public static final int Base_Widget_Material3_Snackbar = 2131951879;
        public static final int Base_Widget_Material3_TabLayout = 2131951880;
        public static final int Base_Widget_Material3_TabLayout_OnSurface = 2131951881;
        public static final int Base_Widget_Material3_TabLayout_Secondary = 2131951882;
        public static final int Base_Widget_MaterialComponents_AutoCompleteTextView = 2131951883;
        public static final int Base_Widget_MaterialComponents_CheckedTextView = 2131951884;
        public static final int Base_Widget_MaterialComponents_Chip = 2131951885;
        public static final int Base_Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2131951886;
        public static final int Base_Widget_MaterialComponents_MaterialCalendar_NavigationButton = 2131951887;
        public static final int Base_Widget_MaterialComponents_PopupMenu = 2131951888;
        public static final int Base_Widget_MaterialComponents_PopupMenu_ContextMenu = 2131951889;
        public static final int Base_Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2131951890;
        public static final int Base_Widget_MaterialComponents_PopupMenu_Overflow = 2131951891;
        public static final int Base_Widget_MaterialComponents_Slider = 2131951892;
        public static final int Base_Widget_MaterialComponents_Snackbar = 2131951893;
        public static final int Base_Widget_MaterialComponents_TextInputEditText = 2131951894;
        public static final int Base_Widget_MaterialComponents_TextInputLayout = 2131951895;
        public static final int Base_Widget_MaterialComponents_TextView = 2131951896;
        public static final int CardView = 2131951900;
        public static final int CardView_Dark = 2131951901;
        public static final int CardView_Light = 2131951902;
        public static final int CommonActivityTheme = 2131951904;
        public static final int ContactDetailItemData = 2131951905;
        public static final int ContactDetailItemDataHiCall = 2131951906;
        public static final int ContactDetailItemRecent = 2131951907;
        public static final int ContactDetailItemType = 2131951908;
        public static final int ContactDialogListFirstFont = 2131951909;
        public static final int ContactDialogListSecondFont = 2131951910;
        public static final int Contact_detail_menu_icon = 2131951911;
        public static final int Contact_detail_menu_item = 2131951912;
        public static final int Contact_detail_menu_text = 2131951913;
        public static final int ContactsPreferencesTheme = 2131951915;
        public static final int Contacts_HwScrollbarView = 2131951914;
        public static final int CoreServiceDialog = 2131951916;
        public static final int CoreService_GuideInstallAppGalleryAnimation = 2131951917;
        public static final int CustomContactListFilterView = 2131951918;
        public static final int Dialpad_button_text_Style = 2131951919;
        public static final int DialtactsDialpadButtonStyle = 2131951920;
        public static final int DialtactsDialpadFunctionButtonStyle = 2131951921;
        public static final int DialtactsDialpadFunctionImageButtonStyle = 2131951922;
        public static final int DialtactsDialpadFunctionTextStyle = 2131951923;
        public static final int DigitsEditStyle = 2131951924;
        public static final int DigitsEditStyle_HiCar = 2131951925;
        public static final int DirectoryHeader = 2131951926;
        public static final int DiscaRadioButton_WithoutContent = 2131951927;
        public static final int EmptyTheme = 2131951928;
        public static final int Emui_DiscaCheckBox_Normal = 2131951929;
        public static final int Emui_DiscaCheckBox_WithoutContent = 2131951930;
        public static final int Emui_DiscaCheckBox_WithoutContentForAppSwitch = 2131951931;
        public static final int Emui_HiContact_HwSwitch = 2131951932;
        public static final int Emui_MeetTime_HwSwitch = 2131951933;
        public static final int FeedbackPhotoAppTheme = 2131951935;
        public static final int FeedbackTheme = 2131951936;
        public static final int HIAD_App_Allow_Install_msg_text = 2131951941;
        public static final int HIAD_App_Allow_Install_title_text = 2131951942;
        public static final int HIAD_Permissions_child_text = 2131951943;
        public static final int HIAD_Permissions_parent_text = 2131951944;
        public static final int HIAD_Permissions_title_text = 2131951945;
        public static final int HIAD_Video_Buffer_ProgressBar = 2131951946;
        public static final int HIAD_ad_source_text = 2131951947;
        public static final int HIAD_native_ad_label = 2131951948;
        public static final int HIAD_native_label = 2131951949;
        public static final int HIAD_native_title = 2131951950;
        public static final int HiAdBaseThemeNoActionBar = 2131951951;
        public static final int HiAdThemeNoActionBar = 2131951952;
        public static final int HiContactHwFABStyle = 2131951954;
        public static final int HiContactPickerLayout = 2131951955;
        public static final int HiContactPickerSelectorTheme = 2131951956;
        public static final int HiContactPickerTheme = 2131951957;
        public static final int HiUser_HwEditText_Linear = 2131951958;
        public static final int HwFABStyle = 2131951960;
        public static final int InCallActivityTheme = 2131951961;
        public static final int ListViewStyle = 2131951977;
        public static final int MaterialAlertDialog_Material3 = 2131951978;
        public static final int MaterialAlertDialog_Material3_Body_Text = 2131951979;
        public static final int MaterialAlertDialog_Material3_Body_Text_CenterStacked = 2131951980;
        public static final int MaterialAlertDialog_Material3_Title_Icon = 2131951981;
        public static final int MaterialAlertDialog_Material3_Title_Icon_CenterStacked = 2131951982;
        public static final int MaterialAlertDialog_Material3_Title_Panel = 2131951983;
        public static final int MaterialAlertDialog_Material3_Title_Panel_CenterStacked = 2131951984;
        public static final int MaterialAlertDialog_Material3_Title_Text = 2131951985;
        public static final int MaterialAlertDialog_Material3_Title_Text_CenterStacked = 2131951986;
        public static final int MaterialAlertDialog_MaterialComponents = 2131951987;
        public static final int MaterialAlertDialog_MaterialComponents_Body_Text = 2131951988;
        public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Calendar = 2131951989;
        public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Spinner = 2131951990;
        public static final int MaterialAlertDialog_MaterialComponents_Title_Icon = 2131951991;
        public static final int MaterialAlertDialog_MaterialComponents_Title_Icon_CenterStacked = 2131951992;
        public static final int MaterialAlertDialog_MaterialComponents_Title_Panel = 2131951993;
        public static final int MaterialAlertDialog_MaterialComponents_Title_Panel_CenterStacked = 2131951994;
        public static final int MaterialAlertDialog_MaterialComponents_Title_Text = 2131951995;
        public static final int MaterialAlertDialog_MaterialComponents_Title_Text_CenterStacked = 2131951996;
        public static final int MediaActivityTheme = 2131951997;
        public static final int MeeTime_HwEditText_Light = 2131951998;
        public static final int MeeTime_HwEditText_Linear = 2131951999;
        public static final int MeeTime_HwSearchView = 2131952000;
        public static final int MessageConvertTextStyle = 2131952001;
        public static final int MessageStatusLeftStyle = 2131952002;
        public static final int MessageStatusRightStyle = 2131952003;
        public static final int MessageTextOperateView = 2131952004;
        public static final int Mt_Story_LikeComments_Counts_Style = 2131952006;
        public static final int Mt_Story_LikeComments_Style = 2131952007;
        public static final int Mt_UserStory_Counts_TextAppearance_Widget_Expanded_Title = 2131952008;
        public static final int Mt_UserStory_Items_TextAppearance_Widget_Expanded_Title = 2131952009;
        public static final int NoActionBar = 2131952013;
        public static final int PeopleTheme = 2131952014;
        public static final int PersonificationCardBgStyle = 2131952015;
        public static final int Platform_AppCompat = 2131952017;
        public static final int Platform_AppCompat_Light = 2131952018;
        public static final int Platform_MaterialComponents = 2131952019;
        public static final int Platform_MaterialComponents_Dialog = 2131952020;
        public static final int Platform_MaterialComponents_Light = 2131952021;
        public static final int Platform_MaterialComponents_Light_Dialog = 2131952022;
        public static final int Platform_ThemeOverlay_AppCompat = 2131952023;
        public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131952024;
        public static final int Platform_ThemeOverlay_AppCompat_Light = 2131952025;
        public static final int Platform_V21_AppCompat = 2131952026;
        public static final int Platform_V21_AppCompat_Light = 2131952027;
        public static final int Platform_V25_AppCompat = 2131952028;
        public static final int Platform_V25_AppCompat_Light = 2131952029;
        public static final int Platform_Widget_AppCompat_Spinner = 2131952030;
        public static final int RadioButtonStyle = 2131952038;
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131952044;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131952045;
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131952046;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131952047;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131952048;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 2131952049;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 2131952050;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131952051;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 2131952052;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131952053;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131952054;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131952055;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131952056;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131952057;
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131952058;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131952059;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131952060;
        public static final int Scankit_OnClick = 2131952061;
        public static final int ServiceDialog = 2131952062;
        public static final int ShapeAppearanceOverlay = 2131952092;
        public static final int ShapeAppearanceOverlay_BottomLeftDifferentCornerSize = 2131952093;
        public static final int ShapeAppearanceOverlay_BottomRightCut = 2131952094;
        public static final int ShapeAppearanceOverlay_Cut = 2131952095;
        public static final int ShapeAppearanceOverlay_DifferentCornerSize = 2131952096;
        public static final int ShapeAppearanceOverlay_Material3_Button = 2131952097;
        public static final int ShapeAppearanceOverlay_Material3_Chip = 2131952098;
        public static final int ShapeAppearanceOverlay_Material3_FloatingActionButton = 2131952099;
        public static final int ShapeAppearanceOverlay_Material3_NavigationView_Item = 2131952100;
        public static final int ShapeAppearanceOverlay_Material3_TextField_Filled = 2131952101;
        public static final int ShapeAppearanceOverlay_MaterialAlertDialog_Material3 = 2131952102;
        public static final int ShapeAppearanceOverlay_MaterialComponents_BottomSheet = 2131952103;
        public static final int ShapeAppearanceOverlay_MaterialComponents_Chip = 2131952104;
        public static final int ShapeAppearanceOverlay_MaterialComponents_ExtendedFloatingActionButton = 2131952105;
        public static final int ShapeAppearanceOverlay_MaterialComponents_FloatingActionButton = 2131952106;
        public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2131952107;
        public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Window_Fullscreen = 2131952108;
        public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Year = 2131952109;
        public static final int ShapeAppearanceOverlay_MaterialComponents_TextInputLayout_FilledBox = 2131952110;
        public static final int ShapeAppearanceOverlay_TopLeftCut = 2131952111;
        public static final int ShapeAppearanceOverlay_TopRightDifferentCornerSize = 2131952112;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraLarge = 2131952063;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraLarge_Top = 2131952064;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraSmall = 2131952065;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraSmall_Top = 2131952066;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_Full = 2131952067;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large = 2131952068;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large_End = 2131952069;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large_Top = 2131952070;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_Medium = 2131952071;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_None = 2131952072;
        public static final int ShapeAppearance_M3_Sys_Shape_Corner_Small = 2131952073;
        public static final int ShapeAppearance_Material3_Corner_ExtraLarge = 2131952074;
        public static final int ShapeAppearance_Material3_Corner_ExtraSmall = 2131952075;
        public static final int ShapeAppearance_Material3_Corner_Full = 2131952076;
        public static final int ShapeAppearance_Material3_Corner_Large = 2131952077;
        public static final int ShapeAppearance_Material3_Corner_Medium = 2131952078;
        public static final int ShapeAppearance_Material3_Corner_None = 2131952079;
        public static final int ShapeAppearance_Material3_Corner_Small = 2131952080;
        public static final int ShapeAppearance_Material3_LargeComponent = 2131952081;
        public static final int ShapeAppearance_Material3_MediumComponent = 2131952082;
        public static final int ShapeAppearance_Material3_NavigationBarView_ActiveIndicator = 2131952083;
        public static final int ShapeAppearance_Material3_SmallComponent = 2131952084;
        public static final int ShapeAppearance_Material3_Tooltip = 2131952085;
        public static final int ShapeAppearance_MaterialComponents = 2131952086;
        public static final int ShapeAppearance_MaterialComponents_LargeComponent = 2131952087;
        public static final int ShapeAppearance_MaterialComponents_MediumComponent = 2131952088;
        public static final int ShapeAppearance_MaterialComponents_SmallComponent = 2131952089;
        public static final int ShapeAppearance_MaterialComponents_Test = 2131952090;
        public static final int ShapeAppearance_MaterialComponents_Tooltip = 2131952091;
        public static final int ShowStatusAndNavBar = 2131952115;
        public static final int SmcSendStatusLeftStyle = 2131952116;
        public static final int StrangerEditTextTheme = 2131952117;
        public static final int TestStyleWithLineHeight = 2131952123;
        public static final int TestStyleWithLineHeightAppearance = 2131952124;
        public static final int TestStyleWithThemeLineHeightAttribute = 2131952125;
        public static final int TestStyleWithoutLineHeight = 2131952126;
        public static final int TestThemeWithLineHeight = 2131952127;
        public static final int TestThemeWithLineHeightDisabled = 2131952128;
        public static final int Test_ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2131952118;
        public static final int Test_Theme_MaterialComponents_MaterialCalendar = 2131952119;
        public static final int Test_Widget_MaterialComponents_MaterialCalendar = 2131952120;
        public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day = 2131952121;
        public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2131952122;
        public static final int TextAppearance_AppCompat = 2131952129;
        public static final int TextAppearance_AppCompat_Body1 = 2131952130;
        public static final int TextAppearance_AppCompat_Body2 = 2131952131;
        public static final int TextAppearance_AppCompat_Button = 2131952132;
        public static final int TextAppearance_AppCompat_Caption = 2131952133;
        public static final int TextAppearance_AppCompat_Display1 = 2131952134;
        public static final int TextAppearance_AppCompat_Display2 = 2131952135;
        public static final int TextAppearance_AppCompat_Display3 = 2131952136;
        public static final int TextAppearance_AppCompat_Display4 = 2131952137;
        public static final int TextAppearance_AppCompat_Headline = 2131952138;
        public static final int TextAppearance_AppCompat_Inverse = 2131952139;
        public static final int TextAppearance_AppCompat_Large = 2131952140;
        public static final int TextAppearance_AppCompat_Large_Inverse = 2131952141;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131952142;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131952143;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131952144;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131952145;
        public static final int TextAppearance_AppCompat_Medium = 2131952146;
        public static final int TextAppearance_AppCompat_Medium_Inverse = 2131952147;
        public static final int TextAppearance_AppCompat_Menu = 2131952148;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131952149;
        public static final int TextAppearance_AppCompat_SearchResult_Title = 2131952150;
        public static final int TextAppearance_AppCompat_Small = 2131952151;
        public static final int TextAppearance_AppCompat_Small_Inverse = 2131952152;
        public static final int TextAppearance_AppCompat_Subhead = 2131952153;
        public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131952154;
        public static final int TextAppearance_AppCompat_Title = 2131952155;
        public static final int TextAppearance_AppCompat_Title_Inverse = 2131952156;
        public static final int TextAppearance_AppCompat_Tooltip = 2131952157;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131952158;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131952159;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131952160;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131952161;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131952162;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131952163;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131952164;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131952165;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131952166;
        public static final int TextAppearance_AppCompat_Widget_Button = 2131952167;
        public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131952168;
        public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2131952169;
        public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131952170;
        public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131952171;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131952172;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131952173;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131952174;
        public static final int TextAppearance_AppCompat_Widget_Switch = 2131952175;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131952176;
        public static final int TextAppearance_Compat_Notification = 2131952177;
        public static final int TextAppearance_Compat_Notification_Info = 2131952178;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952179;
        public static final int TextAppearance_Compat_Notification_Time = 2131952180;
        public static final int TextAppearance_Compat_Notification_Title = 2131952181;
        public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2131952182;
        public static final int TextAppearance_Design_Counter = 2131952183;
        public static final int TextAppearance_Design_Counter_Overflow = 2131952184;
        public static final int TextAppearance_Design_Error = 2131952185;
        public static final int TextAppearance_Design_HelperText = 2131952186;
        public static final int TextAppearance_Design_Hint = 2131952187;
        public static final int TextAppearance_Design_Placeholder = 2131952188;
        public static final int TextAppearance_Design_Prefix = 2131952189;
        public static final int TextAppearance_Design_Snackbar_Message = 2131952190;
        public static final int TextAppearance_Design_Suffix = 2131952191;
        public static final int TextAppearance_Design_Tab = 2131952192;
        public static final int TextAppearance_Emui = 2131952193;
        public static final int TextAppearance_Emui_Widget = 2131952194;
        public static final int TextAppearance_Emui_Widget_ActionBar_Menu = 2131952195;
        public static final int TextAppearance_Emui_Widget_Expanded_Subtitle = 2131952196;
        public static final int TextAppearance_Emui_Widget_Expanded_Title = 2131952197;
        public static final int TextAppearance_Emui_Widget_PopupMenu = 2131952198;
        public static final int TextAppearance_Emui_Widget_PopupMenu_Header = 2131952199;
        public static final int TextAppearance_M3_Sys_Typescale_BodyLarge = 2131952202;
        public static final int TextAppearance_M3_Sys_Typescale_BodyMedium = 2131952203;
        public static final int TextAppearance_M3_Sys_Typescale_BodySmall = 2131952204;
        public static final int TextAppearance_M3_Sys_Typescale_DisplayLarge = 2131952205;
        public static final int TextAppearance_M3_Sys_Typescale_DisplayMedium = 2131952206;
        public static final int TextAppearance_M3_Sys_Typescale_DisplaySmall = 2131952207;
        public static final int TextAppearance_M3_Sys_Typescale_HeadlineLarge = 2131952208;
        public static final int TextAppearance_M3_Sys_Typescale_HeadlineMedium = 2131952209;
        public static final int TextAppearance_M3_Sys_Typescale_HeadlineSmall = 2131952210;
        public static final int TextAppearance_M3_Sys_Typescale_LabelLarge = 2131952211;
        public static final int TextAppearance_M3_Sys_Typescale_LabelMedium = 2131952212;
        public static final int TextAppearance_M3_Sys_Typescale_LabelSmall = 2131952213;
        public static final int TextAppearance_M3_Sys_Typescale_TitleLarge = 2131952214;
        public static final int TextAppearance_M3_Sys_Typescale_TitleMedium = 2131952215;
        public static final int TextAppearance_M3_Sys_Typescale_TitleSmall = 2131952216;
        public static final int TextAppearance_Material3_ActionBar_Subtitle = 2131952217;
        public static final int TextAppearance_Material3_ActionBar_Title = 2131952218;
        public static final int TextAppearance_Material3_BodyLarge = 2131952219;
        public static final int TextAppearance_Material3_BodyMedium = 2131952220;
        public static final int TextAppearance_Material3_BodySmall = 2131952221;
        public static final int TextAppearance_Material3_DisplayLarge = 2131952222;
        public static final int TextAppearance_Material3_DisplayMedium = 2131952223;
        public static final int TextAppearance_Material3_DisplaySmall = 2131952224;
        public static final int TextAppearance_Material3_HeadlineLarge = 2131952225;
        public static final int TextAppearance_Material3_HeadlineMedium = 2131952226;
        public static final int TextAppearance_Material3_HeadlineSmall = 2131952227;
        public static final int TextAppearance_Material3_LabelLarge = 2131952228;
        public static final int TextAppearance_Material3_LabelMedium = 2131952229;
        public static final int TextAppearance_Material3_LabelSmall = 2131952230;
        public static final int TextAppearance_Material3_MaterialTimePicker_Title = 2131952231;
        public static final int TextAppearance_Material3_TitleLarge = 2131952232;
        public static final int TextAppearance_Material3_TitleMedium = 2131952233;
        public static final int TextAppearance_Material3_TitleSmall = 2131952234;
        public static final int TextAppearance_MaterialComponents_Badge = 2131952235;
        public static final int TextAppearance_MaterialComponents_Body1 = 2131952236;
        public static final int TextAppearance_MaterialComponents_Body2 = 2131952237;
        public static final int TextAppearance_MaterialComponents_Button = 2131952238;
        public static final int TextAppearance_MaterialComponents_Caption = 2131952239;
        public static final int TextAppearance_MaterialComponents_Chip = 2131952240;
        public static final int TextAppearance_MaterialComponents_Headline1 = 2131952241;
        public static final int TextAppearance_MaterialComponents_Headline2 = 2131952242;
        public static final int TextAppearance_MaterialComponents_Headline3 = 2131952243;
        public static final int TextAppearance_MaterialComponents_Headline4 = 2131952244;
        public static final int TextAppearance_MaterialComponents_Headline5 = 2131952245;
        public static final int TextAppearance_MaterialComponents_Headline6 = 2131952246;
        public static final int TextAppearance_MaterialComponents_Overline = 2131952247;
        public static final int TextAppearance_MaterialComponents_Subtitle1 = 2131952248;
        public static final int TextAppearance_MaterialComponents_Subtitle2 = 2131952249;
        public static final int TextAppearance_MaterialComponents_TimePicker_Title = 2131952250;
        public static final int TextAppearance_MaterialComponents_Tooltip = 2131952251;
        public static final int TextAppearance_Test_NoTextSize = 2131952252;
        public static final int TextAppearance_Test_UsesDp = 2131952253;
        public static final int TextAppearance_Test_UsesSP = 2131952254;
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131952255;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131952256;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131952257;
        /**
         * This ID (…520) comes after ThemeOverlay_MaterialComponents_Toolbar_Surface (…519) and above
         * every ThemeOverlay_ entry that follows it in the list, which shows again that entry order
         * and name order differ.
         */
        public static final int ThemeOverlayColorAccentRed = 2131952520;
        public static final int ThemeOverlay_AppCompat = 2131952421;
        public static final int ThemeOverlay_AppCompat_ActionBar = 2131952422;
        public static final int ThemeOverlay_AppCompat_Dark = 2131952423;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131952424;
        public static final int ThemeOverlay_AppCompat_DayNight = 2131952425;
        public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 2131952426;
        public static final int ThemeOverlay_AppCompat_Dialog = 2131952427;
        public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131952428;
        public static final int ThemeOverlay_AppCompat_Light = 2131952429;
        public static final int ThemeOverlay_Design_TextInputEditText = 2131952430;
        public static final int ThemeOverlay_Material3 = 2131952431;
        public static final int ThemeOverlay_Material3_ActionBar = 2131952432;
        public static final int ThemeOverlay_Material3_AutoCompleteTextView = 2131952433;
        public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox = 2131952434;
        public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox_Dense = 2131952435;
        public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox = 2131952436;
        public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox_Dense = 2131952437;
        public static final int ThemeOverlay_Material3_BottomAppBar = 2131952438;
        public static final int ThemeOverlay_Material3_BottomSheetDialog = 2131952439;
        public static final int ThemeOverlay_Material3_Button = 2131952440;
        public static final int ThemeOverlay_Material3_Button_ElevatedButton = 2131952441;
        public static final int ThemeOverlay_Material3_Button_TextButton = 2131952442;
        public static final int ThemeOverlay_Material3_Button_TextButton_Snackbar = 2131952443;
        public static final int ThemeOverlay_Material3_Button_TonalButton = 2131952444;
        public static final int ThemeOverlay_Material3_Chip = 2131952445;
        public static final int ThemeOverlay_Material3_Chip_Assist = 2131952446;
        public static final int ThemeOverlay_Material3_Dark = 2131952447;
        public static final int ThemeOverlay_Material3_Dark_ActionBar = 2131952448;
        public static final int ThemeOverlay_Material3_DayNight_BottomSheetDialog = 2131952449;
        public static final int ThemeOverlay_Material3_Dialog = 2131952450;
        public static final int ThemeOverlay_Material3_Dialog_Alert = 2131952451;
        public static final int ThemeOverlay_Material3_Dialog_Alert_Framework = 2131952452;
        public static final int ThemeOverlay_Material3_DynamicColors_Dark = 2131952453;
        public static final int ThemeOverlay_Material3_DynamicColors_DayNight = 2131952454;
        public static final int ThemeOverlay_Material3_DynamicColors_Light = 2131952455;
        public static final int ThemeOverlay_Material3_FloatingActionButton_Primary = 2131952456;
        public static final int ThemeOverlay_Material3_FloatingActionButton_Secondary = 2131952457;
        public static final int ThemeOverlay_Material3_FloatingActionButton_Surface = 2131952458;
        public static final int ThemeOverlay_Material3_FloatingActionButton_Tertiary = 2131952459;
        public static final int ThemeOverlay_Material3_HarmonizedColors = 2131952460;
        public static final int ThemeOverlay_Material3_HarmonizedColors_Empty = 2131952461;
        public static final int ThemeOverlay_Material3_Light = 2131952462;
        public static final int ThemeOverlay_Material3_Light_Dialog_Alert_Framework = 2131952463;
        public static final int ThemeOverlay_Material3_MaterialAlertDialog = 2131952464;
        public static final int ThemeOverlay_Material3_MaterialAlertDialog_Centered = 2131952465;
        public static final int ThemeOverlay_Material3_MaterialCalendar = 2131952466;
        public static final int ThemeOverlay_Material3_MaterialCalendar_Fullscreen = 2131952467;
        public static final int ThemeOverlay_Material3_MaterialCalendar_HeaderCancelButton = 2131952468;
        public static final int ThemeOverlay_Material3_MaterialTimePicker = 2131952469;
        public static final int ThemeOverlay_Material3_MaterialTimePicker_Display_TextInputEditText = 2131952470;
        public static final int ThemeOverlay_Material3_NavigationView = 2131952471;
        public static final int ThemeOverlay_Material3_Snackbar = 2131952472;
        public static final int ThemeOverlay_Material3_TextInputEditText = 2131952473;
        public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox = 2131952474;
        public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox_Dense = 2131952475;
        public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox = 2131952476;
        public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox_Dense = 2131952477;
        public static final int ThemeOverlay_Material3_Toolbar_Surface = 2131952478;
        public static final int ThemeOverlay_MaterialAlertDialog_Material3_Title_Icon = 2131952479;
        public static final int ThemeOverlay_MaterialComponents = 2131952480;
        public static final int ThemeOverlay_MaterialComponents_ActionBar = 2131952481;
        public static final int ThemeOverlay_MaterialComponents_ActionBar_Primary = 2131952482;
        public static final int ThemeOverlay_MaterialComponents_ActionBar_Surface = 2131952483;
        public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView = 2131952484;
        public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox = 2131952485;
        public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2131952486;
        public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2131952487;
        public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2131952488;
        public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Primary = 2131952489;
        public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Surface = 2131952490;
        public static final int ThemeOverlay_MaterialComponents_BottomSheetDialog = 2131952491;
        public static final int ThemeOverlay_MaterialComponents_Dark = 2131952492;
        public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 2131952493;
        public static final int ThemeOverlay_MaterialComponents_DayNight_BottomSheetDialog = 2131952494;
        public static final int ThemeOverlay_MaterialComponents_Dialog = 2131952495;
        public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 2131952496;
        public static final int ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2131952497;
        public static final int ThemeOverlay_MaterialComponents_Light = 2131952498;
        public static final int ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2131952499;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2131952500;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered = 2131952501;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date = 2131952502;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Calendar = 2131952503;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text = 2131952504;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text_Day = 2131952505;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Spinner = 2131952506;
        public static final int ThemeOverlay_MaterialComponents_MaterialCalendar = 2131952507;
        public static final int ThemeOverlay_MaterialComponents_MaterialCalendar_Fullscreen = 2131952508;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 2131952509;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 2131952510;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 2131952511;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 2131952512;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2131952513;
        public static final int ThemeOverlay_MaterialComponents_TimePicker = 2131952514;
        public static final int ThemeOverlay_MaterialComponents_TimePicker_Display = 2131952515;
        public static final int ThemeOverlay_MaterialComponents_TimePicker_Display_TextInputEditText = 2131952516;
        public static final int ThemeOverlay_MaterialComponents_Toolbar_Popup_Primary = 2131952517;
        public static final int ThemeOverlay_MaterialComponents_Toolbar_Primary = 2131952518;
        public static final int ThemeOverlay_MaterialComponents_Toolbar_Surface = 2131952519;
        public static final int Theme_AppCompat = 2131952258;
        public static final int Theme_AppCompat_CompactMenu = 2131952259;
        public static final int Theme_AppCompat_DayNight = 2131952260;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131952261;
        public static final int Theme_AppCompat_DayNight_Dialog = 2131952262;
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131952265;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131952263;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131952264;
        public static final int Theme_AppCompat_DayNight_NoActionBar = 2131952266;
        public static final int Theme_AppCompat_Dialog = 2131952267;
        public static final int Theme_AppCompat_DialogWhenLarge = 2131952270;
        public static final int Theme_AppCompat_Dialog_Alert = 2131952268;
        public static final int Theme_AppCompat_Dialog_MinWidth = 2131952269;
        public static final int Theme_AppCompat_Empty = 2131952271;
        public static final int Theme_AppCompat_HwSearchView = 2131952272;
        public static final int Theme_AppCompat_Light = 2131952273;
        public static final int Theme_AppCompat_Light_DarkActionBar = 2131952274;
        public static final int Theme_AppCompat_Light_Dialog = 2131952275;
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131952278;
        public static final int Theme_AppCompat_Light_Dialog_Alert = 2131952276;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131952277;
        public static final int Theme_AppCompat_Light_NoActionBar = 2131952279;
        public static final int Theme_AppCompat_NoActionBar = 2131952280;
        public static final int Theme_BaseListActivityTheme = 2131952281;
        public static final int Theme_Black_Transparent = 2131952282;
        public static final int Theme_Black_Transparent_PlaceCall = 2131952283;
        public static final int Theme_CallReminderActivity = 2131952284;
        public static final int Theme_Design = 2131952285;
        public static final int Theme_Design_BottomSheetDialog = 2131952286;
        public static final int Theme_Design_Light = 2131952287;
        public static final int Theme_Design_Light_BottomSheetDialog = 2131952288;
        public static final int Theme_Design_Light_NoActionBar = 2131952289;
        public static final int Theme_Design_NoActionBar = 2131952290;
        public static final int Theme_Emui_Emphasize_DialogDemo_HalfFoldedEnable = 2131952291;
        public static final int Theme_Emui_HwAdvancedCardView = 2131952292;
        public static final int Theme_Emui_HwAdvancedNumberPicker = 2131952293;
        public static final int Theme_Emui_HwAdvancedNumberPicker_Dark = 2131952294;
        public static final int Theme_Emui_HwAdvancedNumberPicker_Translucent = 2131952295;
        public static final int Theme_Emui_HwAlphaIndexerListView = 2131952296;
        public static final int Theme_Emui_HwBottomNavigationView = 2131952297;
        public static final int Theme_Emui_HwButton = 2131952299;
        public static final int Theme_Emui_HwCheckBox = 2131952300;
        public static final int Theme_Emui_HwDatePicker = 2131952301;
        public static final int Theme_Emui_HwDatePicker_Dark = 2131952302;
        public static final int Theme_Emui_HwDatePicker_Translucent = 2131952303;
        public static final int Theme_Emui_HwDotsPageIndicator = 2131952304;
        public static final int Theme_Emui_HwEditText = 2131952305;
        public static final int Theme_Emui_HwEventBadge = 2131952306;
        public static final int Theme_Emui_HwFloatingActionButton = 2131952307;
        public static final int Theme_Emui_HwFloatingActionButton_Dark = 2131952308;
        public static final int Theme_Emui_HwFloatingActionButton_Light = 2131952309;
        public static final int Theme_Emui_HwFloatingActionButton_Translucent = 2131952310;
        public static final int Theme_Emui_HwHorizontalScrollView = 2131952311;
        public static final int Theme_Emui_HwImageButton = 2131952312;
        public static final int Theme_Emui_HwProgressBar = 2131952313;
        public static final int Theme_Emui_HwProgressIndicator = 2131952314;
        public static final int Theme_Emui_HwRadioButton = 2131952315;
        public static final int Theme_Emui_HwRecyclerView = 2131952316;
        public static final int Theme_Emui_HwScrollbarView = 2131952317;
        public static final int Theme_Emui_HwSearchView = 2131952318;
        public static final int Theme_Emui_HwSpinner = 2131952320;
        public static final int Theme_Emui_HwSpinner_Dark = 2131952321;
        public static final int Theme_Emui_HwSpinner_Translucent = 2131952322;
        public static final int Theme_Emui_HwSubTabWidget = 2131952323;
        public static final int Theme_Emui_HwSwitch = 2131952324;
        public static final int Theme_Emui_HwTextView = 2131952325;
        public static final int Theme_Emui_HwTimePickerDialog = 2131952326;
        public static final int Theme_Emui_HwTimePickerDialog_Dark = 2131952327;
        public static final int Theme_Emui_HwTimePickerDialog_Light = 2131952328;
        public static final int Theme_Emui_HwTimePickerDialog_Translucent = 2131952329;
        public static final int Theme_Emui_HwViewPager = 2131952330;
        public static final int Theme_Emui_share_Translucent = 2131952331;
        public static final int Theme_Emui_share_dialog_Translucent = 2131952332;
        public static final int Theme_GroupSpaceMenuTheme = 2131952333;
        public static final int Theme_MainActivity = 2131952334;
        public static final int Theme_Material3_Dark = 2131952335;
        public static final int Theme_Material3_Dark_BottomSheetDialog = 2131952336;
        public static final int Theme_Material3_Dark_Dialog = 2131952337;
        public static final int Theme_Material3_Dark_DialogWhenLarge = 2131952340;
        public static final int Theme_Material3_Dark_Dialog_Alert = 2131952338;
        public static final int Theme_Material3_Dark_Dialog_MinWidth = 2131952339;
        public static final int Theme_Material3_Dark_NoActionBar = 2131952341;
        public static final int Theme_Material3_DayNight = 2131952342;
        public static final int Theme_Material3_DayNight_BottomSheetDialog = 2131952343;
        public static final int Theme_Material3_DayNight_Dialog = 2131952344;
        public static final int Theme_Material3_DayNight_DialogWhenLarge = 2131952347;
        public static final int Theme_Material3_DayNight_Dialog_Alert = 2131952345;
        public static final int Theme_Material3_DayNight_Dialog_MinWidth = 2131952346;
        public static final int Theme_Material3_DayNight_NoActionBar = 2131952348;
        public static final int Theme_Material3_DynamicColors_Dark = 2131952349;
        public static final int Theme_Material3_DynamicColors_DayNight = 2131952350;
        public static final int Theme_Material3_DynamicColors_Light = 2131952351;
        public static final int Theme_Material3_Light = 2131952352;
        public static final int Theme_Material3_Light_BottomSheetDialog = 2131952353;
        public static final int Theme_Material3_Light_Dialog = 2131952354;
        public static final int Theme_Material3_Light_DialogWhenLarge = 2131952357;
        public static final int Theme_Material3_Light_Dialog_Alert = 2131952355;
        public static final int Theme_Material3_Light_Dialog_MinWidth = 2131952356;
        public static final int Theme_Material3_Light_NoActionBar = 2131952358;
        public static final int Theme_MaterialComponents = 2131952359;
        public static final int Theme_MaterialComponents_BottomSheetDialog = 2131952360;
        public static final int Theme_MaterialComponents_Bridge = 2131952361;
        public static final int Theme_MaterialComponents_CompactMenu = 2131952362;
        public static final int Theme_MaterialComponents_DayNight = 2131952363;
        public static final int Theme_MaterialComponents_DayNight_BottomSheetDialog = 2131952364;
        public static final int Theme_MaterialComponents_DayNight_Bridge = 2131952365;
        public static final int Theme_MaterialComponents_DayNight_DarkActionBar = 2131952366;
        public static final int Theme_MaterialComponents_DayNight_DarkActionBar_Bridge = 2131952367;
        public static final int Theme_MaterialComponents_DayNight_Dialog = 2131952368;
        public static final int Theme_MaterialComponents_DayNight_DialogWhenLarge = 2131952376;
        public static final int Theme_MaterialComponents_DayNight_Dialog_Alert = 2131952369;
        public static final int Theme_MaterialComponents_DayNight_Dialog_Alert_Bridge = 2131952370;
        public static final int Theme_MaterialComponents_DayNight_Dialog_Bridge = 2131952371;
        public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize = 2131952372;
        public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize_Bridge = 2131952373;
        public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth = 2131952374;
        public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth_Bridge = 2131952375;
        public static final int Theme_MaterialComponents_DayNight_NoActionBar = 2131952377;
        public static final int Theme_MaterialComponents_DayNight_NoActionBar_Bridge = 2131952378;
        public static final int Theme_MaterialComponents_Dialog = 2131952379;
        public static final int Theme_MaterialComponents_DialogWhenLarge = 2131952387;
        public static final int Theme_MaterialComponents_Dialog_Alert = 2131952380;
        public static final int Theme_MaterialComponents_Dialog_Alert_Bridge = 2131952381;
        public static final int Theme_MaterialComponents_Dialog_Bridge = 2131952382;
        public static final int Theme_MaterialComponents_Dialog_FixedSize = 2131952383;
        public static final int Theme_MaterialComponents_Dialog_FixedSize_Bridge = 2131952384;
        public static final int Theme_MaterialComponents_Dialog_MinWidth = 2131952385;
        public static final int Theme_MaterialComponents_Dialog_MinWidth_Bridge = 2131952386;
        public static final int Theme_MaterialComponents_Light = 2131952388;
        public static final int Theme_MaterialComponents_Light_BarSize = 2131952389;
        public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 2131952390;
        public static final int Theme_MaterialComponents_Light_Bridge = 2131952391;
        public static final int Theme_MaterialComponents_Light_DarkActionBar = 2131952392;
        public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131952393;
        public static final int Theme_MaterialComponents_Light_Dialog = 2131952394;
        public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 2131952402;
        public static final int Theme_MaterialComponents_Light_Dialog_Alert = 2131952395;
        public static final int Theme_MaterialComponents_Light_Dialog_Alert_Bridge = 2131952396;
        public static final int Theme_MaterialComponents_Light_Dialog_Bridge = 2131952397;
        public static final int Theme_MaterialComponents_Light_Dialog_FixedSize = 2131952398;
        public static final int Theme_MaterialComponents_Light_Dialog_FixedSize_Bridge = 2131952399;
        public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 2131952400;
        public static final int Theme_MaterialComponents_Light_Dialog_MinWidth_Bridge = 2131952401;
        public static final int Theme_MaterialComponents_Light_LargeTouch = 2131952403;
        public static final int Theme_MaterialComponents_Light_NoActionBar = 2131952404;
        public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 2131952405;
        public static final int Theme_MaterialComponents_NoActionBar = 2131952406;
        public static final int Theme_MaterialComponents_NoActionBar_Bridge = 2131952407;
        public static final int Theme_MessageChatActivity_NoActionBar = 2131952408;
        public static final int Theme_MessageStrangerTheme = 2131952409;
        public static final int Theme_NoActionBar = 2131952410;
        public static final int Theme_NoActionBar_Setting = 2131952411;
        public static final int Theme_NoPreview_NoActionBar = 2131952412;
        public static final int Theme_Permission_Activity = 2131952413;
        public static final int Theme_Service_Dialog = 2131952414;
        public static final int Theme_StoryViewActivity = 2131952416;
        public static final int Theme_Translucent = 2131952417;
        public static final int Theme_TranslucentFull = 2131952418;
        public static final int Theme_TranslucentFullScreen = 2131952419;
        public static final int Theme_Transparent = 2131952420;
        public static final int Translucent = 2131952522;
        public static final int TranslucentActivity = 2131952523;
        public static final int WarningEditTextTheme = 2131952525;
        public static final int Widget_AppCompat_ActionBar = 2131952526;
        public static final int Widget_AppCompat_ActionBar_Solid = 2131952527;
        public static final int Widget_AppCompat_ActionBar_TabBar = 2131952528;
        public static final int Widget_AppCompat_ActionBar_TabText = 2131952529;
        public static final int Widget_AppCompat_ActionBar_TabView = 2131952530;
        public static final int Widget_AppCompat_ActionButton = 2131952531;
        public static final int Widget_AppCompat_ActionButton_CloseMode = 2131952532;
        public static final int Widget_AppCompat_ActionButton_Overflow = 2131952533;
        public static final int Widget_AppCompat_ActionMode = 2131952534;
        public static final int Widget_AppCompat_ActivityChooserView = 2131952535;
        public static final int Widget_AppCompat_AutoCompleteTextView = 2131952536;
        public static final int Widget_AppCompat_Button = 2131952537;
        public static final int Widget_AppCompat_ButtonBar = 2131952543;
        public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131952544;
        public static final int Widget_AppCompat_Button_Borderless = 2131952538;
        public static final int Widget_AppCompat_Button_Borderless_Colored = 2131952539;
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131952540;
        public static final int Widget_AppCompat_Button_Colored = 2131952541;
        public static final int Widget_AppCompat_Button_Small = 2131952542;
        public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131952545;
        public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131952546;
        public static final int Widget_AppCompat_CompoundButton_Switch = 2131952547;
        public static final int Widget_AppCompat_DrawerArrowToggle = 2131952548;
        public static final int Widget_AppCompat_DropDownItem_Spinner = 2131952549;
        public static final int Widget_AppCompat_EditText = 2131952550;
        public static final int Widget_AppCompat_ImageButton = 2131952551;
        public static final int Widget_AppCompat_Light_ActionBar = 2131952552;
        public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131952553;
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131952554;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131952555;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131952556;
        public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131952557;
        public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131952558;
        public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131952559;
        public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131952560;
        public static final int Widget_AppCompat_Light_ActionButton = 2131952561;
        public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131952562;
        public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131952563;
        public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131952564;
        public static final int Widget_AppCompat_Light_ActivityChooserView = 2131952565;
        public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131952566;
        public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131952567;
        public static final int Widget_AppCompat_Light_ListPopupWindow = 2131952568;
        public static final int Widget_AppCompat_Light_ListView_DropDown = 2131952569;
        public static final int Widget_AppCompat_Light_PopupMenu = 2131952570;
        public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131952571;
        public static final int Widget_AppCompat_Light_SearchView = 2131952572;
        public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131952573;
        public static final int Widget_AppCompat_ListMenuView = 2131952574;
        public static final int Widget_AppCompat_ListPopupWindow = 2131952575;
        public static final int Widget_AppCompat_ListView = 2131952576;
        public static final int Widget_AppCompat_ListView_DropDown = 2131952577;
        public static final int Widget_AppCompat_ListView_Menu = 2131952578;
        public static final int Widget_AppCompat_PopupMenu = 2131952579;
        public static final int Widget_AppCompat_PopupMenu_Overflow = 2131952580;
        public static final int Widget_AppCompat_PopupWindow = 2131952581;
        public static final int Widget_AppCompat_ProgressBar = 2131952582;
        public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131952583;
        public static final int Widget_AppCompat_RatingBar = 2131952584;
        public static final int Widget_AppCompat_RatingBar_Indicator = 2131952585;
        public static final int Widget_AppCompat_RatingBar_Small = 2131952586;
        public static final int Widget_AppCompat_SearchView = 2131952587;
        public static final int Widget_AppCompat_SearchView_ActionBar = 2131952588;
        public static final int Widget_AppCompat_SeekBar = 2131952589;
        public static final int Widget_AppCompat_SeekBar_Discrete = 2131952590;
        public static final int Widget_AppCompat_Spinner = 2131952591;
        public static final int Widget_AppCompat_Spinner_DropDown = 2131952592;
        public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131952593;
        public static final int Widget_AppCompat_Spinner_Underlined = 2131952594;
        public static final int Widget_AppCompat_TextView = 2131952595;
        public static final int Widget_AppCompat_TextView_SpinnerItem = 2131952596;
        public static final int Widget_AppCompat_Toolbar = 2131952597;
        public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131952598;
        public static final int Widget_Compat_NotificationActionContainer = 2131952599;
        public static final int Widget_Compat_NotificationActionText = 2131952600;
        public static final int Widget_DatePickerDialogStyle = 2131952602;
        public static final int Widget_Design_AppBarLayout = 2131952603;
        public static final int Widget_Design_BottomNavigationView = 2131952604;
        public static final int Widget_Design_BottomSheet_Modal = 2131952605;
        public static final int Widget_Design_CollapsingToolbar = 2131952606;
        public static final int Widget_Design_FloatingActionButton = 2131952607;
        public static final int Widget_Design_NavigationView = 2131952608;
        public static final int Widget_Design_ScrimInsetsFrameLayout = 2131952609;
        public static final int Widget_Design_Snackbar = 2131952610;
        public static final int Widget_Design_TabLayout = 2131952611;
        public static final int Widget_Design_TextInputEditText = 2131952612;
        public static final int Widget_Design_TextInputLayout = 2131952613;
        public static final int Widget_Emui = 2131952615;
        public static final int Widget_Emui_ActionBar = 2131952616;
        public static final int Widget_Emui_ActionButton = 2131952617;
        public static final int Widget_Emui_ActionButton_Overflow = 2131952618;
        public static final int Widget_Emui_ContextPopupMenu = 2131952619;
        public static final int Widget_Emui_EditText = 2131952620;
        public static final int Widget_Emui_EditText_Linear = 2131952621;
        public static final int Widget_Emui_Emphasize_ListView_DropDown = 2131952622;
        public static final int Widget_Emui_ErrorText = 2131952623;
        public static final int Widget_Emui_HiBottomNavigationView = 2131952624;
        public static final int Widget_Emui_HwAdvancedCardView = 2131952625;
        public static final int Widget_Emui_HwAdvancedCardView_Dark = 2131952626;
        public static final int Widget_Emui_HwAdvancedCardView_Light = 2131952627;
        public static final int Widget_Emui_HwAdvancedCardView_Translucent = 2131952628;
        public static final int Widget_Emui_HwAdvancedNumberPicker = 2131952629;
        public static final int Widget_Emui_HwAdvancedNumberPicker_Dark = 2131952630;
        public static final int Widget_Emui_HwAdvancedNumberPicker_Translucent = 2131952631;
        public static final int Widget_Emui_HwAlphaIndexerListView = 2131952632;
        public static final int Widget_Emui_HwAlphaIndexerListView_Dark = 2131952633;
        public static final int Widget_Emui_HwAlphaIndexerListView_Light = 2131952634;
        public static final int Widget_Emui_HwAlphaIndexerListView_Translucent = 2131952635;
        public static final int Widget_Emui_HwAppBarLayout = 2131952636;
        public static final int Widget_Emui_HwAppbarPattern_Subtab = 2131952637;
        public static final int Widget_Emui_HwAppbarPattern_Subtab_Dark = 2131952638;
        public static final int Widget_Emui_HwAppbarPattern_Subtab_Light = 2131952639;
        public static final int Widget_Emui_HwAppbarPattern_Subtab_Translucent = 2131952640;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Menu = 2131952641;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Menu_Dark = 2131952642;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Menu_Light = 2131952643;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Menu_Translucent = 2131952644;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Subtitle = 2131952645;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Subtitle_Dark = 2131952646;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Subtitle_Light = 2131952647;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Subtitle_Translucent = 2131952648;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Title = 2131952649;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Title_Dark = 2131952650;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Title_Light = 2131952651;
        public static final int Widget_Emui_HwAppbarPattern_TextAppearance_Title_Translucent = 2131952652;
        public static final int Widget_Emui_HwBottomNavigationView = 2131952653;
        public static final int Widget_Emui_HwBottomNavigationView_Dark = 2131952654;
        public static final int Widget_Emui_HwBottomNavigationView_Dark_Sub = 2131952655;
        public static final int Widget_Emui_HwBottomNavigationView_Dark_Sub_Vertical = 2131952656;
        public static final int Widget_Emui_HwBottomNavigationView_Dark_Vertical = 2131952657;
        public static final int Widget_Emui_HwBottomNavigationView_Light = 2131952658;
        public static final int Widget_Emui_HwBottomNavigationView_Light_Sub = 2131952659;
        public static final int Widget_Emui_HwBottomNavigationView_Light_Sub_Vertical = 2131952660;
        public static final int Widget_Emui_HwBottomNavigationView_Light_Vertical = 2131952661;
        public static final int Widget_Emui_HwButton = 2131952666;
        public static final int Widget_Emui_HwButton_Borderless = 2131952667;
        public static final int Widget_Emui_HwButton_Borderless_Dark = 2131952668;
        public static final int Widget_Emui_HwButton_Borderless_Light = 2131952669;
        public static final int Widget_Emui_HwButton_Borderless_Small = 2131952670;
        public static final int Widget_Emui_HwButton_Borderless_Small_Dark = 2131952671;
        public static final int Widget_Emui_HwButton_Borderless_Small_Translucent = 2131952672;
        public static final int Widget_Emui_HwButton_Borderless_Translucent = 2131952673;
        public static final int Widget_Emui_HwButton_Borderless_Warning = 2131952674;
        public static final int Widget_Emui_HwButton_Borderless_Warning_Dark = 2131952675;
        public static final int Widget_Emui_HwButton_Borderless_Warning_Light = 2131952676;
        public static final int Widget_Emui_HwButton_Borderless_Warning_Translucent = 2131952677;
        public static final int Widget_Emui_HwButton_Dark = 2131952678;
        public static final int Widget_Emui_HwButton_Emphasize = 2131952679;
        public static final int Widget_Emui_HwButton_Emphasize_Dark = 2131952680;
        public static final int Widget_Emui_HwButton_Emphasize_Light = 2131952681;
        public static final int Widget_Emui_HwButton_Emphasize_MeeTime = 2131952682;
        public static final int Widget_Emui_HwButton_Emphasize_Translucent = 2131952684;
        public static final int Widget_Emui_HwButton_Light = 2131952685;
        public static final int Widget_Emui_HwButton_MeeTime = 2131952686;
        public static final int Widget_Emui_HwButton_Small = 2131952687;
        public static final int Widget_Emui_HwButton_Small_Dark = 2131952688;
        public static final int Widget_Emui_HwButton_Small_Emphasize = 2131952689;
        public static final int Widget_Emui_HwButton_Small_Emphasize_Dark = 2131952690;
        public static final int Widget_Emui_HwButton_Small_Emphasize_Light = 2131952691;
        public static final int Widget_Emui_HwButton_Small_Emphasize_Translucent = 2131952692;
        public static final int Widget_Emui_HwButton_Small_Light = 2131952693;
        public static final int Widget_Emui_HwButton_Small_MeeTime = 2131952694;
        public static final int Widget_Emui_HwButton_Small_Translucent = 2131952695;
        public static final int Widget_Emui_HwButton_Translucent = 2131952696;
        public static final int Widget_Emui_HwButton_Warning = 2131952697;
        public static final int Widget_Emui_HwButton_Warning_Dark = 2131952698;
        public static final int Widget_Emui_HwButton_Warning_Light = 2131952699;
        public static final int Widget_Emui_HwButton_Warning_Translucent = 2131952700;
        public static final int Widget_Emui_HwCheckBox = 2131952701;
        public static final int Widget_Emui_HwCheckBox_Dark = 2131952702;
        public static final int Widget_Emui_HwCheckBox_Large = 2131952703;
        public static final int Widget_Emui_HwCheckBox_Large_Dark = 2131952704;
        public static final int Widget_Emui_HwCheckBox_Large_Light = 2131952705;
        public static final int Widget_Emui_HwCheckBox_Large_Translucent = 2131952706;
        public static final int Widget_Emui_HwCheckBox_Normal = 2131952707;
        public static final int Widget_Emui_HwCheckBox_Normal_Dark = 2131952708;
        public static final int Widget_Emui_HwCheckBox_Normal_Light = 2131952709;
        public static final int Widget_Emui_HwCheckBox_Normal_Translucent = 2131952710;
        public static final int Widget_Emui_HwCheckBox_Small = 2131952711;
        public static final int Widget_Emui_HwCheckBox_Small_Dark = 2131952712;
        public static final int Widget_Emui_HwCheckBox_Small_Light = 2131952713;
        public static final int Widget_Emui_HwCheckBox_Small_Translucent = 2131952714;
        public static final int Widget_Emui_HwCheckBox_Translucent = 2131952715;
        public static final int Widget_Emui_HwClickEffectStyle = 2131952716;
        public static final int Widget_Emui_HwClickEffectStyle_Dark = 2131952717;
        public static final int Widget_Emui_HwClickEffectStyle_Light = 2131952718;
        public static final int Widget_Emui_HwCollapsingToolbar = 2131952719;
        public static final int Widget_Emui_HwCoordinatorLayout = 2131952720;
        public static final int Widget_Emui_HwCounterTextLayout = 2131952721;
        public static final int Widget_Emui_HwCounterTextLayout_Dark = 2131952722;
        public static final int Widget_Emui_HwCounterTextLayout_Light = 2131952723;
        public static final int Widget_Emui_HwCounterTextLayout_Translucent = 2131952724;
        public static final int Widget_Emui_HwDatePicker = 2131952725;
        public static final int Widget_Emui_HwDatePickerDialogAnim = 2131952728;
        public static final int Widget_Emui_HwDatePickerDialogStyle = 2131952729;
        public static final int Widget_Emui_HwDatePickerDialogStyle_Dark = 2131952730;
        public static final int Widget_Emui_HwDatePickerDialogStyle_Light = 2131952731;
        public static final int Widget_Emui_HwDatePickerDialogStyle_Translucent = 2131952732;
        public static final int Widget_Emui_HwDatePicker_Dark = 2131952726;
        public static final int Widget_Emui_HwDatePicker_Translucent = 2131952727;
        public static final int Widget_Emui_HwDotsPageIndicator = 2131952745;
        public static final int Widget_Emui_HwDotsPageIndicator_Dark = 2131952746;
        public static final int Widget_Emui_HwDotsPageIndicator_Light = 2131952747;
        public static final int Widget_Emui_HwDotsPageIndicator_Translucent = 2131952748;
        public static final int Widget_Emui_HwEditText = 2131952749;
        public static final int Widget_Emui_HwEditText_Dark = 2131952750;
        public static final int Widget_Emui_HwEditText_Light = 2131952751;
        public static final int Widget_Emui_HwEditText_Linear = 2131952752;
        public static final int Widget_Emui_HwEditText_Linear_Dark = 2131952753;
        public static final int Widget_Emui_HwEditText_Linear_Light = 2131952754;
        public static final int Widget_Emui_HwEditText_Linear_Translucent = 2131952755;
        public static final int Widget_Emui_HwEditText_Space = 2131952756;
        public static final int Widget_Emui_HwEditText_Space_Dark = 2131952757;
        public static final int Widget_Emui_HwEditText_Space_Light = 2131952758;
        public static final int Widget_Emui_HwEditText_Space_Translucent = 2131952759;
        public static final int Widget_Emui_HwEditText_Translucent = 2131952760;
        public static final int Widget_Emui_HwEditText_White = 2131952761;
        public static final int Widget_Emui_HwEditText_White_Dark = 2131952762;
        public static final int Widget_Emui_HwEditText_White_Translucent = 2131952763;
        public static final int Widget_Emui_HwErrorTipTextLayout = 2131952764;
        public static final int Widget_Emui_HwErrorTipTextLayout_Dark = 2131952765;
        public static final int Widget_Emui_HwErrorTipTextLayout_Light = 2131952766;
        public static final int Widget_Emui_HwErrorTipTextLayout_Translucent = 2131952767;
        public static final int Widget_Emui_HwEventBadge = 2131952768;
        public static final int Widget_Emui_HwEventBadge_Light = 2131952769;
        public static final int Widget_Emui_HwFloatingActionButton = 2131952770;
        public static final int Widget_Emui_HwFloatingActionButton_ButtonStyle = 2131952771;
        public static final int Widget_Emui_HwFloatingActionButton_CustomShadowStyle = 2131952772;
        public static final int Widget_Emui_HwFloatingActionButton_MicroAnimationStyle = 2131952773;
        public static final int Widget_Emui_HwFloatingActionsMenu = 2131952774;
        public static final int Widget_Emui_HwFloatingActionsMenu_CenterHorizontal = 2131952775;
        public static final int Widget_Emui_HwFloatingActionsMenu_Label = 2131952776;
        public static final int Widget_Emui_HwHelpTextLayout = 2131952777;
        public static final int Widget_Emui_HwHelpTextLayout_Dark = 2131952778;
        public static final int Widget_Emui_HwHelpTextLayout_Light = 2131952779;
        public static final int Widget_Emui_HwHelpTextLayout_Translucent = 2131952780;
        public static final int Widget_Emui_HwHidscaButton_Small = 2131952781;
        public static final int Widget_Emui_HwHidscaButton_Small_Emphasize = 2131952782;
        public static final int Widget_Emui_HwHorizontalScrollView = 2131952783;
        public static final int Widget_Emui_HwHorizontalScrollView_Dark = 2131952784;
        public static final int Widget_Emui_HwHorizontalScrollView_Light = 2131952785;
        public static final int Widget_Emui_HwIconTextLayout = 2131952786;
        public static final int Widget_Emui_HwIconTextLayout_Dark = 2131952787;
        public static final int Widget_Emui_HwIconTextLayout_Light = 2131952788;
        public static final int Widget_Emui_HwIconTextLayout_Translucent = 2131952789;
        public static final int Widget_Emui_HwImageButton = 2131952790;
        public static final int Widget_Emui_HwImageButton_Capsule = 2131952791;
        public static final int Widget_Emui_HwImageButton_Capsule_Dark = 2131952792;
        public static final int Widget_Emui_HwImageButton_Capsule_Light = 2131952793;
        public static final int Widget_Emui_HwImageButton_Circle = 2131952794;
        public static final int Widget_Emui_HwImageButton_Circle_Connected = 2131952795;
        public static final int Widget_Emui_HwImageButton_Circle_Connected_Dark = 2131952796;
        public static final int Widget_Emui_HwImageButton_Circle_Connected_Large = 2131952797;
        public static final int Widget_Emui_HwImageButton_Circle_Connected_Large_Dark = 2131952798;
        public static final int Widget_Emui_HwImageButton_Circle_Connected_Large_Light = 2131952799;
        public static final int Widget_Emui_HwImageButton_Circle_Connected_Light = 2131952800;
        public static final int Widget_Emui_HwImageButton_Circle_Connected_Normal = 2131952801;
        public static final int Widget_Emui_HwImageButton_Circle_Connected_Normal_Dark = 2131952802;
        public static final int Widget_Emui_HwImageButton_Circle_Connected_Normal_Light = 2131952803;
        public static final int Widget_Emui_HwImageButton_Circle_Default = 2131952804;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Dark = 2131952805;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Large = 2131952806;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Large_Dark = 2131952807;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Large_Light = 2131952808;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Light = 2131952809;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Normal = 2131952810;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Normal_Dark = 2131952811;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Normal_Light = 2131952812;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Small = 2131952813;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Small_Dark = 2131952814;
        public static final int Widget_Emui_HwImageButton_Circle_Default_Small_Light = 2131952815;
        public static final int Widget_Emui_HwImageButton_Circle_Emphasize = 2131952816;
        public static final int Widget_Emui_HwImageButton_Circle_Emphasize_Dark = 2131952817;
        public static final int Widget_Emui_HwImageButton_Circle_Emphasize_Large = 2131952818;
        public static final int Widget_Emui_HwImageButton_Circle_Emphasize_Large_Dark = 2131952819;
        public static final int Widget_Emui_HwImageButton_Circle_Emphasize_Large_Light = 2131952820;
        public static final int Widget_Emui_HwImageButton_Circle_Emphasize_Light = 2131952821;
        public static final int Widget_Emui_HwImageButton_Circle_Emphasize_Normal = 2131952822;
        public static final int Widget_Emui_HwImageButton_Circle_Emphasize_Normal_Dark = 2131952823;
        public static final int Widget_Emui_HwImageButton_Circle_Emphasize_Normal_Light = 2131952824;
        public static final int Widget_Emui_HwImageButton_Circle_Handup = 2131952825;
        public static final int Widget_Emui_HwImageButton_Circle_Handup_Dark = 2131952826;
        public static final int Widget_Emui_HwImageButton_Circle_Handup_Large = 2131952827;
        public static final int Widget_Emui_HwImageButton_Circle_Handup_Large_Dark = 2131952828;
        public static final int Widget_Emui_HwImageButton_Circle_Handup_Large_Light = 2131952829;
        public static final int Widget_Emui_HwImageButton_Circle_Handup_Light = 2131952830;
        public static final int Widget_Emui_HwImageButton_Circle_Handup_Normal = 2131952831;
        public static final int Widget_Emui_HwImageButton_Circle_Handup_Normal_Dark = 2131952832;
        public static final int Widget_Emui_HwImageButton_Circle_Handup_Normal_Light = 2131952833;
        public static final int Widget_Emui_HwImageButton_Circle_Warning = 2131952834;
        public static final int Widget_Emui_HwImageButton_Circle_Warning_Dark = 2131952835;
        public static final int Widget_Emui_HwImageButton_Circle_Warning_Light = 2131952836;
        public static final int Widget_Emui_HwImageButton_Circle_Warning_Normal = 2131952837;
        public static final int Widget_Emui_HwImageButton_Circle_Warning_Normal_Dark = 2131952838;
        public static final int Widget_Emui_HwImageButton_Circle_Warning_Normal_Light = 2131952839;
        public static final int Widget_Emui_HwImageButton_Light = 2131952840;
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
        public static final int Widget_Emui_HwProgressBar_Horizontal_Translucent = 2131952855;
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
        public static final int Widget_Emui_HwProgressIndicator = 2131952866;
        public static final int Widget_Emui_HwProgressIndicator_Large_Dark = 2131952867;
        public static final int Widget_Emui_HwProgressIndicator_Large_Light = 2131952868;
        public static final int Widget_Emui_HwProgressIndicator_Middle_Dark = 2131952869;
        public static final int Widget_Emui_HwProgressIndicator_Middle_Light = 2131952870;
        public static final int Widget_Emui_HwProgressIndicator_Small_Dark = 2131952871;
        public static final int Widget_Emui_HwProgressIndicator_Small_Light = 2131952872;
        public static final int Widget_Emui_HwRadioButton = 2131952873;
        public static final int Widget_Emui_HwRadioButton_Dark = 2131952874;
        public static final int Widget_Emui_HwRadioButton_Light = 2131952875;
        public static final int Widget_Emui_HwRadioButton_Translucent = 2131952876;
        public static final int Widget_Emui_HwRecyclerView = 2131952877;
        public static final int Widget_Emui_HwRecyclerView_Dark = 2131952878;
        public static final int Widget_Emui_HwRecyclerView_Light = 2131952879;
        public static final int Widget_Emui_HwRecyclerView_Translucent = 2131952880;
        public static final int Widget_Emui_HwScrollbarDrawable = 2131952881;
        public static final int Widget_Emui_HwScrollbarView = 2131952882;
        public static final int Widget_Emui_HwScrollbarView_Arc = 2131952883;
        public static final int Widget_Emui_HwScrollbarView_Arc_Dark = 2131952884;
        public static final int Widget_Emui_HwScrollbarView_Arc_Light = 2131952885;
        public static final int Widget_Emui_HwScrollbarView_Dark = 2131952886;
        public static final int Widget_Emui_HwScrollbarView_Light = 2131952887;
        public static final int Widget_Emui_HwScrollbarView_Translucent = 2131952888;
        public static final int Widget_Emui_HwSearchView = 2131952889;
        public static final int Widget_Emui_HwSearchView_Dark = 2131952890;
        public static final int Widget_Emui_HwSearchView_Light = 2131952891;
        public static final int Widget_Emui_HwSearchView_Status = 2131952892;
        public static final int Widget_Emui_HwSearchView_Status_Dark = 2131952893;
        public static final int Widget_Emui_HwSearchView_Status_Light = 2131952894;
        public static final int Widget_Emui_HwSearchView_Status_Translucent = 2131952895;
        public static final int Widget_Emui_HwSearchView_Status_White = 2131952896;
        public static final int Widget_Emui_HwSearchView_Status_White_Dark = 2131952897;
        public static final int Widget_Emui_HwSearchView_Status_White_Translucent = 2131952898;
        public static final int Widget_Emui_HwSearchView_Translucent = 2131952899;
        public static final int Widget_Emui_HwSearchView_White = 2131952900;
        public static final int Widget_Emui_HwSearchView_White_Dark = 2131952901;
        public static final int Widget_Emui_HwSearchView_White_Translucent = 2131952902;
        public static final int Widget_Emui_HwSpinner = 2131952909;
        public static final int Widget_Emui_HwSpinner_Dark = 2131952910;
        public static final int Widget_Emui_HwSpinner_HwDropDownItem = 2131952911;
        public static final int Widget_Emui_HwSpinner_HwDropDownItem_Dark = 2131952912;
        public static final int Widget_Emui_HwSpinner_HwDropDownItem_Light = 2131952913;
        public static final int Widget_Emui_HwSpinner_HwDropDownItem_Translucent = 2131952914;
        public static final int Widget_Emui_HwSpinner_HwSpinnerItem = 2131952915;
        public static final int Widget_Emui_HwSpinner_HwSpinnerItem_Dark = 2131952916;
        public static final int Widget_Emui_HwSpinner_HwSpinnerItem_Light = 2131952917;
        public static final int Widget_Emui_HwSpinner_HwSpinnerItem_Translucent = 2131952918;
        public static final int Widget_Emui_HwSpinner_Light = 2131952919;
        public static final int Widget_Emui_HwSpinner_TextAppearance_DropDownHint = 2131952920;
        public static final int Widget_Emui_HwSpinner_Translucent = 2131952921;
        public static final int Widget_Emui_HwSubTabBar = 2131952922;
        public static final int Widget_Emui_HwSubTabBar_Dark = 2131952923;
        public static final int Widget_Emui_HwSubTabBar_Headline = 2131952924;
        public static final int Widget_Emui_HwSubTabBar_Headline_Dark = 2131952925;
        public static final int Widget_Emui_HwSubTabBar_Headline_Light = 2131952926;
        public static final int Widget_Emui_HwSubTabBar_Headline_Translucent = 2131952927;
        public static final int Widget_Emui_HwSubTabBar_Light = 2131952928;
        public static final int Widget_Emui_HwSubTabBar_Translucent = 2131952929;
        public static final int Widget_Emui_HwSubTabContentView = 2131952930;
        public static final int Widget_Emui_HwSwitch = 2131952931;
        public static final int Widget_Emui_HwSwitch_Dark = 2131952932;
        public static final int Widget_Emui_HwSwitch_Light = 2131952933;
        public static final int Widget_Emui_HwSwitch_Translucent = 2131952934;
        public static final int Widget_Emui_HwTextView = 2131952935;
        public static final int Widget_Emui_HwTextView_Dark = 2131952936;
        public static final int Widget_Emui_HwTextView_Light = 2131952937;
        public static final int Widget_Emui_HwTextView_TextAppearance = 2131952938;
        public static final int Widget_Emui_HwTextView_TextAppearance_Dark = 2131952939;
        public static final int Widget_Emui_HwTextView_TextAppearance_Translucent = 2131952940;
        public static final int Widget_Emui_HwTextView_Translucent = 2131952941;
        public static final int Widget_Emui_HwViewPager = 2131952942;
        public static final int Widget_Emui_HwViewPager_Dark = 2131952943;
        public static final int Widget_Emui_HwViewPager_Light = 2131952944;
        public static final int Widget_Emui_Light_PopupMenu = 2131952945;
        public static final int Widget_Emui_TextAppearance_HwCounterTextLayout = 2131952946;
        public static final int Widget_Emui_TextAppearance_HwCounterTextLayout_Dark = 2131952947;
        public static final int Widget_Emui_TextAppearance_HwCounterTextLayout_Translucent = 2131952948;
        public static final int Widget_Emui_TextAppearance_HwErrorTipTextLayout = 2131952949;
        public static final int Widget_Emui_TextAppearance_HwErrorTipTextLayout_Dark = 2131952950;
        public static final int Widget_Emui_TextAppearance_HwErrorTipTextLayout_Translucent = 2131952951;
        public static final int Widget_Emui_TextAppearance_HwHelpTextLayout = 2131952952;
        public static final int Widget_Emui_TextAppearance_HwHelpTextLayout_Dark = 2131952953;
        public static final int Widget_Emui_TextAppearance_HwHelpTextLayout_Translucent = 2131952954;
        public static final int Widget_Emui_Toolbar = 2131952955;
        public static final int Widget_HiAlphaIndexerListView = 2131952956;
        public static final int Widget_HwAlphaIndexerListView = 2131952957;
        public static final int Widget_HwErrorTipTextLayout_BackgroundColor_white = 2131952958;
        public static final int Widget_HwFloatingActionButton_Meetime = 2131952959;
        public static final int Widget_HwFloatingActionButton_Publish = 2131952960;
        public static final int Widget_Material3_ActionBar_Solid = 2131952961;
        public static final int Widget_Material3_ActionMode = 2131952962;
        public static final int Widget_Material3_AppBarLayout = 2131952963;
        public static final int Widget_Material3_AutoCompleteTextView_FilledBox = 2131952964;
        public static final int Widget_Material3_AutoCompleteTextView_FilledBox_Dense = 2131952965;
        public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox = 2131952966;
        public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox_Dense = 2131952967;
        public static final int Widget_Material3_Badge = 2131952968;
        public static final int Widget_Material3_BottomAppBar = 2131952969;
        public static final int Widget_Material3_BottomNavigationView = 2131952970;
        public static final int Widget_Material3_BottomNavigationView_ActiveIndicator = 2131952971;
        public static final int Widget_Material3_BottomSheet = 2131952972;
        public static final int Widget_Material3_BottomSheet_Modal = 2131952973;
        public static final int Widget_Material3_Button = 2131952974;
        public static final int Widget_Material3_Button_ElevatedButton = 2131952975;
        public static final int Widget_Material3_Button_ElevatedButton_Icon = 2131952976;
        public static final int Widget_Material3_Button_Icon = 2131952977;
        public static final int Widget_Material3_Button_IconButton = 2131952978;
        public static final int Widget_Material3_Button_OutlinedButton = 2131952979;
        public static final int Widget_Material3_Button_OutlinedButton_Icon = 2131952980;
        public static final int Widget_Material3_Button_TextButton = 2131952981;
        public static final int Widget_Material3_Button_TextButton_Dialog = 2131952982;
        public static final int Widget_Material3_Button_TextButton_Dialog_Flush = 2131952983;
        public static final int Widget_Material3_Button_TextButton_Dialog_Icon = 2131952984;
        public static final int Widget_Material3_Button_TextButton_Icon = 2131952985;
        public static final int Widget_Material3_Button_TextButton_Snackbar = 2131952986;
        public static final int Widget_Material3_Button_TonalButton = 2131952987;
        public static final int Widget_Material3_Button_TonalButton_Icon = 2131952988;
        public static final int Widget_Material3_Button_UnelevatedButton = 2131952989;
        public static final int Widget_Material3_CardView_Elevated = 2131952990;
        public static final int Widget_Material3_CardView_Filled = 2131952991;
        public static final int Widget_Material3_CardView_Outlined = 2131952992;
        public static final int Widget_Material3_CheckedTextView = 2131952993;
        public static final int Widget_Material3_Chip_Assist = 2131952994;
        public static final int Widget_Material3_Chip_Assist_Elevated = 2131952995;
        public static final int Widget_Material3_Chip_Filter = 2131952996;
        public static final int Widget_Material3_Chip_Filter_Elevated = 2131952997;
        public static final int Widget_Material3_Chip_Input = 2131952998;
        public static final int Widget_Material3_Chip_Input_Elevated = 2131952999;
        public static final int Widget_Material3_Chip_Input_Icon = 2131953000;
        public static final int Widget_Material3_Chip_Input_Icon_Elevated = 2131953001;
        public static final int Widget_Material3_Chip_Suggestion = 2131953002;
        public static final int Widget_Material3_Chip_Suggestion_Elevated = 2131953003;
        public static final int Widget_Material3_ChipGroup = 2131953004;
        public static final int Widget_Material3_CircularProgressIndicator = 2131953005;
        public static final int Widget_Material3_CircularProgressIndicator_ExtraSmall = 2131953006;
        public static final int Widget_Material3_CircularProgressIndicator_Medium = 2131953007;
        public static final int Widget_Material3_CircularProgressIndicator_Small = 2131953008;
        public static final int Widget_Material3_CollapsingToolbar = 2131953009;
        public static final int Widget_Material3_CollapsingToolbar_Large = 2131953010;
        public static final int Widget_Material3_CollapsingToolbar_Medium = 2131953011;
        public static final int Widget_Material3_CompoundButton_CheckBox = 2131953012;
        public static final int Widget_Material3_CompoundButton_RadioButton = 2131953013;
        public static final int Widget_Material3_CompoundButton_Switch = 2131953014;
        public static final int Widget_Material3_DrawerLayout = 2131953015;
        public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Primary = 2131953016;
        public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Secondary = 2131953017;
        public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Surface = 2131953018;
        public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Tertiary = 2131953019;
        public static final int Widget_Material3_ExtendedFloatingActionButton_Primary = 2131953020;
        public static final int Widget_Material3_ExtendedFloatingActionButton_Secondary = 2131953021;
        public static final int Widget_Material3_ExtendedFloatingActionButton_Surface = 2131953022;
        public static final int Widget_Material3_ExtendedFloatingActionButton_Tertiary = 2131953023;
        public static final int Widget_Material3_FloatingActionButton_Large_Primary = 2131953024;
        public static final int Widget_Material3_FloatingActionButton_Large_Secondary = 2131953025;
        public static final int Widget_Material3_FloatingActionButton_Large_Surface = 2131953026;
        public static final int Widget_Material3_FloatingActionButton_Large_Tertiary = 2131953027;
        public static final int Widget_Material3_FloatingActionButton_Primary = 2131953028;
        public static final int Widget_Material3_FloatingActionButton_Secondary = 2131953029;
        public static final int Widget_Material3_FloatingActionButton_Surface = 2131953030;
        public static final int Widget_Material3_FloatingActionButton_Tertiary = 2131953031;
        public static final int Widget_Material3_Light_ActionBar_Solid = 2131953032;
        public static final int Widget_Material3_LinearProgressIndicator = 2131953033;
        public static final int Widget_Material3_MaterialCalendar = 2131953034;
        public static final int Widget_Material3_MaterialCalendar_Day = 2131953035;
        public static final int Widget_Material3_MaterialCalendar_DayOfWeekLabel = 2131953039;
        public static final int Widget_Material3_MaterialCalendar_DayTextView = 2131953040;
        public static final int Widget_Material3_MaterialCalendar_Day_Invalid = 2131953036;
        public static final int Widget_Material3_MaterialCalendar_Day_Selected = 2131953037;
        public static final int Widget_Material3_MaterialCalendar_Day_Today = 2131953038;
        public static final int Widget_Material3_MaterialCalendar_Fullscreen = 2131953041;
        public static final int Widget_Material3_MaterialCalendar_HeaderCancelButton = 2131953042;
        public static final int Widget_Material3_MaterialCalendar_HeaderDivider = 2131953043;
        public static final int Widget_Material3_MaterialCalendar_HeaderLayout = 2131953044;
        public static final int Widget_Material3_MaterialCalendar_HeaderSelection = 2131953045;
        public static final int Widget_Material3_MaterialCalendar_HeaderSelection_Fullscreen = 2131953046;
        public static final int Widget_Material3_MaterialCalendar_HeaderTitle = 2131953047;
        public static final int Widget_Material3_MaterialCalendar_HeaderToggleButton = 2131953048;
        public static final int Widget_Material3_MaterialCalendar_Item = 2131953049;
        public static final int Widget_Material3_MaterialCalendar_MonthNavigationButton = 2131953050;
        public static final int Widget_Material3_MaterialCalendar_MonthTextView = 2131953051;
        public static final int Widget_Material3_MaterialCalendar_Year = 2131953052;
        public static final int Widget_Material3_MaterialCalendar_YearNavigationButton = 2131953055;
        public static final int Widget_Material3_MaterialCalendar_Year_Selected = 2131953053;
        public static final int Widget_Material3_MaterialCalendar_Year_Today = 2131953054;
        public static final int Widget_Material3_MaterialDivider = 2131953056;
        public static final int Widget_Material3_MaterialDivider_Heavy = 2131953057;
        public static final int Widget_Material3_MaterialTimePicker = 2131953058;
        public static final int Widget_Material3_MaterialTimePicker_Button = 2131953059;
        public static final int Widget_Material3_MaterialTimePicker_Clock = 2131953060;
        public static final int Widget_Material3_MaterialTimePicker_Display = 2131953061;
        public static final int Widget_Material3_MaterialTimePicker_Display_Divider = 2131953062;
        public static final int Widget_Material3_MaterialTimePicker_Display_HelperText = 2131953063;
        public static final int Widget_Material3_MaterialTimePicker_Display_TextInputEditText = 2131953064;
        public static final int Widget_Material3_MaterialTimePicker_Display_TextInputLayout = 2131953065;
        public static final int Widget_Material3_MaterialTimePicker_ImageButton = 2131953066;
        public static final int Widget_Material3_NavigationRailView = 2131953067;
        public static final int Widget_Material3_NavigationRailView_ActiveIndicator = 2131953068;
        public static final int Widget_Material3_NavigationView = 2131953069;
        public static final int Widget_Material3_PopupMenu = 2131953070;
        public static final int Widget_Material3_PopupMenu_ContextMenu = 2131953071;
        public static final int Widget_Material3_PopupMenu_ListPopupWindow = 2131953072;
        public static final int Widget_Material3_PopupMenu_Overflow = 2131953073;
        public static final int Widget_Material3_Slider = 2131953074;
        public static final int Widget_Material3_Snackbar = 2131953075;
        public static final int Widget_Material3_Snackbar_FullWidth = 2131953076;
        public static final int Widget_Material3_Snackbar_TextView = 2131953077;
        public static final int Widget_Material3_TabLayout = 2131953078;
        public static final int Widget_Material3_TabLayout_OnSurface = 2131953079;
        public static final int Widget_Material3_TabLayout_Secondary = 2131953080;
        public static final int Widget_Material3_TextInputEditText_FilledBox = 2131953081;
        public static final int Widget_Material3_TextInputEditText_FilledBox_Dense = 2131953082;
        public static final int Widget_Material3_TextInputEditText_OutlinedBox = 2131953083;
        public static final int Widget_Material3_TextInputEditText_OutlinedBox_Dense = 2131953084;
        public static final int Widget_Material3_TextInputLayout_FilledBox = 2131953085;
        public static final int Widget_Material3_TextInputLayout_FilledBox_Dense = 2131953086;
        public static final int Widget_Material3_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2131953087;
        public static final int Widget_Material3_TextInputLayout_FilledBox_ExposedDropdownMenu = 2131953088;
        public static final int Widget_Material3_TextInputLayout_OutlinedBox = 2131953089;
        public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense = 2131953090;
        public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2131953091;
        public static final int Widget_Material3_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2131953092;
        public static final int Widget_Material3_Toolbar = 2131953093;
        public static final int Widget_Material3_Toolbar_OnSurface = 2131953094;
        public static final int Widget_Material3_Toolbar_Surface = 2131953095;
        public static final int Widget_Material3_Tooltip = 2131953096;
        public static final int Widget_MaterialComponents_ActionBar_Primary = 2131953097;
        public static final int Widget_MaterialComponents_ActionBar_PrimarySurface = 2131953098;
        public static final int Widget_MaterialComponents_ActionBar_Solid = 2131953099;
        public static final int Widget_MaterialComponents_ActionBar_Surface = 2131953100;
        public static final int Widget_MaterialComponents_ActionMode = 2131953101;
        public static final int Widget_MaterialComponents_AppBarLayout_Primary = 2131953102;
        public static final int Widget_MaterialComponents_AppBarLayout_PrimarySurface = 2131953103;
        public static final int Widget_MaterialComponents_AppBarLayout_Surface = 2131953104;
        public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox = 2131953105;
        public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2131953106;
        public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2131953107;
        public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2131953108;
        public static final int Widget_MaterialComponents_Badge = 2131953109;
        public static final int Widget_MaterialComponents_BottomAppBar = 2131953110;
        public static final int Widget_MaterialComponents_BottomAppBar_Colored = 2131953111;
        public static final int Widget_MaterialComponents_BottomAppBar_PrimarySurface = 2131953112;
        public static final int Widget_MaterialComponents_BottomNavigationView = 2131953113;
        public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 2131953114;
        public static final int Widget_MaterialComponents_BottomNavigationView_PrimarySurface = 2131953115;
        public static final int Widget_MaterialComponents_BottomSheet = 2131953116;
        public static final int Widget_MaterialComponents_BottomSheet_Modal = 2131953117;
        public static final int Widget_MaterialComponents_Button = 2131953118;
        public static final int Widget_MaterialComponents_Button_Icon = 2131953119;
        public static final int Widget_MaterialComponents_Button_OutlinedButton = 2131953120;
        public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 2131953121;
        public static final int Widget_MaterialComponents_Button_TextButton = 2131953122;
        public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 2131953123;
        public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Flush = 2131953124;
        public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 2131953125;
        public static final int Widget_MaterialComponents_Button_TextButton_Icon = 2131953126;
        public static final int Widget_MaterialComponents_Button_TextButton_Snackbar = 2131953127;
        public static final int Widget_MaterialComponents_Button_UnelevatedButton = 2131953128;
        public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 2131953129;
        public static final int Widget_MaterialComponents_CardView = 2131953130;
        public static final int Widget_MaterialComponents_CheckedTextView = 2131953131;
        public static final int Widget_MaterialComponents_Chip_Action = 2131953132;
        public static final int Widget_MaterialComponents_Chip_Choice = 2131953133;
        public static final int Widget_MaterialComponents_Chip_Entry = 2131953134;
        public static final int Widget_MaterialComponents_Chip_Filter = 2131953135;
        public static final int Widget_MaterialComponents_ChipGroup = 2131953136;
        public static final int Widget_MaterialComponents_CircularProgressIndicator = 2131953137;
        public static final int Widget_MaterialComponents_CircularProgressIndicator_ExtraSmall = 2131953138;
        public static final int Widget_MaterialComponents_CircularProgressIndicator_Medium = 2131953139;
        public static final int Widget_MaterialComponents_CircularProgressIndicator_Small = 2131953140;
        public static final int Widget_MaterialComponents_CollapsingToolbar = 2131953141;
        public static final int Widget_MaterialComponents_CompoundButton_CheckBox = 2131953142;
        public static final int Widget_MaterialComponents_CompoundButton_RadioButton = 2131953143;
        public static final int Widget_MaterialComponents_CompoundButton_Switch = 2131953144;
        public static final int Widget_MaterialComponents_ExtendedFloatingActionButton = 2131953145;
        public static final int Widget_MaterialComponents_ExtendedFloatingActionButton_Icon = 2131953146;
        public static final int Widget_MaterialComponents_FloatingActionButton = 2131953147;
        public static final int Widget_MaterialComponents_Light_ActionBar_Solid = 2131953148;
        public static final int Widget_MaterialComponents_LinearProgressIndicator = 2131953149;
        public static final int Widget_MaterialComponents_MaterialButtonToggleGroup = 2131953150;
        public static final int Widget_MaterialComponents_MaterialCalendar = 2131953151;
        public static final int Widget_MaterialComponents_MaterialCalendar_Day = 2131953152;
        public static final int Widget_MaterialComponents_MaterialCalendar_DayOfWeekLabel = 2131953156;
        public static final int Widget_MaterialComponents_MaterialCalendar_DayTextView = 2131953157;
        public static final int Widget_MaterialComponents_MaterialCalendar_Day_Invalid = 2131953153;
        public static final int Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2131953154;
        public static final int Widget_MaterialComponents_MaterialCalendar_Day_Today = 2131953155;
        public static final int Widget_MaterialComponents_MaterialCalendar_Fullscreen = 2131953158;
        public static final int Widget_MaterialComponents_MaterialCalendar_HeaderCancelButton = 2131953159;
        public static final int Widget_MaterialComponents_MaterialCalendar_HeaderConfirmButton = 2131953160;
        public static final int Widget_MaterialComponents_MaterialCalendar_HeaderDivider = 2131953161;
        public static final int Widget_MaterialComponents_MaterialCalendar_HeaderLayout = 2131953162;
        public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection = 2131953163;
        public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection_Fullscreen = 2131953164;
        public static final int Widget_MaterialComponents_MaterialCalendar_HeaderTitle = 2131953165;
        public static final int Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2131953166;
        public static final int Widget_MaterialComponents_MaterialCalendar_Item = 2131953167;
        public static final int Widget_MaterialComponents_MaterialCalendar_MonthNavigationButton = 2131953168;
        public static final int Widget_MaterialComponents_MaterialCalendar_MonthTextView = 2131953169;
        public static final int Widget_MaterialComponents_MaterialCalendar_Year = 2131953170;
        public static final int Widget_MaterialComponents_MaterialCalendar_YearNavigationButton = 2131953173;
        public static final int Widget_MaterialComponents_MaterialCalendar_Year_Selected = 2131953171;
        public static final int Widget_MaterialComponents_MaterialCalendar_Year_Today = 2131953172;
        public static final int Widget_MaterialComponents_MaterialDivider = 2131953174;
        public static final int Widget_MaterialComponents_NavigationRailView = 2131953175;
        public static final int Widget_MaterialComponents_NavigationRailView_Colored = 2131953176;
        public static final int Widget_MaterialComponents_NavigationRailView_Colored_Compact = 2131953177;
        public static final int Widget_MaterialComponents_NavigationRailView_Compact = 2131953178;
        public static final int Widget_MaterialComponents_NavigationRailView_PrimarySurface = 2131953179;
        public static final int Widget_MaterialComponents_NavigationView = 2131953180;
        public static final int Widget_MaterialComponents_PopupMenu = 2131953181;
        public static final int Widget_MaterialComponents_PopupMenu_ContextMenu = 2131953182;
        public static final int Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2131953183;
        public static final int Widget_MaterialComponents_PopupMenu_Overflow = 2131953184;
        public static final int Widget_MaterialComponents_ProgressIndicator = 2131953185;
        public static final int Widget_MaterialComponents_ShapeableImageView = 2131953186;
        public static final int Widget_MaterialComponents_Slider = 2131953187;
        public static final int Widget_MaterialComponents_Snackbar = 2131953188;
        public static final int Widget_MaterialComponents_Snackbar_FullWidth = 2131953189;
        public static final int Widget_MaterialComponents_Snackbar_TextView = 2131953190;
        public static final int Widget_MaterialComponents_TabLayout = 2131953191;
        public static final int Widget_MaterialComponents_TabLayout_Colored = 2131953192;
        public static final int Widget_MaterialComponents_TabLayout_PrimarySurface = 2131953193;
        public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 2131953194;
        public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 2131953195;
        public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 2131953196;
        public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2131953197;
        public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 2131953198;
        public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 2131953199;
        public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2131953200;
        public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_ExposedDropdownMenu = 2131953201;
        public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 2131953202;
        public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 2131953203;
        public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2131953204;
        public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2131953205;
        public static final int Widget_MaterialComponents_TextView = 2131953206;
        public static final int Widget_MaterialComponents_TimePicker = 2131953207;
        public static final int Widget_MaterialComponents_TimePicker_Button = 2131953208;
        public static final int Widget_MaterialComponents_TimePicker_Clock = 2131953209;
        public static final int Widget_MaterialComponents_TimePicker_Display = 2131953210;
        public static final int Widget_MaterialComponents_TimePicker_Display_Divider = 2131953211;
        public static final int Widget_MaterialComponents_TimePicker_Display_HelperText = 2131953212;
        public static final int Widget_MaterialComponents_TimePicker_Display_TextInputEditText = 2131953213;
        public static final int Widget_MaterialComponents_TimePicker_Display_TextInputLayout = 2131953214;
        public static final int Widget_MaterialComponents_TimePicker_ImageButton = 2131953215;
        public static final int Widget_MaterialComponents_TimePicker_ImageButton_ShapeAppearance = 2131953216;
        public static final int Widget_MaterialComponents_Toolbar = 2131953217;
        public static final int Widget_MaterialComponents_Toolbar_Primary = 2131953218;
        public static final int Widget_MaterialComponents_Toolbar_PrimarySurface = 2131953219;
        public static final int Widget_MaterialComponents_Toolbar_Surface = 2131953220;
        public static final int Widget_MaterialComponents_Tooltip = 2131953221;
        public static final int Widget_MeetTime_RadioButton = 2131953222;
        public static final int Widget_MeetTime_RoundCheckbox = 2131953223;
        public static final int Widget_SearchView_PatternSpinnerOut = 2131953224;
        public static final int Widget_Support_CoordinatorLayout = 2131953225;
        public static final int alert_dialog_content_small_text_color_tertiary_style = 2131953229;
        public static final int alert_dialog_content_small_text_style = 2131953230;
        public static final int alert_dialog_content_text_style = 2131953231;
        public static final int alert_dialog_subtitle_text_style = 2131953232;
        public static final int alert_dialog_title_text_style = 2131953233;
        public static final int baseCompass = 2131953234;
        public static final int baseCompass_dark_skin = 2131953235;
        public static final int batch_delete_bottom = 2131953236;
        public static final int batch_delete_menu_icon = 2131953237;
        public static final int batch_delete_menu_text = 2131953238;
        public static final int bottom_dialog_animation = 2131953244;
        public static final int bottom_menu_icon_style = 2131953245;
        public static final int bottom_menu_layout_style = 2131953246;
        public static final int bottom_menu_text_style = 2131953247;
        public static final int browser_pop_image_style = 2131953248;
        public static final int browser_pop_text_style = 2131953249;
        public static final int chat_nick_name_left_style = 2131953256;
        public static final int chat_nick_name_right_style = 2131953257;
        public static final int chat_nick_name_style = 2131953258;
        public static final int clockInnerDial = 2131953260;
        public static final int clockInnerDial_dark_skin = 2131953261;
        public static final int clockInnerShadow = 2131953262;
        public static final int clockInnerShadow_dark_skin = 2131953263;
        public static final int clockInnerStroke = 2131953264;
        public static final int clockInnerStroke_dark_skin = 2131953265;
        public static final int compass = 2131953266;
        public static final int compassDarkShadow = 2131953267;
        public static final int compassDarkShadow_dark_skin = 2131953268;
        public static final int compassDial = 2131953269;
        public static final int compassDial_dark_skin = 2131953270;
        public static final int compassInnerDial = 2131953271;
        public static final int compassInnerDialShadow = 2131953272;
        public static final int compassInnerDialShadow_dark_skin = 2131953273;
        public static final int compassInnerDial_dark_skin = 2131953274;
        public static final int compassLightShadow = 2131953275;
        public static final int compassLightShadow_dark_skin = 2131953276;
        public static final int compass_dark_skin = 2131953277;
        public static final int contact_button_portrait_style = 2131953278;
        public static final int contact_button_split_style = 2131953279;
        public static final int contact_calllog_detail_main_text_style = 2131953280;
        public static final int contact_calllog_detail_sub_text_color_tertiary_style = 2131953281;
        public static final int contact_calllog_detail_sub_text_style = 2131953282;
        public static final int contact_content_empty_icon_style = 2131953283;
        public static final int contact_content_empty_icon_style_parent = 2131953284;
        public static final int contact_detail_fragment_bg_style = 2131953285;
        public static final int contact_detail_header_name_container_text = 2131953286;
        public static final int contact_detail_important_text_style = 2131953287;
        public static final int contact_detail_name_text_style = 2131953288;
        public static final int contact_dialog_dontremindme_text_style2 = 2131953289;
        public static final int contact_dialog_sub_text_style = 2131953290;
        public static final int contact_editor_other_item_style = 2131953291;
        public static final int contact_empty_icon_style = 2131953292;
        public static final int contact_empty_icon_style_no_margin_top = 2131953293;
        public static final int contact_empty_icon_style_parent = 2131953294;
        public static final int contact_horizontal_divider_style = 2131953295;
        public static final int contact_layout_empty_icon_style = 2131953296;
        public static final int contact_list_item_large_image_style = 2131953297;
        public static final int contact_list_item_main_text_style = 2131953298;
        public static final int contact_list_item_sub_text_bottom_color_tertiary_style = 2131953299;
        public static final int contact_list_item_sub_text_bottom_style = 2131953300;
        public static final int contact_list_sub_header_text_style = 2131953301;
        public static final int contact_new_or_edit_hint = 2131953302;
        public static final int contact_overlay_familyname_style_portrait = 2131953303;
        public static final int contact_overlay_style = 2131953304;
        public static final int contact_overlay_style_portrait = 2131953305;
        public static final int contact_progressbar_style = 2131953306;
        public static final int contacts_dialpad_ex_key_number_style = 2131953307;
        public static final int contacts_dialpad_key_button_hicar_style = 2131953308;
        public static final int contacts_dialpad_key_button_style = 2131953309;
        public static final int contacts_dialpad_key_internal_layout_style = 2131953310;
        public static final int contacts_dialpad_key_letters_style = 2131953311;
        public static final int contacts_dialpad_key_number_style = 2131953312;
        public static final int contacts_dialpad_key_zero_letters_style = 2131953313;
        public static final int create_circle_next_button_style = 2131953315;
        public static final int custom_dialog_bottom = 2131953316;
        public static final int custom_dialog_middle = 2131953317;
        public static final int customize_shadow_hwfab_style = 2131953318;
        public static final int dailpad_contact_list_sub_header_text_style = 2131953319;
        public static final int daytimeClock = 2131953320;
        public static final int daytimeClockDarkShadow = 2131953321;
        public static final int daytimeClockDial = 2131953322;
        public static final int daytimeClockDial_dark_skin = 2131953323;
        public static final int daytimeClockLightShadow = 2131953324;
        public static final int daytimeClock_dark_skin = 2131953325;
        public static final int detail_fast_action_layout_style = 2131953326;
        public static final int detail_header_name_container_text = 2131953327;
        public static final int device_detail_public_name_text = 2131953328;
        public static final int dial_btn_wrapper_style = 2131953330;
        public static final int dialog = 2131953331;
        public static final int dialog_anim_bottom_scale = 2131953332;
        public static final int dialog_dark_emphasize_location_emui = 2131953333;
        public static final int dialog_location_style_emui = 2131953334;
        public static final int dialpad_contact_list_item_sub_text_bottom_style = 2131953336;
        public static final int dialpad_head_child_style = 2131953337;
        public static final int dynamic_details_style = 2131953338;
        public static final int dynamic_image_index = 2131953339;
        public static final int expanded_title_style = 2131953340;
        public static final int fastapp_hiappThirdDlDialog = 2131953341;
        public static final int feedback_sdk_margin_start_end_style = 2131953342;
        public static final int group_member_view_text_define_by_self = 2131953344;
        public static final int header_divider_top_style = 2131953345;
        public static final int hicar_hw_subtab = 2131953361;
        public static final int hw_scrollbar_style = 2131953362;
        public static final int hw_subtab = 2131953363;
        public static final int hw_subtab_style = 2131953364;
        public static final int immersive_comment_style = 2131953365;
        public static final int item_kind_section_add_button_style = 2131953366;
        public static final int left_hand_mode_view_style = 2131953367;
        public static final int leveling = 2131953368;
        public static final int levelingDarkShadow = 2131953369;
        public static final int levelingDial = 2131953370;
        public static final int levelingLightShadow = 2131953371;
        public static final int leveling_dark_skin = 2131953372;
        public static final int marketinstall_DlDialog = 2131953373;
        public static final int me_dynamic_content_style = 2131953374;
        public static final int me_dynamic_date_year_style = 2131953375;
        public static final int me_dynamic_day_title_style = 2131953376;
        public static final int me_dynamic_imgcounts_style = 2131953377;
        public static final int me_dynamic_month_title_style = 2131953378;
        public static final int me_dynamic_my_story_head_style = 2131953379;
        public static final int me_expanded_title_style = 2131953380;
        public static final int me_item_list_content_style = 2131953381;
        public static final int me_story_li_style = 2131953382;
        public static final int moment_extensions_panel_style = 2131953383;
        public static final int mpc_shadow_hwfab_style = 2131953384;
        public static final int msg_error_code_tips_style = 2131953385;
        public static final int msg_group_member_select_item_sub_text_style = 2131953386;
        public static final int multi_delete_bottom = 2131953388;
        public static final int multi_select_bottom_icon = 2131953389;
        public static final int multi_select_bottom_text = 2131953390;
        public static final int nightClock = 2131953391;
        public static final int nightClockDarkShadow = 2131953392;
        public static final int nightClockDarkShadow_dark_skin = 2131953393;
        public static final int nightClockDial = 2131953394;
        public static final int nightClockDial_dark_skin = 2131953395;
        public static final int nightClockLightShadow = 2131953396;
        public static final int nightClockLightShadow_dark_skin = 2131953397;
        public static final int nightClock_dark_skin = 2131953398;
        public static final int no_animation_alert_dialog_style_emui = 2131953399;
        public static final int online_search_button = 2131953402;
        public static final int personification_sub_menu_style = 2131953406;
        public static final int private_group_imagepad_btn_cell_style = 2131953408;
        public static final int private_group_imagepad_image_style = 2131953409;
        public static final int private_group_imagepad_row_style = 2131953410;
        public static final int publish_group_card_style = 2131953412;
        public static final int publish_group_iamge_style = 2131953413;
        public static final int publish_policy_select_detail_style = 2131953414;
        public static final int publish_policy_select_title_style = 2131953415;
        public static final int publish_text_style = 2131953416;
        public static final int radio_button_style = 2131953417;
        public static final int select_dialog_item_style = 2131953419;
        public static final int stealth_info_title_style = 2131953435;
        public static final int stopwatchStyle = 2131953436;
        public static final int stopwatchStyle_dark_skin = 2131953437;
        public static final int stranger_contact_edittext_style = 2131953438;
        public static final int stranger_contacts_edittext_style = 2131953439;
        public static final int sub_header_text_style = 2131953440;
        public static final int template = 2131953441;
        public static final int timerStyle = 2131953442;
        public static final int timerStyle_dark_skin = 2131953443;
        public static final int tip_buttion_font = 2131953444;
        public static final int tip_title_font = 2131953445;
        public static final int tool_image = 2131953446;
        public static final int tool_image_back = 2131953447;
        public static final int tool_image_style = 2131953448;
        public static final int user_ban_info_tips_style = 2131953450;
        /**
         * 2131953453 minus the first ID 2131951616 is 1837, which is entry 0x072D. That is the highest
         * entry index held in this class.
         */
        public static final int video_duration_style = 2131953453;
        /**
         * These three fields are final but have no initializer, so they are not compile-time
         * constants. Other classes read them at run time after this class is initialized, instead of
         * copying the number into their own bytecode.
         */
        public static final int smc_picture_preview_dialog;
        public static final int smc_voice_preview_dialog;
        public static final int searching_sate_dialog;

        static {
            // Each blank final must be assigned exactly once before class initialization ends.
            // Removing a line here fails compilation, and the order of the three assignments has no
            // effect. 2131953418 is entry 0x070A.
            searching_sate_dialog = 2131953418;
            smc_picture_preview_dialog = 2131953424;
            smc_voice_preview_dialog = 2131953425;
        }

        /**
         * The private constructor prevents instances. Together with the final class, this means the
         * class serves only as a holder of static constants.
         */
        private style() {
        }
    }

    public static final class layout {
        private layout() {
        }

        public static final int draw_8_layout = com.huawei.meetime.R.layout.draw_8_layout;
        public static final int general_tips_dialog_with_check_box_layout = com.huawei.meetime.R.layout.general_tips_dialog_with_check_box_layout;
        public static final int guide_dialog_layout = com.huawei.meetime.R.layout.guide_dialog_layout;
        public static final int guide_dialog_no_new_smc_layout = com.huawei.meetime.R.layout.guide_dialog_no_new_smc_layout;
        public static final int im_chat_voice_popup = com.huawei.meetime.R.layout.im_chat_voice_popup;
        public static final int im_permission_dialog_layout = com.huawei.meetime.R.layout.im_permission_dialog_layout;
        public static final int smc_audio_record_dialog = com.huawei.meetime.R.layout.smc_audio_record_dialog;
        public static final int smc_chat_bottom_toolbar_item = com.huawei.meetime.R.layout.smc_chat_bottom_toolbar_item;
        public static final int smc_flex_recipient_view = com.huawei.meetime.R.layout.smc_flex_recipient_view;
        public static final int smc_fold_tips_dialog = com.huawei.meetime.R.layout.smc_fold_tips_dialog;
        public static final int smc_new_chat_recipient_layout = com.huawei.meetime.R.layout.smc_new_chat_recipient_layout;
        public static final int smc_picture_preview_tips_layout = com.huawei.meetime.R.layout.smc_picture_preview_tips_layout;
        public static final int smc_picture_send_preview_dialog = com.huawei.meetime.R.layout.smc_picture_send_preview_dialog;
        public static final int smc_picture_send_preview_dialog_unfold = com.huawei.meetime.R.layout.smc_picture_send_preview_dialog_unfold;
        public static final int smc_power_burst_avoid_dialog = com.huawei.meetime.R.layout.smc_power_burst_avoid_dialog;
        public static final int smc_query_remaining_reward_dialog_layout = com.huawei.meetime.R.layout.smc_query_remaining_reward_dialog_layout;
        public static final int smc_quick_help_activity = com.huawei.meetime.R.layout.smc_quick_help_activity;
        public static final int smc_quick_help_fragment = com.huawei.meetime.R.layout.smc_quick_help_fragment;
        public static final int smc_reply_chat_layout = com.huawei.meetime.R.layout.smc_reply_chat_layout;
        public static final int smc_search_sate_layout = com.huawei.meetime.R.layout.smc_search_sate_layout;
        public static final int smc_strong_notification_activity = com.huawei.meetime.R.layout.smc_strong_notification_activity;
        public static final int smc_strong_notification_fragment = com.huawei.meetime.R.layout.smc_strong_notification_fragment;
    }

    public static final class color {
        private color() {
        }

        public static final int basic_meetime_color = com.huawei.meetime.R.color.basic_meetime_color;
        public static final int calibrate_circle = com.huawei.meetime.R.color.calibrate_circle;
        public static final int cancel_text_color = com.huawei.meetime.R.color.cancel_text_color;
        public static final int dash_path_view = com.huawei.meetime.R.color.dash_path_view;
        public static final int emui_badge_red = com.huawei.meetime.R.color.emui_badge_red;
        public static final int emui_color_bg_dark = com.huawei.meetime.R.color.emui_color_bg_dark;
        public static final int emui_functional_red = com.huawei.meetime.R.color.emui_functional_red;
        public static final int emui_text_primary = com.huawei.meetime.R.color.emui_text_primary;
        public static final int hi_stranger_entry_avatar_bg = com.huawei.meetime.R.color.hi_stranger_entry_avatar_bg;
        public static final int hisearch_green = com.huawei.meetime.R.color.hisearch_green;
        public static final int meetime_checkbox_bg = com.huawei.meetime.R.color.meetime_checkbox_bg;
        public static final int meetime_green = com.huawei.meetime.R.color.meetime_green;
        public static final int message_confirm_text_color = com.huawei.meetime.R.color.message_confirm_text_color;
        public static final int msg_name_selector_color = com.huawei.meetime.R.color.msg_name_selector_color;
    }

    public static final class plurals {
        private plurals() {
        }

        public static final int im_message_smc_connecting = com.huawei.meetime.R.plurals.im_message_smc_connecting;
        public static final int im_message_smc_receive_interval = com.huawei.meetime.R.plurals.im_message_smc_receive_interval;
        public static final int im_message_smc_receiving = com.huawei.meetime.R.plurals.im_message_smc_receiving;
        public static final int im_message_smc_remaining_quantity = com.huawei.meetime.R.plurals.im_message_smc_remaining_quantity;
        public static final int im_message_smc_remaining_quantity_weak_network = com.huawei.meetime.R.plurals.im_message_smc_remaining_quantity_weak_network;
        public static final int im_message_smc_reply_interval = com.huawei.meetime.R.plurals.im_message_smc_reply_interval;
        public static final int im_message_smc_some_remaining_quota_tip = com.huawei.meetime.R.plurals.im_message_smc_some_remaining_quota_tip;
        public static final int im_message_smc_to_receive = com.huawei.meetime.R.plurals.im_message_smc_to_receive;
        public static final int im_message_status_sending = com.huawei.meetime.R.plurals.im_message_status_sending;
        public static final int im_smc_tips_max_recipients = com.huawei.meetime.R.plurals.im_smc_tips_max_recipients;
    }

    public static final class anim {
        private anim() {
        }

        public static final int smc_loading = com.huawei.meetime.R.anim.smc_loading;
    }
}
