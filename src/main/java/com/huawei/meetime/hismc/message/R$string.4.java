package com.huawei.meetime.hismc.message;

/**
 * Constant identifiers for string resources.
 */
public final class R$string {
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
    public static final int im_message_smc_select_quick_msg_send;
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
    public static final int im_message_smc_shake;
    public static final int im_message_smc_shake_fail;
    public static final int im_message_smc_south_facing=0x7f120b58;
    public static final int im_message_smc_south_latitude=0x7f120b59;
    public static final int im_message_smc_storage_permission;
    public static final int im_message_smc_suggestion=0x7f120b5b;
    public static final int im_message_smc_too_low_battery_level=0x7f120b5c;
    public static final int im_message_smc_trajectory_map=0x7f120b5d;
    public static final int im_message_smc_trajectory_map_continue_prompt=0x7f120b5e;
    public static final int im_message_smc_update_version;
    public static final int im_message_smc_update_version_tip;
    public static final int im_message_smc_west_longitude=0x7f120b61;
    public static final int im_message_smc_zero_remaining_quota_tip;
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
    public static final int im_smc_calibrate_failed;
    public static final int im_smc_calibration_timeout_prompt;
    public static final int im_smc_cancel_included_location_tip=0x7f120bce;
    public static final int im_smc_carrying_position;
    public static final int im_smc_charging=0x7f120bd0;
    public static final int im_smc_clear_chat_input_text_tip;
    public static final int im_smc_creat_smc_message;
    public static final int im_smc_crowd_apply_notify_text;
    public static final int im_smc_crowd_test_apply_stop;
    public static final int im_smc_crowd_test_apply_text;
    public static final int im_smc_crowd_test_apply_title;
    public static final int im_smc_crowd_test_applying;
    public static final int im_smc_crowd_test_dialog_apply;
    public static final int im_smc_crowd_test_enable;
    public static final int im_smc_crowd_test_long_control;
    public static final int im_smc_crowd_test_network_error;
    public static final int im_smc_crowd_test_short_control;
    public static final int im_smc_crowd_test_stop;
    public static final int im_smc_input_choose_quick_msg_or_text;
    public static final int im_smc_input_choose_quick_msg_send=0x7f120bdf;
    public static final int im_smc_lift_device;
    public static final int im_smc_lift_phone;
    public static final int im_smc_lower_device;
    public static final int im_smc_lower_phone;
    public static final int im_smc_message_exceed_toast;
    public static final int im_smc_new_message_critical_information=0x7f120be5;
    public static final int im_smc_new_message_notice=0x7f120be6;
    public static final int im_smc_new_message_tip_max_contact_num=0x7f120be7;
    public static final int im_smc_note_content;
    public static final int im_smc_on_board_toast=0x7f120be9;
    public static final int im_smc_quick_help;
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
    public static final int im_smc_quota_query_title_zhongce;
    public static final int im_smc_re_calibrate=0x7f120c06;
    /**
     * receive_auto_change and receive_auto_change_01 are separate entries with the adjacent values
     * 0x7f120c07 and 0x7f120c08. The suffix does not select a variant at run time.
     */
    public static final int im_smc_receive_auto_change=0x7f120c07;
    public static final int im_smc_receive_auto_change_01=0x7f120c08;
    public static final int im_smc_receive_smc_message=0x7f120c09;
    public static final int im_smc_receive_smc_tips=0x7f120c0a;
    public static final int im_smc_received_satellite_return;
    public static final int im_smc_recv_via_satellite=0x7f120c0c;
    public static final int im_smc_select_contact_toast;
    public static final int im_smc_select_position_toast;
    public static final int im_smc_send_now;
    public static final int im_smc_sent_via_satellite=0x7f120c10;
    public static final int im_smc_service_stop;
    public static final int im_smc_service_will_stop;
    public static final int im_smc_starfinder_loading_tips=0x7f120c13;
    public static final int im_smc_tips_choose_quick_msg=0x7f120c14;
    public static final int im_smc_tips_number_of_characters;
    public static final int im_smc_tips_outdoor_use;
    public static final int im_smc_tips_starfinder_loading;
    public static final int im_smc_tips_usage_specifications;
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
