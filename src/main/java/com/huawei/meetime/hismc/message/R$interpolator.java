package com.huawei.meetime.hismc.message;

/**
 * Interpolator resource IDs (0x7F0Cxxxx), loaded with AnimationUtils.loadInterpolator(context,
 * id). The digits in the names are part of the names only and are not field values.
 */
public final class R$interpolator {
    public static final int btn_checkbox_checked_mtrl_animation_interpolator_0 = 2131492864;

    public static final int btn_checkbox_checked_mtrl_animation_interpolator_1 = 2131492865;

    public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_0 = 2131492866;

    public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_1 = 2131492867;

    public static final int btn_radio_to_off_mtrl_animation_interpolator_0 = 2131492868;

    public static final int btn_radio_to_on_mtrl_animation_interpolator_0 = 2131492869;

    /**
     * Values are not consecutive in field order, so index arithmetic across these IDs does not
     * give a valid interpolator.
     */
    public static final int cubic_bezier_interpolator_type_10_90 = 2131492871;

    public static final int cubic_bezier_interpolator_type_20_80 = 2131492872;

    public static final int cubic_bezier_interpolator_type_20_90 = 2131492873;

    public static final int cubic_bezier_interpolator_type_33_33 = 2131492875;

    public static final int cubic_bezier_interpolator_type_80_05 = 2131492876;

    public static final int cubic_bezier_interpolator_type_90_10 = 2131492877;

    public static final int cubic_bezier_interpolator_type_onshot_bounce = 2131492878;

    public static final int fast_out_slow_in = 2131492879;

    public static final int mtrl_fast_out_linear_in = 2131492882;

    public static final int mtrl_fast_out_slow_in = 2131492883;

    public static final int mtrl_linear = 2131492884;

    public static final int mtrl_linear_out_slow_in = 2131492885;

    public static final int scale_anim = 2131492886;

    private R$interpolator() {
    }
}
