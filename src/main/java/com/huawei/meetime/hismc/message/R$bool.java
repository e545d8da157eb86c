package com.huawei.meetime.hismc.message;

/**
 * Resource IDs for boolean resources. Each field holds the ID, not the flag, so the flag must be
 * read with Resources.getBoolean(id), and its value can differ per configuration qualifier.
 */
public final class R$bool {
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
    private R$bool() {
    }
}
