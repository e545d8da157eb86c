package com.huawei.meetime.hismc.message;

/**
 * Each field maps a string resource name to its integer id, for lookups such as Context.getString
 * or Resources.getString. Every field is a static final int set from a literal, so javac copies
 * the number into each class that reads it. A changed value here reaches a caller only once that
 * caller is recompiled.
 */
public final class R$string {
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

    public static final int hicall_enter_setting;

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
}
