package com.huawei.caas.share;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int country = 0x7f030016;

        public static final int huawei_module_network_services = 0x7f030034;

        public static final int language = 0x7f030063;

        private array() {
        }
    }

    public static final class color {
        public static final int upsdk_color_gray_1 = 0x7f060b0c;

        public static final int upsdk_color_gray_10 = 0x7f060b0d;

        public static final int upsdk_color_gray_7 = 0x7f060b0e;

        public static final int emui_color_gray_1 = 0x7f060267;

        public static final int emui_color_gray_10 = 0x7f060268;

        public static final int emui_color_gray_7 = 0x7f06026e;

        private color() {
        }
    }

    public static final class dimen {
        public static final int upsdk_margin_xs = 0x7f0715a3;

        public static final int upsdk_margin_l = 0x7f0715a1;

        public static final int upsdk_margin_m = 0x7f0715a2;

        public static final int upsdk_master_subtitle = 0x7f0715a5;

        public static final int upsdk_master_body_2 = 0x7f0715a4;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int upsdk_cancel_bg = 0x7f080ff2;

        public static final int upsdk_cancel_normal = 0x7f080ff3;

        public static final int upsdk_cancel_pressed_bg = 0x7f080ff4;

        public static final int upsdk_third_download_bg = 0x7f080ff5;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 0x7f0a0053;

        public static final int allsize_textview = 0x7f0a00bb;

        public static final int appsize_textview = 0x7f0a00d5;

        public static final int cancel_bg = 0x7f0a028e;

        public static final int cancel_imageview = 0x7f0a0290;

        public static final int content_layout = 0x7f0a04ce;

        public static final int content_textview = 0x7f0a04d4;

        public static final int divider = 0x7f0a05f2;

        public static final int enable_service_text = 0x7f0a06a2;

        public static final int name_layout = 0x7f0a103f;

        public static final int name_textview = 0x7f0a1040;

        public static final int scroll_layout = 0x7f0a1335;

        public static final int size_layout = 0x7f0a1402;

        public static final int third_app_warn_text = 0x7f0a169f;

        public static final int version_layout = 0x7f0a17d9;

        public static final int version_textview = 0x7f0a17da;

        public static final int third_app_dl_progressbar = 0x7f0a1699;

        public static final int third_app_dl_progress_text = 0x7f0a1698;

        private id() {
        }
    }

    public static final class layout {
        public static final int upsdk_ota_update_view = 0x7f0d0703;

        public static final int upsdk_app_dl_progress_dialog = 0x7f0d0702;

        public static final int activity_endisable_service = 0x7f0d0023;

        private layout() {
        }
    }

    public static final class raw {
        public static final int cn_0001_busy = 0x7f110004;

        public static final int cn_0020_unreachable = 0x7f110005;

        public static final int cn_0080_no_response = 0x7f110006;

        public static final int cn_1_peer_hicall_disable = 0x7f110007;

        public static final int cn_3_waiting = 0x7f110008;

        public static final int cn_offline_too_long = 0x7f110009;

        public static final int cn_power_off = 0x7f11000a;

        public static final int en_0001_busy = 0x7f11000c;

        public static final int en_0020_unreachable = 0x7f11000d;

        public static final int en_0080_no_response = 0x7f11000e;

        public static final int en_1_peer_hicall_disable = 0x7f11000f;

        public static final int en_3_waiting = 0x7f110010;

        public static final int en_offline_too_long = 0x7f110011;

        public static final int en_power_off = 0x7f110012;

        public static final int bounce = 0x7f110002;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f1200d5;

        public static final int spec_ip_0 = 0x7f121223;

        public static final int spec_ip_1 = 0x7f121224;

        public static final int spec_ip_2 = 0x7f121225;

        public static final int upsdk_app_size = 0x7f121390;

        public static final int upsdk_app_version = 0x7f121391;

        public static final int upsdk_appstore_install = 0x7f121392;

        public static final int upsdk_cancel = 0x7f121393;

        public static final int upsdk_checking_update_prompt = 0x7f121394;

        public static final int upsdk_choice_update = 0x7f121395;

        public static final int upsdk_detail = 0x7f121396;

        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f121397;

        public static final int upsdk_mobile_dld_warn = 0x7f121398;

        public static final int upsdk_no_available_network_prompt_toast = 0x7f121399;

        public static final int upsdk_ota_app_name = 0x7f12139a;

        public static final int upsdk_ota_cancel = 0x7f12139b;

        public static final int upsdk_ota_force_cancel_new = 0x7f12139c;

        public static final int upsdk_ota_notify_updatebtn = 0x7f12139d;

        public static final int upsdk_ota_title = 0x7f12139e;

        public static final int upsdk_storage_utils = 0x7f12139f;

        public static final int upsdk_update_check_no_new_version = 0x7f1213a3;

        public static final int networkkit_dnkeeper_domain = 0x7f120f83;

        public static final int networkkit_httpdns_domain = 0x7f120f84;

        public static final int hms_bindfaildlg_message = 0x7f1208a6;

        public static final int hms_bindfaildlg_title = 0x7f1208a7;

        public static final int hms_confirm = 0x7f1208a8;

        public static final int hms_is_spoof = 0x7f1208a9;

        public static final int hms_spoof_hints = 0x7f1208ab;

        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f1213a0;

        public static final int upsdk_third_app_dl_install_failed = 0x7f1213a1;

        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f1213a2;

        public static final int upsdk_app_download_info_new = 0x7f12138e;

        public static final int upsdk_app_download_installing = 0x7f12138f;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 0x7f130119;

        public static final int TranslucentActivity = 0x7f13038b;

        private style() {
        }
    }
}
