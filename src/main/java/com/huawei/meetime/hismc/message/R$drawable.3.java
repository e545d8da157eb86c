package com.huawei.meetime.hismc.message;

/**
 * Generated drawable resource identifiers.
 */
public final class R$drawable {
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

    public static final int ic_correct_combined_shape;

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

    public static final int ic_hu_default_member_avatar;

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

    public static final int ic_im_message_toolbar_add;
}
