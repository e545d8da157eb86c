package com.huawei.rtc.rtsa4j;

/**
 * 全局资源索引
 */
public final class R {
    private R() {
    }

    /**
     * 颜色资源
     */
    public static final class color {
        public static final int emui_color_gray_1 = 0x7f060267;

        public static final int emui_color_gray_10 = 0x7f060268;

        public static final int emui_color_gray_7 = 0x7f06026e;

        public static final int upsdk_color_gray_1 = 0x7f060b0c;

        public static final int upsdk_color_gray_10 = 0x7f060b0d;

        public static final int upsdk_color_gray_7 = 0x7f060b0e;

        private color() {
        }
    }

    /**
     * 数组资源
     */
    public static final class array {
        public static final int huawei_module_network_services = 0x7f030034;

        private array() {
        }
    }

    /**
     * 视图Id值
     */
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

        public static final int third_app_dl_progress_text = 0x7f0a1698;

        public static final int third_app_dl_progressbar = 0x7f0a1699;

        public static final int third_app_warn_text = 0x7f0a169f;

        public static final int version_layout = 0x7f0a17d9;

        public static final int version_textview = 0x7f0a17da;

        private id() {
        }
    }

    /**
     * 页面布局资源
     */
    public static final class layout {
        public static final int activity_endisable_service = 0x7f0d0023;

        public static final int upsdk_app_dl_progress_dialog = 0x7f0d0702;

        public static final int upsdk_ota_update_view = 0x7f0d0703;

        private layout() {
        }
    }

    /**
     * 字符类型资源
     */
    public static final class string {
        public static final int hms_bindfaildlg_message = 0x7f1208a6;

        public static final int hms_bindfaildlg_title = 0x7f1208a7;

        public static final int hms_confirm = 0x7f1208a8;

        public static final int hms_is_spoof = 0x7f1208a9;

        public static final int hms_spoof_hints = 0x7f1208ab;

        public static final int networkkit_dnkeeper_domain = 0x7f120fa3;

        public static final int networkkit_httpdns_domain = 0x7f120fa4;

        public static final int spec_ip_0 = 0x7f121243;

        public static final int spec_ip_1 = 0x7f121244;

        public static final int spec_ip_2 = 0x7f121245;

        public static final int upsdk_app_download_info_new = 0x7f1213ae;

        public static final int upsdk_app_download_installing = 0x7f1213af;

        public static final int upsdk_app_size = 0x7f1213b0;

        public static final int upsdk_app_version = 0x7f1213b1;

        public static final int upsdk_appstore_install = 0x7f1213b2;

        public static final int upsdk_cancel = 0x7f1213b3;

        public static final int upsdk_checking_update_prompt = 0x7f1213b4;

        public static final int upsdk_choice_update = 0x7f1213b5;

        public static final int upsdk_detail = 0x7f1213b6;

        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f1213b7;

        public static final int upsdk_mobile_dld_warn = 0x7f1213b8;

        public static final int upsdk_no_available_network_prompt_toast = 0x7f1213b9;

        public static final int upsdk_ota_app_name = 0x7f1213ba;

        public static final int upsdk_ota_cancel = 0x7f1213bb;

        public static final int upsdk_ota_force_cancel_new = 0x7f1213bc;

        public static final int upsdk_ota_notify_updatebtn = 0x7f1213bd;

        public static final int upsdk_ota_title = 0x7f1213be;

        public static final int upsdk_storage_utils = 0x7f1213bf;

        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f1213c0;

        public static final int upsdk_third_app_dl_install_failed = 0x7f1213c1;

        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f1213c2;

        public static final int upsdk_update_check_no_new_version = 0x7f1213c3;

        private string() {
        }
    }

    /**
     * 样式类型资源
     */
    public static final class style {
        public static final int Base_Translucent = 0x7f130119;

        private style() {
        }
    }

    /**
     * 尺寸类型资源
     */
    public static final class dimen {
        public static final int upsdk_margin_l = 0x7f0715a1;

        public static final int upsdk_margin_m = 0x7f0715a2;

        public static final int upsdk_margin_xs = 0x7f0715a3;

        public static final int upsdk_master_body_2 = 0x7f0715a4;

        public static final int upsdk_master_subtitle = 0x7f0715a5;

        private dimen() {
        }
    }

    /**
     * 图形Drawable资源
     */
    public static final class drawable {
        public static final int upsdk_cancel_bg = 0x7f080ff2;

        public static final int upsdk_cancel_normal = 0x7f080ff3;

        public static final int upsdk_cancel_pressed_bg = 0x7f080ff4;

        public static final int upsdk_third_download_bg = 0x7f080ff5;

        private drawable() {
        }
    }
}
