package com.huawei.petalpaycheckoutsdk;

/**
 * Drawable resource ids for buttons, dialog background and the webview progress bar.
 */
public final class R$drawable {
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

    private R$drawable() {
    }
}
