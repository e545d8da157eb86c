package com.huawei.meetime.hismc.message;

/**
 * Holds the resource ids for the string resources this package refers to. Each value follows the
 * Android layout 0xPPTTEEEE: one byte of package id, one byte of type id, then two bytes of entry
 * index. For example, hisearch_category_exit = 0x7f12088f splits into package 0x7f, type 0x12 and
 * entry 0x088f, which is 2191. Every initialized field here starts with 0x7f12, so only the entry
 * index tells them apart. An id is only useful when it matches the entry it names in the resource
 * table it was built with. Editing a number here does not change which string that entry holds.
 */
public final class R$string {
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

    public static final int im_chat_smc_audio_risk_machine2;

    public static final int im_chat_smc_audio_risk_manual;

    public static final int im_chat_smc_img_loss = 0x7f1209cc;

    public static final int im_chat_smc_img_risk_machine2;

    public static final int im_chat_smc_img_risk_manual;

    public static final int im_chat_smc_msg_details2 = 0x7f1209cf;

    public static final int im_chat_smc_msg_notice_title = 0x7f1209d0;

    public static final int im_chat_smc_msg_strong_notice_title = 0x7f1209d1;

    public static final int im_chat_smc_txt_risk_machine;

    public static final int im_chat_smc_txt_risk_manual;

    public static final int im_chat_stealth_info = 0x7f1209d4;

    /**
     * This is the highest id in the class, 0x7f1209d5, which is entry 2517. Together with the
     * first field, entry 2191 (0x088f), it bounds every value this class gives out.
     */
    public static final int im_chat_story_comment_view_deleted = 0x7f1209d5;
}
