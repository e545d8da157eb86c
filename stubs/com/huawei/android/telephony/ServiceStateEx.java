package com.huawei.android.telephony;

import android.telephony.ServiceState;

/*
 * Stand-in for the system extension com.huawei.android.telephony.ServiceStateEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class ServiceStateEx {
    protected ServiceStateEx() {
    }

    public static boolean isEmergencyOnly(ServiceState state) {
        return state != null && state.isEmergencyOnly();
    }
}
