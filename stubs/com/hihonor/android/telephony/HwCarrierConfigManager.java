package com.hihonor.android.telephony;

import android.content.Context;

/*
 * Stand-in for the system extension com.hihonor.android.telephony.HwCarrierConfigManager of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwCarrierConfigManager {
    /** No carrier rule: the plain icon. */
    private static final int RULE_DEFAULT = 0;

    private static final HwCarrierConfigManager INSTANCE = new HwCarrierConfigManager();

    private HwCarrierConfigManager() {
    }

    public static HwCarrierConfigManager getDefault() {
        return INSTANCE;
    }

    /**
     * The carrier's rule for the VoLTE icon; plain Android has no such carrier setting.
     */
    public int getVolteIconRule(Context context, int slotId, int type) {
        return RULE_DEFAULT;
    }

    public int getVowifiIconRule(Context context, int slotId, int type) {
        return RULE_DEFAULT;
    }
}
