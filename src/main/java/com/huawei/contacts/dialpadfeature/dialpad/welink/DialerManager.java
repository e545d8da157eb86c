package com.huawei.contacts.dialpadfeature.dialpad.welink;

/**
 * App calls of the dialpad: calls that the enterprise app (WeLink) places, see
 * {@link com.huawei.hicontacts.hap.welink.DialerManager}.
 */
public class DialerManager {
    private DialerManager() {
    }

    /**
     * Whether the call features mark an app call.
     */
    public static boolean isFeaturesHwAppCall(long features) {
        return com.huawei.hicontacts.hap.welink.DialerManager.isFeaturesHwAppCall(features);
    }

    public static com.huawei.hicontacts.hap.welink.DialerManager.Dialer getDialer() {
        return com.huawei.hicontacts.hap.welink.DialerManager.getDialer();
    }
}
