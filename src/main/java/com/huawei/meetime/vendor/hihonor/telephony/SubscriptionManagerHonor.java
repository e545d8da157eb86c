/*
 * Maps SIM slots and subscriptions for SubscriptionManagerApi, mostly through
 * SubscriptionManagerEx with fallbacks to the platform SubscriptionManager. A slot without
 * subscriptions resolves to the device default subscription. The active check asks
 * TelephonyManagerApi for the slot's sub state. SIM state is read from the extension first, then
 * from the platform by reflection. Failures are logged and turned into fixed return values rather
 * than thrown.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import android.telephony.SubscriptionManager;

import com.hihonor.android.telephony.SubscriptionManagerEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@ApiDefine(uri = SubscriptionManagerApi.class)
@Singleton
public class SubscriptionManagerHonor implements SubscriptionManagerApi {
    private static final String LOG_TAG = "SubscriptionManagerHonor";

    @Override // com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi
    public int getSlotIndex(int subscriptionId) {
        return SubscriptionManagerEx.getSlotIndex(subscriptionId);
    }

    /**
     * Uses the first subscription on the slot: a slot holding [3] gives 3, while null or [] gives
     * the platform default subscription id.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi
    public int getDefaultSubIdBaseInSlotId(int slotId) {
        int[] subArrayId = SubscriptionManagerEx.getSubId(slotId);
        if (subArrayId == null || subArrayId.length <= 0) {
            return SubscriptionManager.getDefaultSubscriptionId();
        }
        return subArrayId[0];
    }

    /**
     * Only a sub state of exactly 1 counts as active, the code
     * MsimSubscriptionManagerHonor.getActive reports; any other value, or a NoExtAPIException,
     * gives false.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi
    public boolean active(int slotId) {
        try {
            if (TelephonyManagerApi.create().getSubState(slotId) == 1) {
                return true;
            }
            return false;
        } catch (NoExtAPIException e) {
            LogUtils.w(LOG_TAG, "NoExtAPIException!");
            return false;
        }
    }

    @Override // com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi
    public int getSimStateForSlotIndex(int slotId) {
        try {
            // NoSuchMethodError is caught because the extension may lack this method at run time.
            // The fallback then looks up the static platform method
            // SubscriptionManager.getSimStateForSlotIndex(int) and invokes it with a null
            // receiver.
            return SubscriptionManagerEx.getSimStateForSlotIndex(slotId);
        } catch (NoSuchMethodError e) {
            LogUtils.error(LOG_TAG, "no SubscriptionManagerEx.getSimStateForSlotIndex method!");
            try {
                Method method = SubscriptionManager.class.getMethod("getSimStateForSlotIndex", Integer.TYPE);
                return (Integer) method.invoke(null, Integer.valueOf(slotId));
            } catch (NoSuchMethodException e2) {
                LogUtils.error(LOG_TAG, "getSimStateForSlotIndex. Exception found.");
                // Each of the three reflection failures returns 10, the same value
                // TelephonyManagerHonor.simStateLoaded reports.
                return 10;
            } catch (IllegalAccessException e3) {
                LogUtils.error(LOG_TAG, "getSimStateForSlotIndex. Exception found.");
                return 10;
            } catch (InvocationTargetException e4) {
                LogUtils.error(LOG_TAG, "getSimStateForSlotIndex. Exception found.");
                return 10;
            }
        }
    }

    /**
     * Name of the sub state key, kept as a literal.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi
    public String subState() {
        return "sub_state";
    }
}
