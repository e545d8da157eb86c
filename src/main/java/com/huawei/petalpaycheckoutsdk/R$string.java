package com.huawei.petalpaycheckoutsdk;

/**
 * String resource ids for the install, upgrade and network error texts.
 */
public final class R$string {
    public static final int petalpaysdk_install_dialog_desc = 2131890264;
    public static final int petalpaysdk_install_dialog_positive = 2131890265;
    public static final int petalpaysdk_no_network_error = 2131890266;
    public static final int petalpaysdk_no_network_settings = 2131890267;
    public static final int petalpaysdk_text_font_family_medium = 2131890268;
    public static final int petalpaysdk_upgrade_dialog_desc = 2131890269;
    public static final int petalpaysdk_upgrade_dialog_passive = 2131890270;
    public static final int petalpaysdk_upgrade_dialog_positive = 2131890271;

    private R$string() {
    }
}
