package com.huawei.petalpaycheckoutsdk;

/**
 * Color resource ids for this library; the values are generated and must match the packaged
 * resources.
 */
public final class R$color {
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
    private R$color() {
    }
}
