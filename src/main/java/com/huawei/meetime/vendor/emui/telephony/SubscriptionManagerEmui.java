/*
 * Resolves SIM subscription details for SubscriptionManagerApi: whether a slot is active, the slot
 * of a subId, the first subId of a slot, and a slot's SIM state. Lookups go to
 * SubscriptionManagerEx, or for the active check to TelephonyManagerApi. Each lookup falls back to
 * a default when its first source fails: false, the default subscription id, a reflective
 * framework call, or a fixed state of 10.
 */
package com.huawei.meetime.vendor.emui.telephony;

import android.telephony.SubscriptionManager;

import com.huawei.android.telephony.SubscriptionManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.hwdevicemanager.internal.util.HwLog;
import com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@ApiDefine(uri = SubscriptionManagerApi.class)
@Singleton
public class SubscriptionManagerEmui implements SubscriptionManagerApi {

    private static final String LOG_TAG = "SubscriptionManager";

    @Override
    public String subState() {
        return "sub_state";
    }

    @Override
    public boolean active(int slotId) {
        try {
            // Only a sub state of 1 counts as active. Any other value gives false, including the
            // -1 that TelephonyManagerEmui.getSubState returns when permission is refused.
            int sub1_state = TelephonyManagerApi.create().getSubState(slotId);
            if (sub1_state == 1) {
                return true;
            }
            return false;
        } catch (NoExtAPIException e) {
            LogUtils.w(LOG_TAG, "NoExtAPIException!");
        }
        return false;
    }

    @Override
    public int getSlotIndex(int subId) {
        return SubscriptionManagerEx.getSlotIndex(subId);
    }

    @Override
    public int getDefaultSubIdBaseInSlotId(int defaultSub) {
        // The first subId mapped to the slot is used. When the helper gives null or an empty
        // array, the device's default subscription id is returned instead, so the array is never
        // indexed when empty.
        int[] subId = SubscriptionManagerEx.getSubId(defaultSub);
        if (subId != null && subId.length > 0) {
            return subId[0];
        }
        return SubscriptionManager.getDefaultSubscriptionId();
    }

    @Override
    public int getSimStateForSlotIndex(int slotId) {
        try {
            // SubscriptionManagerEx is tried first. A NoSuchMethodError means the helper lacks
            // this method, so the framework SubscriptionManager method of the same name is looked
            // up and invoked statically, with a null receiver.
            return SubscriptionManagerEx.getSimStateForSlotIndex(slotId);
        } catch (NoSuchMethodError err) {
            HwLog.error(LOG_TAG, "no SubscriptionManagerEx.getSimStateForSlotIndex method!");
            try {
                Method method = SubscriptionManager.class.getMethod("getSimStateForSlotIndex", int.class);
                return (Integer) method.invoke(null, slotId);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                HwLog.error(LOG_TAG, "getSimStateForSlotIndex. Exception found.");
            }
        }
        // Reached when the helper's method is missing and the reflective call throws any of the
        // three caught exceptions; 10 is then returned as the fallback state.
        return 10;
    }
}
