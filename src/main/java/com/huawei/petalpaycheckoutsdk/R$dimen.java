package com.huawei.petalpaycheckoutsdk;

/**
 * Dimension resource ids used for dialog margins, text sizes and the offline page.
 */
public final class R$dimen {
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
    private R$dimen() {
    }
}
