package com.huawei.meetime.hismc.message;

/**
 * Menu resource IDs (0x7F0Exxxx), passed to MenuInflater.inflate(id, menu). The menu items come
 * from the inflated resource, not from this class.
 */
public final class R$menu {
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

    private R$menu() {
    }
}
