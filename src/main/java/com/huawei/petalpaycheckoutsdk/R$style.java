package com.huawei.petalpaycheckoutsdk;

/**
 * Style and theme resource ids; the dialog theme is applied in UpgradeDialog.
 */
public final class R$style {
    public static final int BottomSingleButtonStyle = 2131951898;
    public static final int BottomSingleButtonStyleRed = 2131951899;
    public static final int PetalPay_CustomDialogTheme = 2131952016;
    public static final int TranslucentActivity = 2131952523;
    public static final int Widget_PetalpaySDK_HwButton_Emphasize_Red = 2131953226;
    public static final int Widget_PetalpaySDK_HwButton_Red = 2131953227;

    private R$style() {
    }
}
