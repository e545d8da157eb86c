package com.huawei.petalpaycheckoutsdk;

/**
 * Integer resource ids.
 */
public final class R$integer {
    public static final int petalpay_button_single_line = 2131427534;
    public static final int petalpay_sdk_animations_hover_animation_duration = 2131427535;

    private R$integer() {
    }
}
