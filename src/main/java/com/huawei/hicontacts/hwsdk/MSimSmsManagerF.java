/*
 * Attaches a SIM id to an intent through MSimSmsManagerEx and returns the resulting intent.
 */
package com.huawei.hicontacts.hwsdk;

import android.content.Intent;

import com.huawei.android.telephony.MSimSmsManagerEx;

public final class MSimSmsManagerF {
    public static Intent setSimIdToIntent(Intent intent, int simId) {
        return MSimSmsManagerEx.setSimIdToIntent(intent, simId);
    }
}
