package com.huawei.hicaas.login.lib;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int hwid_color_policy_black = 2131364570;

        public static final int hwid_color_policy_white = 2131364573;

        public static final int hwid_color_policy_red = 2131364572;

        public static final int hwid_color_policy_gray = 2131364571;

        public static final int hwid_color_policy_white_with_border = 2131364574;

        public static final int hwid_button_theme_full_title = 2131364568;

        public static final int hwid_button_theme_no_title = 2131364569;

        public static final int hwid_corner_radius_large = 2131364575;

        public static final int hwid_corner_radius_medium = 2131364576;

        public static final int hwid_corner_radius_small = 2131364577;

        public static final int action = 2131361875;

        public static final int third_app_dl_progress_text = 2131367576;

        public static final int third_app_dl_progressbar = 2131367577;

        public static final int content_textview = 2131363028;

        public static final int third_app_warn_text = 2131367583;

        public static final int cancel_imageview = 2131362448;

        public static final int cancel_bg = 2131362446;

        public static final int version_textview = 2131367898;

        public static final int scroll_layout = 2131366709;

        public static final int appsize_textview = 2131362005;

        public static final int size_layout = 2131366914;

        public static final int divider = 2131363314;

        public static final int name_textview = 2131365952;

        public static final int content_layout = 2131363022;

        public static final int version_layout = 2131367897;

        public static final int name_layout = 2131365951;

        public static final int allsize_textview = 2131361979;

        public static final int enable_service_text = 2131363490;
    }

    public static final class attr {

        private attr() {
        }

        public static final int hwid_color_policy = 2130969586;

        public static final int hwid_button_theme = 2130969585;

        public static final int hwid_corner_radius = 2130969587;
    }

    public static final class array {

        private array() {
        }

        public static final int huawei_module_network_services = 2130903092;

        public static final int language = 2130903139;

        public static final int country = 2130903062;

    }

    public static final class string {
        private string() {
        }

        public static final int hms_is_spoof = 2131888297;

        public static final int hms_spoof_hints = 2131888299;

        public static final int hwid_huawei_login_button_text = 2131888322;

        public static final int hms_apk_not_installed_hints = 2131888293;

        public static final int hms_bindfaildlg_message = 2131888294;

        public static final int hms_bindfaildlg_title = 2131888295;

        public static final int hms_confirm = 2131888296;

        public static final int push_cat_head = 2131890349;

        public static final int push_cat_body = 2131890348;

        public static final int account_cloud_link_pref = 2131886162;

        public static final int app_name = 2131886293;

        public static final int consumer_huawei_link_pref = 2131886521;

        public static final int debug_server = 2131886719;

        public static final int hianalytics_base_pref = 2131887690;

        public static final int hms_push_channel = 2131888298;

        public static final int huawei_link_pref = 2131888304;

        public static final int huaweiid_base_scope = 2131888311;

        public static final int huaweiid_country_scope = 2131888312;

        public static final int networkkit_dnkeeper_domain = 2131890051;

        public static final int networkkit_httpdns_domain = 2131890052;

        public static final int release_server = 2131890433;

        public static final int server_config = 2131890515;

        public static final int spec_ip_0 = 2131890723;

        public static final int spec_ip_1 = 2131890724;

        public static final int spec_ip_2 = 2131890725;

        public static final int test_server = 2131891004;

        public static final int upsdk_app_download_info_new = 2131891086;

        public static final int upsdk_app_download_installing = 2131891087;

        public static final int upsdk_app_size = 2131891088;

        public static final int upsdk_app_version = 2131891089;

        public static final int upsdk_appstore_install = 2131891090;

        public static final int upsdk_cancel = 2131891091;

        public static final int upsdk_checking_update_prompt = 2131891092;

        public static final int upsdk_choice_update = 2131891093;

        public static final int upsdk_detail = 2131891094;

        public static final int upsdk_getting_message_fail_prompt_toast = 2131891095;

        public static final int upsdk_mobile_dld_warn = 2131891096;

        public static final int upsdk_no_available_network_prompt_toast = 2131891097;

        public static final int upsdk_ota_app_name = 2131891098;

        public static final int upsdk_ota_cancel = 2131891099;

        public static final int upsdk_ota_force_cancel_new = 2131891100;

        public static final int upsdk_ota_notify_updatebtn = 2131891101;

        public static final int upsdk_ota_title = 2131891102;

        public static final int upsdk_storage_utils = 2131891103;

        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131891104;

        public static final int upsdk_third_app_dl_install_failed = 2131891105;

        public static final int upsdk_third_app_dl_sure_cancel_download = 2131891106;

        public static final int upsdk_update_check_no_new_version = 2131891107;

        public static final int voip_server_address = 2131891200;
    }

    public static final class raw {

        private raw() {
        }

        public static final int cn_0080_no_response = 2131820550;

        public static final int en_power_off = 2131820562;

        public static final int cn_offline_too_long = 2131820553;

        public static final int en_0080_no_response = 2131820558;

        public static final int en_0001_busy = 2131820556;

        public static final int cn_1_peer_hicall_disable = 2131820551;

        public static final int en_offline_too_long = 2131820561;

        public static final int cn_0001_busy = 2131820548;

        public static final int en_1_peer_hicall_disable = 2131820559;

        public static final int cn_0020_unreachable = 2131820549;

        public static final int cn_power_off = 2131820554;

        public static final int en_0020_unreachable = 2131820557;

        public static final int bounce = 2131820546;

        public static final int en_3_waiting = 2131820560;

        public static final int cn_3_waiting = 2131820552;
    }

    public static final class color {

        private color() {
        }

        public static final int hwid_auth_button_color_black = 2131101057;

        public static final int hwid_auth_button_color_white = 2131101063;

        public static final int hwid_auth_button_color_text_black = 2131101061;

        public static final int hwid_auth_button_color_text_white = 2131101062;

        public static final int hwid_auth_button_color_border = 2131101058;

        public static final int hwid_auth_button_color_red = 2131101060;

        public static final int hwid_auth_button_color_gray = 2131101059;

        public static final int emui_color_gray_7 = 2131100270;

        public static final int emui_color_gray_1 = 2131100263;

        public static final int emui_color_gray_10 = 2131100264;

        public static final int upsdk_color_gray_10 = 2131102477;

        public static final int upsdk_color_gray_7 = 2131102478;

        public static final int upsdk_color_gray_1 = 2131102476;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int hwid_auth_button_round_white = 2131232386;

        public static final int hwid_auth_button_round_black = 2131232384;

        public static final int hwid_auth_button_white = 2131232387;

        public static final int hwid_auth_button_normal = 2131232383;

        public static final int hwid_auth_button_round_normal = 2131232385;

        public static final int hwid_auth_button_background = 2131232382;


        public static final int upsdk_cancel_bg = 2131234802;

        public static final int upsdk_cancel_normal = 2131234803;

        public static final int upsdk_cancel_pressed_bg = 2131234804;

        public static final int upsdk_third_download_bg = 2131234805;

    }

    public static final class dimen {

        private dimen() {
        }

        public static final int upsdk_margin_xs = 2131170723;

        public static final int upsdk_margin_l = 2131170721;

        public static final int upsdk_master_body_2 = 2131170724;

        public static final int upsdk_margin_m = 2131170722;

        public static final int upsdk_master_subtitle = 2131170725;
    }

    public static final class layout {

        private layout() {
        }

        public static final int upsdk_app_dl_progress_dialog = 2131560194;

        public static final int upsdk_ota_update_view = 2131560195;

        public static final int activity_endisable_service = 2131558435;

        public static final int hwpush_trans_activity = 2131559261;
    }

    public static final class integer {

        private integer() {
        }

        public static final int voip_server_port = 2131427580;
    }

    public static final class style {

        private style() {
        }

        public static final int TranslucentActivity = 2131952523;

        public static final int Base_Translucent = 2131951897;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] HuaweiIdAuthButton = { R.attr.hwid_button_theme,
            R.attr.hwid_color_policy, R.attr.hwid_corner_radius };

        public static final int HuaweiIdAuthButton_hwid_color_policy = 1;

        public static final int HuaweiIdAuthButton_hwid_button_theme = 0;

        public static final int HuaweiIdAuthButton_hwid_corner_radius = 2;
    }
}
