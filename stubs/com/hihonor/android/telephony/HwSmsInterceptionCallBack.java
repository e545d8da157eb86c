package com.hihonor.android.telephony;

import android.os.Bundle;

/*
 * Stand-in for the system extension com.hihonor.android.telephony.HwSmsInterceptionCallBack of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public interface HwSmsInterceptionCallBack {
    int handleSmsDeliverAction(Bundle bundle);

    int handleWapPushDeliverAction(Bundle bundle);

    boolean sendNumberBlockedRecord(Bundle bundle);
}
