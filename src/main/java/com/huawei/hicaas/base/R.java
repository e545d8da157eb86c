package com.huawei.hicaas.base;

/**
 * R
 */
public final class R {
    private R() {
    }

    /**
     * 数组资源
     */
    public static final class array {
        public static final int country = 2130903062;

        public static final int huawei_module_network_services = 2130903092;

        public static final int language = 2130903139;

        private array() {
        }
    }

    /**
     * 颜色
     */
    public static final class color {
        public static final int emui_color_gray_1 = 2131100263;

        public static final int emui_color_gray_10 = 2131100264;

        public static final int emui_color_gray_7 = 2131100270;

        public static final int upsdk_color_gray_1 = 2131102476;

        public static final int upsdk_color_gray_10 = 2131102477;

        public static final int upsdk_color_gray_7 = 2131102478;

        private color() {
        }
    }

    /**
     * 尺寸
     */
    public static final class dimen {
        public static final int upsdk_margin_l = 2131170721;

        public static final int upsdk_margin_m = 2131170722;

        public static final int upsdk_margin_xs = 2131170723;

        public static final int upsdk_master_body_2 = 2131170724;

        public static final int upsdk_master_subtitle = 2131170725;

        private dimen() {
        }
    }

    /**
     * 图片
     */
    public static final class drawable {
        public static final int upsdk_cancel_bg = 2131234802;

        public static final int upsdk_cancel_normal = 2131234803;

        public static final int upsdk_cancel_pressed_bg = 2131234804;

        public static final int upsdk_third_download_bg = 2131234805;

        private drawable() {
        }
    }

    /**
     * id
     */
    public static final class id {
        public static final int action = 2131361875;

        public static final int allsize_textview = 2131361979;

        public static final int appsize_textview = 2131362005;

        public static final int cancel_bg = 2131362446;

        public static final int cancel_imageview = 2131362448;

        public static final int content_layout = 2131363022;

        public static final int content_textview = 2131363028;

        public static final int divider = 2131363314;

        public static final int enable_service_text = 2131363490;

        public static final int name_layout = 2131365951;

        public static final int name_textview = 2131365952;

        public static final int scroll_layout = 2131366709;

        public static final int size_layout = 2131366914;

        public static final int third_app_dl_progress_text = 2131367576;

        public static final int third_app_dl_progressbar = 2131367577;

        public static final int third_app_warn_text = 2131367583;

        public static final int version_layout = 2131367897;

        public static final int version_textview = 2131367898;

        private id() {
        }
    }

    /**
     * int型id
     */
    public static final class integer {
        public static final int voip_server_port;

        static {
            voip_server_port = 2131427580;
        }

        private integer() {
        }
    }

    /**
     * 页面
     */
    public static final class layout {
        public static final int activity_endisable_service = 2131558435;

        public static final int upsdk_app_dl_progress_dialog = 2131560194;

        public static final int upsdk_ota_update_view = 2131560195;

        private layout() {
        }
    }

    /**
     * 原始的资源文件
     */
    public static final class raw {
        public static final int bounce = 2131820546;

        public static final int cn_0001_busy = 2131820548;

        public static final int cn_0020_unreachable = 2131820549;

        public static final int cn_0080_no_response = 2131820550;

        public static final int cn_1_peer_hicall_disable = 2131820551;

        public static final int cn_3_waiting = 2131820552;

        public static final int cn_offline_too_long = 2131820553;

        public static final int cn_power_off = 2131820554;

        public static final int en_0001_busy = 2131820556;

        public static final int en_0020_unreachable = 2131820557;

        public static final int en_0080_no_response = 2131820558;

        public static final int en_1_peer_hicall_disable = 2131820559;

        public static final int en_3_waiting = 2131820560;

        public static final int en_offline_too_long = 2131820561;

        public static final int en_power_off = 2131820562;

        private raw() {
        }
    }

    /**
     * string
     */
    public static final class string {
        public static final int app_name = 2131886293;

        public static final int debug_server = 2131886719;

        public static final int hms_bindfaildlg_message = 2131888294;

        public static final int hms_bindfaildlg_title = 2131888295;

        public static final int hms_confirm = 2131888296;

        public static final int hms_is_spoof = 2131888297;

        public static final int hms_spoof_hints = 2131888299;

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

        public static final int voip_server_address;

        static {
            voip_server_address = 2131891200;
        }

        private string() {
        }
    }

    /**
     * style
     */
    public static final class style {
        public static final int Base_Translucent = 2131951897;

        public static final int TranslucentActivity = 2131952523;

        private style() {
        }
    }
}
