package com.huawei.hismc.framework;

// Generated dimension resource identifiers.
public final class R$dimen {
    /**
     * Each value packs three fields as 0xPPTTEEEE. PP is 0x7f, the package byte for resources
     * built into the app itself. TT is 0x07, the type slot that every field in this class shares.
     * EEEE is the entry index; here it is 0x0ee5, which is 3813.
     */
    public static final int msg_contact_select_bottom_margin_vertical=0x7f070ee5;
    public static final int msg_empty_avatar_stroke_width=0x7f070ee6;
    public static final int msg_empty_head_min_height=0x7f070ee7;
    public static final int msg_empty_head_sub_text_size=0x7f070ee8;
    public static final int msg_empty_head_text_min_size=0x7f070ee9;
    public static final int msg_empty_head_text_size=0x7f070eea;
    public static final int msg_empty_head_text_view_width=0x7f070eeb;
    public static final int msg_empty_search_result_margin_top=0x7f070eec;
    public static final int msg_grid_image_delete=0x7f070eed;
    public static final int msg_grid_image_delete_padding=0x7f070eee;
    public static final int msg_group_chat_avatar_default_size=0x7f070eef;
    public static final int msg_group_chat_item_height=0x7f070ef0;
    public static final int msg_group_chat_logo=0x7f070ef1;
    public static final int msg_group_qr_code_avatar_margin_bottom=0x7f070ef2;
    public static final int msg_group_qr_code_default_size=0x7f070ef3;
    public static final int msg_group_qr_code_expired_height_size=0x7f070ef4;
    public static final int msg_group_qr_code_icon_size=0x7f070ef5;
    public static final int msg_group_qr_code_icon_size_240=0x7f070ef6;
    public static final int msg_group_qr_code_margin_top=0x7f070ef7;
    public static final int msg_group_scan_result_avatar_default_size=0x7f070ef8;
    public static final int msg_group_scan_result_avatar_margin_top=0x7f070ef9;
    public static final int msg_group_scan_result_error_icon_size=0x7f070efa;
    public static final int msg_group_scan_result_group_name_margin_top=0x7f070efb;
    public static final int msg_group_scan_result_margin_bottom=0x7f070efc;
    public static final int msg_head_avatar_size=0x7f070efd;
    public static final int msg_hwalphaindexerlistview_bottom_gap=0x7f070efe;
    public static final int msg_hwalphaindexerlistview_bottom_margin=0x7f070eff;
    public static final int msg_hwalphaindexerlistview_popup_height=0x7f070f00;
    public static final int msg_hwalphaindexerlistview_text_size=0x7f070f01;
    public static final int msg_hwalphaindexerlistview_view_width=0x7f070f02;
    /**
     * Entry indices rise with the byte order of the names, not a case-blind order. The capital S
     * in _for_Shortcut is 0x53, which sorts before the lowercase d in _for_detail at 0x64. So
     * Shortcut takes 0x0f03 and detail follows at 0x0f04, even though a dictionary would put them
     * the other way round.
     */
    public static final int msg_letter_to_tile_ratio_for_Shortcut=0x7f070f03;
    public static final int msg_letter_to_tile_ratio_for_detail=0x7f070f04;
    public static final int msg_letter_to_tile_ratio_for_list=0x7f070f05;
    public static final int msg_location_search_item_bottom=0x7f070f06;
    public static final int msg_media_search_video_icon_size=0x7f070f07;
    public static final int msg_media_video_duration_padding=0x7f070f08;
    public static final int msg_meetime_avatar_border_width=0x7f070f09;
    public static final int msg_members_avatar_size=0x7f070f0a;
    public static final int msg_members_invite_reason_margin_vertical=0x7f070f0b;
    public static final int msg_members_item_min_height=0x7f070f0c;
    public static final int msg_members_show_more_height=0x7f070f0d;
    /**
     * The index jumps from 0x0f0d on the line above to 0x0f15 here, and no field in this class
     * holds 0x0f0e through 0x0f14. Indices are therefore not contiguous, and an ID must never be
     * derived by adding an offset to a neighbouring one.
     */
    public static final int msg_message_chat_image_radius=0x7f070f15;
    public static final int msg_message_chat_location_divider_height=0x7f070f16;
    public static final int msg_message_chat_location_item_height=0x7f070f17;
    public static final int msg_nav_bar_height=0x7f070f18;
    public static final int msg_progressbar_size=0x7f070f19;
    public static final int msg_recycler_view_max_divider=0x7f070f1a;
    public static final int msg_recycler_view_min_divider=0x7f070f1b;
    public static final int msg_report_add_pic_radius=0x7f070f1c;
    public static final int msg_report_add_pic_size=0x7f070f1d;
    public static final int msg_report_add_shape_size=0x7f070f1e;
    public static final int msg_report_submit_btn_margin=0x7f070f1f;
    public static final int msg_report_submit_btn_radius=0x7f070f20;
    public static final int msg_report_submit_btn_size_height=0x7f070f21;
    public static final int msg_report_submit_btn_size_width=0x7f070f22;
    public static final int msg_round_btn_radius=0x7f070f23;
    public static final int msg_scan_qr_code_from_gallery_bottom=0x7f070f24;
    public static final int msg_scan_qr_code_light_icon_size=0x7f070f25;
    public static final int msg_scan_qr_code_touch_light_top=0x7f070f26;
    public static final int msg_scan_qr_code_view=0x7f070f27;
    public static final int msg_search_margin_start=0x7f070f28;
    public static final int msg_search_view_height=0x7f070f29;
    public static final int msg_second_avatar_margin_start=0x7f070f2a;
    public static final int msg_select_fold_area_height=0x7f070f2b;
    public static final int msg_select_search_view_container_height=0x7f070f2c;
    public static final int msg_selected_container_height=0x7f070f2d;
    public static final int msg_selected_container_smc_height=0x7f070f2e;
    public static final int msg_selected_item_size=0x7f070f2f;
    public static final int msg_selected_layout_height_size=0x7f070f30;
    public static final int msg_selected_layout_size=0x7f070f31;
    public static final int msg_selector_check_box_size=0x7f070f32;
    /**
     * A name that is a prefix of another sorts first. That is why msg_selector_check_box_size
     * takes 0x0f32 and the longer size01 takes 0x0f33. The same rule places
     * msg_group_qr_code_icon_size ahead of icon_size_240.
     */
    public static final int msg_selector_check_box_size01=0x7f070f33;
    public static final int msg_selector_search_view_base_line_active=0x7f070f34;
    public static final int msg_setting_action_button_height=0x7f070f35;
    public static final int msg_setting_action_entrance_item_width=0x7f070f36;
    public static final int msg_setting_action_menu_text_margin_top=0x7f070f37;
    public static final int msg_setting_avatar_margin_top=0x7f070f38;
    public static final int msg_setting_background_img_height=0x7f070f39;
    public static final int msg_setting_card_layout_padding=0x7f070f3a;
    public static final int msg_setting_card_layout_padding_part1=0x7f070f3b;
    public static final int msg_setting_card_layout_padding_part2=0x7f070f3c;
    public static final int msg_setting_decoration_height=0x7f070f3d;
    public static final int msg_setting_decoration_padding_top=0x7f070f3e;
    public static final int msg_setting_head_name_text_margin_top=0x7f070f3f;
    public static final int msg_setting_header_icon_size=0x7f070f40;
    public static final int msg_setting_header_item_layout_width=0x7f070f41;
    public static final int msg_setting_header_margin_top=0x7f070f42;
    public static final int msg_st_card_type_text_default=0x7f070f43;
    public static final int msg_st_card_type_text_height=0x7f070f44;
    public static final int msg_st_card_type_text_min=0x7f070f45;
    public static final int msg_st_card_type_text_small=0x7f070f46;
    public static final int msg_st_load_more_card_type_text_min=0x7f070f47;
    public static final int msg_st_memu_container_start=0x7f070f48;
    public static final int msg_st_memu_icon_height=0x7f070f49;
    public static final int msg_st_recommend_card_height=0x7f070f4a;
    public static final int msg_st_recommend_card_width=0x7f070f4b;
    public static final int msg_st_recommend_viewmore_card_width=0x7f070f4c;
    public static final int msg_third_avatar_margin_start=0x7f070f4d;
    public static final int msg_top_corner_radius=0x7f070f4e;
    /**
     * All mt_ names come after all msg_ names because the second letter decides: t is 0x74 and s
     * is 0x73. The last msg_ index is 0x0f4e and this first mt_ index is 0x0fa0, a gap of 0x52, or
     * 82 slots, with no field here in between.
     */
    public static final int mt_group_pic_conner_radius=0x7f070fa0;
    public static final int mt_image_private_size=0x7f070fa6;
    public static final int mt_image_reply_video_play_width=0x7f070fa7;
    public static final int mt_image_unshown_camera_width_height=0x7f070fa8;
    public static final int mt_image_unshown_height=0x7f070fa9;
    public static final int mt_image_unshown_image_margin=0x7f070faa;
    public static final int mt_image_unshown_margin=0x7f070fab;
    public static final int mt_image_unshown_num_min_size=0x7f070fac;
    public static final int mt_image_unshown_num_size=0x7f070fad;
    public static final int mt_image_unshown_padding=0x7f070fae;
    public static final int mt_image_unshown_text_margin=0x7f070faf;
    public static final int mt_image_video_duration_bottom=0x7f070fb0;
    public static final int mt_image_video_duration_start=0x7f070fb1;
    public static final int mt_image_video_play_width=0x7f070fb2;
    public static final int mt_image_video_play_width_fold_screen=0x7f070fb3;
    /**
     * Another break in the sequence: the previous field sits at 0x0fb3 and this one at 0x107a.
     * Lookups by field name are unaffected, but any table or array indexed by these raw values
     * would have to span every unused slot in between.
     */
    public static final int mt_story_image_border_width=0x7f07107a;
    public static final int mt_story_more_image_radius=0x7f071081;
    public static final int mt_story_pic_conner_radius=0x7f071086;
    public static final int mt_story_pic_padding=0x7f071087;
    public static final int mt_story_preview_1pic_height=0x7f071088;
    public static final int mt_story_preview_width=0x7f071089;
    public static final int mt_story_select_pic_conner_radius=0x7f07108c;
    public static final int mt_story_select_pic_width_height=0x7f07108d;
    public static final int mt_story_select_small_pic_conner_radius=0x7f07108e;
    public static final int mt_story_select_small_pic_width_height=0x7f07108f;
    public static final int mt_unshown_margin=0x7f071096;
    /**
     * mtrl_ sorts after mt_ because the third characters differ and '_' (0x5F) is lower than 'r'
     * (0x72). Every mt_ entry therefore precedes every mtrl_ entry. All three prefixes sit in one
     * merged table under the same 0x7f07 prefix, so an ID alone does not show which prefix its
     * name carries.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom=0x7f071098;
    public static final int mtrl_alert_dialog_background_inset_end=0x7f071099;
    public static final int mtrl_alert_dialog_background_inset_start=0x7f07109a;
    public static final int mtrl_alert_dialog_background_inset_top=0x7f07109b;
    public static final int mtrl_alert_dialog_picker_background_inset=0x7f07109c;
    public static final int mtrl_badge_horizontal_edge_offset=0x7f07109d;
    public static final int mtrl_badge_long_text_horizontal_padding=0x7f07109e;
    public static final int mtrl_badge_radius=0x7f07109f;
    public static final int mtrl_badge_text_horizontal_edge_offset=0x7f0710a0;
    public static final int mtrl_badge_text_size=0x7f0710a1;
    public static final int mtrl_badge_toolbar_action_menu_item_horizontal_offset=0x7f0710a2;
    public static final int mtrl_badge_toolbar_action_menu_item_vertical_offset=0x7f0710a3;
    public static final int mtrl_badge_with_text_radius=0x7f0710a4;
    /**
     * The mixed-case name fabOffsetEndMode sorts before fab_bottom_margin because the capital O
     * (0x4F) is lower than '_' (0x5F). Renaming it to lowercase or snake case would move it after
     * the fab_ entries and shift every index in between.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode=0x7f0710a5;
    public static final int mtrl_bottomappbar_fab_bottom_margin=0x7f0710a6;
    public static final int mtrl_bottomappbar_fab_cradle_margin=0x7f0710a7;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius=0x7f0710a8;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset=0x7f0710a9;
    public static final int mtrl_bottomappbar_height=0x7f0710aa;
    public static final int mtrl_btn_corner_radius=0x7f0710ab;
    public static final int mtrl_btn_dialog_btn_min_width=0x7f0710ac;
    public static final int mtrl_btn_disabled_elevation=0x7f0710ad;
    public static final int mtrl_btn_disabled_z=0x7f0710ae;
    public static final int mtrl_btn_elevation=0x7f0710af;
    public static final int mtrl_btn_focused_z=0x7f0710b0;
    public static final int mtrl_btn_hovered_z=0x7f0710b1;
    public static final int mtrl_btn_icon_btn_padding_left=0x7f0710b2;
    public static final int mtrl_btn_icon_padding=0x7f0710b3;
    public static final int mtrl_btn_inset=0x7f0710b4;
    public static final int mtrl_btn_letter_spacing=0x7f0710b5;
    public static final int mtrl_btn_max_width=0x7f0710b6;
    public static final int mtrl_btn_padding_bottom=0x7f0710b7;
    public static final int mtrl_btn_padding_left=0x7f0710b8;
    public static final int mtrl_btn_padding_right=0x7f0710b9;
    public static final int mtrl_btn_padding_top=0x7f0710ba;
    public static final int mtrl_btn_pressed_z=0x7f0710bb;
    public static final int mtrl_btn_snackbar_margin_horizontal=0x7f0710bc;
    public static final int mtrl_btn_stroke_size=0x7f0710bd;
    public static final int mtrl_btn_text_btn_icon_padding=0x7f0710be;
    public static final int mtrl_btn_text_btn_padding_left=0x7f0710bf;
    public static final int mtrl_btn_text_btn_padding_right=0x7f0710c0;
    public static final int mtrl_btn_text_size=0x7f0710c1;
    public static final int mtrl_btn_z=0x7f0710c2;
    public static final int mtrl_calendar_action_confirm_button_min_width=0x7f0710c3;
    public static final int mtrl_calendar_action_height=0x7f0710c4;
    public static final int mtrl_calendar_action_padding=0x7f0710c5;
    public static final int mtrl_calendar_bottom_padding=0x7f0710c6;
    public static final int mtrl_calendar_content_padding=0x7f0710c7;
    public static final int mtrl_calendar_day_corner=0x7f0710c8;
    public static final int mtrl_calendar_day_height=0x7f0710c9;
    public static final int mtrl_calendar_day_horizontal_padding=0x7f0710ca;
    public static final int mtrl_calendar_day_today_stroke=0x7f0710cb;
    public static final int mtrl_calendar_day_vertical_padding=0x7f0710cc;
    public static final int mtrl_calendar_day_width=0x7f0710cd;
    public static final int mtrl_calendar_days_of_week_height=0x7f0710ce;
    public static final int mtrl_calendar_dialog_background_inset=0x7f0710cf;
    public static final int mtrl_calendar_header_content_padding=0x7f0710d0;
    public static final int mtrl_calendar_header_content_padding_fullscreen=0x7f0710d1;
    public static final int mtrl_calendar_header_divider_thickness=0x7f0710d2;
    public static final int mtrl_calendar_header_height=0x7f0710d3;
    public static final int mtrl_calendar_header_height_fullscreen=0x7f0710d4;
    public static final int mtrl_calendar_header_selection_line_height=0x7f0710d5;
    public static final int mtrl_calendar_header_text_padding=0x7f0710d6;
    public static final int mtrl_calendar_header_toggle_margin_bottom=0x7f0710d7;
    public static final int mtrl_calendar_header_toggle_margin_top=0x7f0710d8;
    public static final int mtrl_calendar_landscape_header_width=0x7f0710d9;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis=0x7f0710da;
    public static final int mtrl_calendar_month_horizontal_padding=0x7f0710db;
    public static final int mtrl_calendar_month_vertical_padding=0x7f0710dc;
    public static final int mtrl_calendar_navigation_bottom_padding=0x7f0710dd;
    public static final int mtrl_calendar_navigation_height=0x7f0710de;
    public static final int mtrl_calendar_navigation_top_padding=0x7f0710df;
    public static final int mtrl_calendar_pre_l_text_clip_padding=0x7f0710e0;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen=0x7f0710e1;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom=0x7f0710e2;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen=0x7f0710e3;
    public static final int mtrl_calendar_selection_text_baseline_to_top=0x7f0710e4;
    public static final int mtrl_calendar_text_input_padding_top=0x7f0710e5;
    public static final int mtrl_calendar_title_baseline_to_top=0x7f0710e6;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen=0x7f0710e7;
    public static final int mtrl_calendar_year_corner=0x7f0710e8;
    public static final int mtrl_calendar_year_height=0x7f0710e9;
    public static final int mtrl_calendar_year_horizontal_padding=0x7f0710ea;
    public static final int mtrl_calendar_year_vertical_padding=0x7f0710eb;
    public static final int mtrl_calendar_year_width=0x7f0710ec;
    public static final int mtrl_card_checked_icon_margin=0x7f0710ed;
    public static final int mtrl_card_checked_icon_size=0x7f0710ee;
    public static final int mtrl_card_corner_radius=0x7f0710ef;
    public static final int mtrl_card_dragged_z=0x7f0710f0;
    public static final int mtrl_card_elevation=0x7f0710f1;
    public static final int mtrl_card_spacing=0x7f0710f2;
    public static final int mtrl_chip_pressed_translation_z=0x7f0710f3;
    public static final int mtrl_chip_text_size=0x7f0710f4;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation=0x7f0710f5;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset=0x7f0710f6;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding=0x7f0710f7;
    public static final int mtrl_extended_fab_bottom_padding=0x7f0710f8;
    public static final int mtrl_extended_fab_corner_radius=0x7f0710f9;
    public static final int mtrl_extended_fab_disabled_elevation=0x7f0710fa;
    public static final int mtrl_extended_fab_disabled_translation_z=0x7f0710fb;
    public static final int mtrl_extended_fab_elevation=0x7f0710fc;
    public static final int mtrl_extended_fab_end_padding=0x7f0710fd;
    public static final int mtrl_extended_fab_end_padding_icon=0x7f0710fe;
    public static final int mtrl_extended_fab_icon_size=0x7f0710ff;
    public static final int mtrl_extended_fab_icon_text_spacing=0x7f071100;
    public static final int mtrl_extended_fab_min_height=0x7f071101;
    public static final int mtrl_extended_fab_min_width=0x7f071102;
    public static final int mtrl_extended_fab_start_padding=0x7f071103;
    public static final int mtrl_extended_fab_start_padding_icon=0x7f071104;
    public static final int mtrl_extended_fab_top_padding=0x7f071105;
    public static final int mtrl_extended_fab_translation_z_base=0x7f071106;
    public static final int mtrl_extended_fab_translation_z_hovered_focused=0x7f071107;
    public static final int mtrl_extended_fab_translation_z_pressed=0x7f071108;
    public static final int mtrl_fab_elevation=0x7f071109;
    public static final int mtrl_fab_min_touch_target=0x7f07110a;
    public static final int mtrl_fab_translation_z_hovered_focused=0x7f07110b;
    public static final int mtrl_fab_translation_z_pressed=0x7f07110c;
    /**
     * The four high and four low ripple entries each pair a default, focused, hovered and pressed
     * variant. Each variant holds its own ID, so code choosing by state has to pick the matching
     * field for that state.
     */
    public static final int mtrl_high_ripple_default_alpha=0x7f07110d;
    public static final int mtrl_high_ripple_focused_alpha=0x7f07110e;
    public static final int mtrl_high_ripple_hovered_alpha=0x7f07110f;
    public static final int mtrl_high_ripple_pressed_alpha=0x7f071110;
    public static final int mtrl_large_touch_target=0x7f071111;
    public static final int mtrl_low_ripple_default_alpha=0x7f071112;
    public static final int mtrl_low_ripple_focused_alpha=0x7f071113;
    public static final int mtrl_low_ripple_hovered_alpha=0x7f071114;
    public static final int mtrl_low_ripple_pressed_alpha=0x7f071115;
    public static final int mtrl_min_touch_target_size=0x7f071116;
    public static final int mtrl_navigation_bar_item_default_icon_size=0x7f071117;
    public static final int mtrl_navigation_bar_item_default_margin=0x7f071118;
    public static final int mtrl_navigation_elevation=0x7f071119;
    public static final int mtrl_navigation_item_horizontal_padding=0x7f07111a;
    public static final int mtrl_navigation_item_icon_padding=0x7f07111b;
    public static final int mtrl_navigation_item_icon_size=0x7f07111c;
    public static final int mtrl_navigation_item_shape_horizontal_margin=0x7f07111d;
    public static final int mtrl_navigation_item_shape_vertical_margin=0x7f07111e;
    public static final int mtrl_navigation_rail_active_text_size=0x7f07111f;
    public static final int mtrl_navigation_rail_compact_width=0x7f071120;
    public static final int mtrl_navigation_rail_default_width=0x7f071121;
    public static final int mtrl_navigation_rail_elevation=0x7f071122;
    public static final int mtrl_navigation_rail_icon_margin=0x7f071123;
    public static final int mtrl_navigation_rail_icon_size=0x7f071124;
    public static final int mtrl_navigation_rail_margin=0x7f071125;
    public static final int mtrl_navigation_rail_text_bottom_margin=0x7f071126;
    public static final int mtrl_navigation_rail_text_size=0x7f071127;
    public static final int mtrl_progress_circular_inset=0x7f071128;
    public static final int mtrl_progress_circular_inset_extra_small=0x7f071129;
    public static final int mtrl_progress_circular_inset_medium=0x7f07112a;
    public static final int mtrl_progress_circular_inset_small=0x7f07112b;
    public static final int mtrl_progress_circular_radius=0x7f07112c;
    public static final int mtrl_progress_circular_size=0x7f07112d;
    public static final int mtrl_progress_circular_size_extra_small=0x7f07112e;
    public static final int mtrl_progress_circular_size_medium=0x7f07112f;
    public static final int mtrl_progress_circular_size_small=0x7f071130;
    public static final int mtrl_progress_circular_track_thickness_extra_small=0x7f071131;
    public static final int mtrl_progress_circular_track_thickness_medium=0x7f071132;
    public static final int mtrl_progress_circular_track_thickness_small=0x7f071133;
    public static final int mtrl_progress_indicator_full_rounded_corner_radius=0x7f071134;
    public static final int mtrl_progress_track_thickness=0x7f071135;
    public static final int mtrl_shape_corner_size_large_component=0x7f071136;
    public static final int mtrl_shape_corner_size_medium_component=0x7f071137;
    public static final int mtrl_shape_corner_size_small_component=0x7f071138;
    public static final int mtrl_slider_halo_radius=0x7f071139;
    public static final int mtrl_slider_label_padding=0x7f07113a;
    public static final int mtrl_slider_label_radius=0x7f07113b;
    public static final int mtrl_slider_label_square_side=0x7f07113c;
    public static final int mtrl_slider_thumb_elevation=0x7f07113d;
    public static final int mtrl_slider_thumb_radius=0x7f07113e;
    public static final int mtrl_slider_track_height=0x7f07113f;
    public static final int mtrl_slider_track_side_padding=0x7f071140;
    public static final int mtrl_slider_track_top=0x7f071141;
    public static final int mtrl_slider_widget_height=0x7f071142;
    public static final int mtrl_snackbar_action_text_color_alpha=0x7f071143;
    public static final int mtrl_snackbar_background_corner_radius=0x7f071144;
    public static final int mtrl_snackbar_background_overlay_color_alpha=0x7f071145;
    /**
     * Because indices follow name order, adding or removing a name ahead of another can renumber
     * everything after it on the next build. Store or transmit the resource name rather than these
     * ints when a value must survive across builds. Resolve it with Resources.getIdentifier, or
     * compare it against these fields only within one build.
     */
    public static final int mtrl_snackbar_margin=0x7f071146;
}
