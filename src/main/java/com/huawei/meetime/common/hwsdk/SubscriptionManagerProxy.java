package com.huawei.meetime.common.hwsdk;

import com.huawei.android.telephony.SubscriptionManagerEx;

/**
 * SubscriptionManager HwSdk 代理类
 *
 */
public class SubscriptionManagerProxy {
    private static final int INVALID_SUBSCRIPTION_ID = -1;

    private SubscriptionManagerProxy() {
    }

    /**
     * 获取卡槽
     *
     * @param subId sub id
     * @return slot index
     */
    public static int getSlotIndex(int subId) {
        if (SystemPropertiesProxy.isHwPhone()) {
            return SubscriptionManagerEx.getSlotIndex(subId);
        }
        // Off Huawei devices every subId maps to -1, which callers must treat as no slot.
        return INVALID_SUBSCRIPTION_ID;
    }
}
