package com.huawei.meetime.hismc.message;

/**
 * Fraction resource IDs (0x7F09xxxx), read with Resources.getFraction(id, base, pbase).
 */
public final class R$fraction {
    public static final int hwfab_demo_pivot_offset = 2131296256;

    public static final int hwprogressbar_comet_tail_alpha_transfer_factor = 2131296257;

    private R$fraction() {
    }
}
