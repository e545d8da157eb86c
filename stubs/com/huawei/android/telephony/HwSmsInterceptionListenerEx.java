package com.huawei.android.telephony;

import android.util.Log;

/*
 * Stand-in for the system extension com.huawei.android.telephony.HwSmsInterceptionListenerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwSmsInterceptionListenerEx {
    private final HwSmsInterceptionCallBack callBack;

    private int listening;

    public HwSmsInterceptionListenerEx(HwSmsInterceptionCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The maker's phones hand incoming messages to a registered blocker first. Plain Android has
     * no such hook: registering only records the types asked for, and no message comes through.
     */
    public void registerListener(int listenerType) {
        listening |= listenerType;
        Log.i("HwSmsInterception", "no SMS interception hook; type " + listenerType + " not delivered");
    }

    public void unregisterListener(int listenerType) {
        listening &= ~listenerType;
    }
}
