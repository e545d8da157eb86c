package com.huawei.meetime.hismc.message;

// String resource identifiers, from the emoji talkback labels through the guide tips.
public final class R$string {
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
}
