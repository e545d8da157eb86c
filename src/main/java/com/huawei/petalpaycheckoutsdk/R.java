package com.huawei.petalpaycheckoutsdk;

public final class R {
    private R() {
    }

    public static final class color {
    /**
     * Color resource ids for this library; the values are generated and must match the packaged
     * resources.
     */

        public static final int petal_pay_checkout_button_able_color = 2131102220;
        public static final int petal_pay_checkout_button_color = 2131102221;
        public static final int petal_pay_checkout_button_disable_color = 2131102222;
        public static final int petal_pay_checkout_button_selector = 2131102223;
        public static final int petal_pay_sdk_dialog_bg_color = 2131102224;
        public static final int petalpay_sdk_background_primary = 2131102225;
        public static final int petalpay_sdk_button_default = 2131102226;
        public static final int petalpay_sdk_button_default_disabled = 2131102227;
        public static final int petalpay_sdk_checkout_accent_button_color = 2131102228;
        public static final int petalpay_sdk_clickeffic_default_color = 2131102229;
        public static final int petalpay_sdk_colorPrimary = 2131102230;
        public static final int petalpay_sdk_color_bg = 2131102231;
        public static final int petalpay_sdk_color_fg_inverse = 2131102232;
        public static final int petalpay_sdk_color_fg_inverse_text_disable = 2131102233;
        public static final int petalpay_sdk_color_gray_7 = 2131102234;
        public static final int petalpay_sdk_color_text_primary = 2131102235;
        public static final int petalpay_sdk_selector_text_emphasize = 2131102236;
        public static final int petalpay_sdk_wrap_progress_background_color = 2131102237;

        /**
         * Holder of constants only, never instantiated.
         */
        private color() {
        }
    }

    public static final class dimen {
    /**
     * Dimension resource ids used for dialog margins, text sizes and the offline page.
     */

        public static final int margin_s = 2131168711;
        public static final int net_unavaliable_height = 2131169759;
        public static final int net_unavaliable_width = 2131169760;
        public static final int padding_l = 2131169823;
        public static final int petalpay_sdk_common_56dp = 2131169872;
        public static final int petalpay_sdk_common_margin_12dp = 2131169873;
        public static final int petalpay_sdk_common_margin_16dp = 2131169874;
        public static final int petalpay_sdk_common_margin_20dp = 2131169875;
        public static final int petalpay_sdk_common_margin_24dp = 2131169876;
        public static final int petalpay_sdk_common_margin_40dp = 2131169877;
        public static final int petalpay_sdk_common_margin_4dp = 2131169878;
        public static final int petalpay_sdk_common_margin_8dp = 2131169879;
        public static final int petalpay_sdk_custom_dialog_button_height_35dp = 2131169880;
        public static final int petalpay_sdk_disabled_alpha = 2131169881;
        public static final int petalpay_sdk_head_line_text_size = 2131169882;
        public static final int petalpay_sdk_text_size_button_16sp = 2131169883;
        public static final int radius_s = 2131169959;
        public static final int text_size_explanation = 2131170687;

        /**
         * Holder of constants only, never instantiated.
         */
        private dimen() {
        }
    }

    public static final class drawable {
    /**
     * Drawable resource ids for buttons, dialog background and the webview progress bar.
     */

        public static final int petalpay_emptypage_icon_internet = 2131234537;
        public static final int petalpay_sdk_button_default = 2131234538;
        public static final int petalpay_sdk_button_default_drawable = 2131234539;
        public static final int petalpay_sdk_button_default_pressed_layer = 2131234540;
        public static final int petalpay_sdk_button_emphasize_disable_drawable = 2131234541;
        public static final int petalpay_sdk_button_emphasize_drawable = 2131234542;
        public static final int petalpay_sdk_default_disable_drawable = 2131234543;
        public static final int petalpay_sdk_emphasize_button_drawable = 2131234544;
        public static final int petalpay_sdk_emphasize_button_pressed_layer = 2131234545;
        public static final int petalpay_sdk_upgrade_dialog_bg = 2131234546;
        public static final int petalpay_webview_progressbar = 2131234547;

        private drawable() {
        }
    }

    public static final class id {
    /**
     * View ids looked up with findViewById in the dialog and webview layouts.
     */

        public static final int btn_parting_line = 2131362277;
        public static final int button_layout = 2131362309;
        public static final int content = 2131363016;
        public static final int msg = 2131365755;
        public static final int negative_button = 2131365961;
        public static final int net_unavailable_ui = 2131365963;
        public static final int petalpay_net_error_reason = 2131366259;
        public static final int petalpay_net_refresh = 2131366260;
        public static final int petalpay_net_un = 2131366261;
        public static final int positive_button = 2131366351;
        public static final int safe_web_view = 2131366659;
        public static final int title = 2131367664;
        public static final int titleView = 2131367668;
        public static final int title_layout = 2131367674;
        public static final int webview_layout = 2131368142;
        public static final int webview_progressbar = 2131368143;

        private id() {
        }
    }

    public static final class integer {
    /**
     * Integer resource ids.
     */

        public static final int petalpay_button_single_line = 2131427534;
        public static final int petalpay_sdk_animations_hover_animation_duration = 2131427535;

        private integer() {
        }
    }

    public static final class layout {
    /**
     * Layout resource ids.
     */

        public static final int activity_pay_webview = 2131558444;
        public static final int custom_upgrade_dialog = 2131558710;
        public static final int layout_net_unavaliable = 2131559591;

        private layout() {
        }
    }

    public static final class string {
    /**
     * String resource ids for the install, upgrade and network error texts.
     */

        public static final int petalpaysdk_install_dialog_desc = 2131890264;
        public static final int petalpaysdk_install_dialog_positive = 2131890265;
        public static final int petalpaysdk_no_network_error = 2131890266;
        public static final int petalpaysdk_no_network_settings = 2131890267;
        public static final int petalpaysdk_text_font_family_medium = 2131890268;
        public static final int petalpaysdk_upgrade_dialog_desc = 2131890269;
        public static final int petalpaysdk_upgrade_dialog_passive = 2131890270;
        public static final int petalpaysdk_upgrade_dialog_positive = 2131890271;

        private string() {
        }
    }

    public static final class style {
    /**
     * Style and theme resource ids; the dialog theme is applied in UpgradeDialog.
     */

        public static final int BottomSingleButtonStyle = 2131951898;
        public static final int BottomSingleButtonStyleRed = 2131951899;
        public static final int PetalPay_CustomDialogTheme = 2131952016;
        public static final int TranslucentActivity = 2131952523;
        public static final int Widget_PetalpaySDK_HwButton_Emphasize_Red = 2131953226;
        public static final int Widget_PetalpaySDK_HwButton_Red = 2131953227;

        private style() {
        }
    }
}
