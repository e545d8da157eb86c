package com.huawei.android.telephony;

import android.content.Intent;

/*
 * Stand-in for the system extension com.huawei.android.telephony.MSimSmsManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class MSimSmsManagerEx {
    protected MSimSmsManagerEx() {
    }

    /**
     * Marks which SIM the message intent is for (Android's "slot" extra).
     */
    public static void setSimIdToIntent(Intent intent, int slotId) {
        if (intent != null) {
            intent.putExtra("slot", slotId);
            intent.putExtra("android.telephony.extra.SLOT_INDEX", slotId);
        }
    }
}
