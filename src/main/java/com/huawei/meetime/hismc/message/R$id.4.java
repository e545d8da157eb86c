package com.huawei.meetime.hismc.message;

/**
 * Each field is a fixed int view ID belonging to this app. The top byte 0x7f marks a resource of
 * the app's own package. Every value in this class starts with 0x7f0a, so only the low 16 bits
 * tell entries apart. The class is final and holds only static fields, so it is read statically
 * and never instantiated.
 */
public final class R$id {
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
    public static final int ll_picture_send_preview_dialog_show;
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
    public static final int location_error_banner;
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
