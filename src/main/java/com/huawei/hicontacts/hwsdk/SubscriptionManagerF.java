/*
 * Subscription and slot helpers. getSimStateForSlotIndex tries SubscriptionManagerEx first. When
 * that method is missing at runtime, it falls back to reflection on the platform
 * SubscriptionManager, and then to a fixed value.
 */
package com.huawei.hicontacts.hwsdk;

import android.telephony.SubscriptionManager;

import com.huawei.android.telephony.SubscriptionManagerEx;
import com.huawei.hicontacts.log.HwLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SubscriptionManagerF {
    private static final String TAG = "SubscriptionManagerF";

    /**
     * Public constants for callers; no method in this class reads them.
     */
    public static final int ACTIVE = 1;

    public static final String SUB_STATE = "sub_state";

    private SubscriptionManagerF() {
    }

    public static int getSimStateForSlotIndex(int slotIdx) {
        try {
            return SubscriptionManagerEx.getSimStateForSlotIndex(slotIdx);
        } catch (NoSuchMethodError e) {
            HwLog.e(TAG, "no SubscriptionManagerEx.getSimStateForSlotIndex method!");
        }
        try {
            Method method = SubscriptionManager.class.getMethod("getSimStateForSlotIndex",
                    int.class);
            // The receiver is null because the method is static; the boxed Integer result is
            // unboxed on return.
            return (Integer) method.invoke(null, slotIdx);
        } catch (NoSuchMethodException e) {
            HwLog.e(TAG, "getSimStateForSlotIndex. Exception found.");
        } catch (IllegalAccessException e) {
            HwLog.e(TAG, "getSimStateForSlotIndex. Exception found.");
        } catch (InvocationTargetException e) {
            HwLog.e(TAG, "getSimStateForSlotIndex. Exception found.");
        }
        // Returned when both the direct call and the reflective call have failed.
        return 10;
    }

    public static int getSlotId(int subId) {
        return SubscriptionManagerEx.getSlotIndex(subId);
    }

    /**
     * Starts from the system default subscription id and replaces it with the slot's first sub id
     * when one exists. For example, a slot with ids {3, 4} gives 3, while a null or empty array
     * keeps the default.
     */
    public static int getDefaultSubIdBaseInSlotId(int slotId) {
        int defaultSubId = SubscriptionManager.getDefaultSubscriptionId();
        int[] subIds = SubscriptionManagerEx.getSubId(slotId);
        if (null != subIds && subIds.length > 0) {
            defaultSubId = subIds[0];
        }
        return defaultSubId;
    }

}
