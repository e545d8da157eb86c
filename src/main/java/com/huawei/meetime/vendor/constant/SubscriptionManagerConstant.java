/*
 * Exposes phone index and subscription state values from MsimSubscriptionManagerApi, read once
 * when the class initializes.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.telephony.MsimSubscriptionManagerApi;

public class SubscriptionManagerConstant {
    /**
     * Must stay first, because the static initializers below call it in order.
     */
    public static final MsimSubscriptionManagerApi MSIM_SUBSCRIPTION_MANAGER_API
            = MsimSubscriptionManagerApi.create();

    public static final int INVALID_PHONE_INDEX = MSIM_SUBSCRIPTION_MANAGER_API.getInvalidPhoneIndex();
    public static final int INACTIVE = MSIM_SUBSCRIPTION_MANAGER_API.getInactive();
    public static final int ACTIVE = MSIM_SUBSCRIPTION_MANAGER_API.getActive();
}
