package com.huawei.meetime.hismc.message;

/**
 * Holds the integer view IDs for this package's resources, one static field per ID name. Each
 * initialized field is a compile-time constant, so Java copies its value into every class that
 * reads it. A changed value here only reaches those callers once they are recompiled against this
 * class. Until then, a lookup by ID can find the wrong view or none.
 */
public final class R$id {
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

    public static final int contact_layout;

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

    public static final int direction_angle;

    public static final int direction_angle2;

    public static final int direction_down;

    public static final int direction_up;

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

    public static final int do_not_remind_again;

    public static final int do_not_remind_again_text;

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
}
