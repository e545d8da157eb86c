package com.huawei.simstate.miscs;

import android.telephony.SubscriptionManager;
import android.util.Log;

import com.huawei.android.telephony.SubscriptionManagerEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * reflect SubscriptionManager.
 *
 */
public class SubscriptionManagerF {

    private static final String TAG = "SubscriptionManagerF";

    /**
     * define sub state.
     */
    public static final String SUB_STATE = "sub_state";

    /**
     * define active.
     */
    public static final int ACTIVE = 1;

    /**
     * reflect SubscriptionManagerEx.
     *
     * @param phoneId phone Id.
     * @return sim state.
     */
    public static int getSimStateForSlotIndex(int phoneId) {
        // Tries SubscriptionManagerEx first. If that method is missing at runtime
        // (NoSuchMethodError), SubscriptionManager.getSimStateForSlotIndex is called by reflection
        // instead.
        try {
            return SubscriptionManagerEx.getSimStateForSlotIndex(phoneId);
        } catch (NoSuchMethodError ex) {
            Log.e(TAG, "no SubscriptionManagerEx.getSimStateForSlotIndex method!");

            try {
                Method method = SubscriptionManager.class.getMethod("getSimStateForSlotIndex", int.class);
                // The method is static, so invoke gets a null receiver, and the boxed result is
                // unboxed.
                return (Integer) method.invoke(null, phoneId);
            } catch (NoSuchMethodException ex1) {
                Log.e(TAG, "getSimStateForSlotIndex. Exception found.");
            } catch (IllegalAccessException ex2) {
                Log.e(TAG, "getSimStateForSlotIndex. Exception found.");
            } catch (InvocationTargetException ex3) {
                Log.e(TAG, "getSimStateForSlotIndex. Exception found.");
            }
        }
        // Returned when the Ex method is missing and reflection fails with one of the three caught
        // exceptions. Other runtime exceptions still propagate.
        return 10;
    }

    /**
     * reflect SubscriptionManagerEx.
     *
     * @param subId sub Id.
     * @return slot ID.
     */
    public static int getSlotId(int subId) {
        return SubscriptionManagerEx.getSlotIndex(subId);
    }

    /**
     * get default Sub Id by slotId.
     *
     * @param slotId desired slot id which want to get its default Sub Id
     * @return Sub ID.
     */
    public static int getDefaultSubIdBaseInSlotId(int slotId) {
        // first sub id of the slot, else the default subscription id
        int[] subId = SubscriptionManagerEx.getSubId(slotId);
        // A null or empty array falls back to the default subscription id.
        if (subId != null && subId.length > 0) {
            return subId[0];
        }

        return SubscriptionManager.getDefaultSubscriptionId();
    }
}
