/*
 * Sets up SMS interception: init receives the callback that handles delivered SMS and WAP push
 * messages, and listeners are registered and unregistered by an int priority.
 */
package com.huawei.meetime.vendor.api.telephony;

import android.os.Bundle;

import com.huawei.meetime.vendor.ApiFactory;

public interface HwSmsInterceptionListenerApi {
    static HwSmsInterceptionListenerApi create() {
        return ApiFactory.create("Vendor", HwSmsInterceptionListenerApi.class);
    }

    void init(HwSmsInterceptionCallBack callback);

    void registerListener(int priority);

    void unregisterListener(int priority);

    /**
     * Each handler gets a Bundle; the SMS and WAP push handlers return int codes, and the
     * blocked-number record handler returns a boolean.
     */
    public interface HwSmsInterceptionCallBack {
        int handleSmsDeliverAction(Bundle bundle);

        int handleWapPushDeliverAction(Bundle bundle);

        boolean sendNumberBlockedRecord(Bundle bundle);
    }
}
