package com.huawei.meetime.vendor.emui.telephony;

import android.content.Intent;
import android.telephony.SubscriptionManager;

import com.huawei.android.telephony.MSimSmsManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.BuildApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.telephony.MsimSmsManagerApi;
import com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi;

/**
 * EMUI binding for MsimSmsManagerApi. The slot helpers are static, so callers can use them without
 * going through the singleton.
 */
@ApiDefine(uri = MsimSmsManagerApi.class)
@Singleton
public class MsimSmsManagerEmui implements MsimSmsManagerApi {
    private static final String TAG = "MsimSmsManager";

    public static final int VALID_SLOT_MAX_ID = 1;

    /**
     * An invalid subscription identifier.
     *
     */
    public static final int INVALID_SUBSCRIPTION_ID = -1;

    private static final String TEST_SUB_HUAWEI_DESIGN = "persist.test.sub.huaweidesign";

    /**
     * Read once when the class loads, so a change to the property takes effect only after the
     * process restarts.
     */
    private static boolean isSupportMultSub =
        SystemPropertiesApi.create().getBoolean(TEST_SUB_HUAWEI_DESIGN, false);

    private static boolean isDualSim = true;

    /**
     * if android os support new design method, it will return subId
     * @param slotId    slotId
     * @return new design subId
     */
    public static int getSubscriptionIdBasedOnSlot(int slotId) {
        if (!isDualSim) {
            return INVALID_SUBSCRIPTION_ID;
        }

        if (!isValidSlotId(slotId)) {
            LogUtils.i(TAG, "getSubscriptionIdBasedOnSlot: return INVALID_SUBSCRIPTION_ID");
            return INVALID_SUBSCRIPTION_ID;
        }
        // Example: below Q, slot 1 maps to subId 1. From Q on, slot 1 maps to the first subId the
        // platform reports for that slot, or to the default subscription if there is none.
        int subId;
        if (isEmuiVersionEqualOrGreaterThanQ()) {
            subId = SubscriptionManagerApi.create().getDefaultSubIdBaseInSlotId(slotId);
        } else {
            subId = slotId;
        }
        LogUtils.i(TAG, "getSubscriptionIdBasedOnSlot: " + slotId + " -> " + subId);
        return subId;
    }

    /**
     * if os raising to emui q version, emui add multi card to slot design, also os'api has changed.
     * @return  if emui q or later, it will return true
     */
    public static boolean isEmuiVersionEqualOrGreaterThanQ() {
        // Also true whenever the test property is false or unset. The slot-equals-subId mapping
        // therefore applies only when the property is set and the SDK is below Q.
        return BuildApi.create().getVersionEmuiSdkInt() >= BuildApi.create().getVersionCodesEmuiQ()
            || !isSupportMultSub;
    }

    /**
     * if emui is new version, it need judge the slotId is validatable.
     * @param slotId slotId
     * @return  if vaild, it will return true
     */
    public static boolean isValidSlotId(int slotId) {
        // INVALID_SIM_SLOT_INDEX is -1, so from Q on only slots 0 and 1 pass. Earlier, any
        // non-negative slot passes.
        if (isEmuiVersionEqualOrGreaterThanQ()) {
            return slotId > SubscriptionManager.INVALID_SIM_SLOT_INDEX && slotId <= VALID_SLOT_MAX_ID;
        } else {
            return slotId > SubscriptionManager.INVALID_SIM_SLOT_INDEX;
        }
    }

    /**
     * Returns false instead of throwing when the extension API is unavailable.
     */
    @Override
    public boolean setSimIdToIntent(Intent intent, int slotId) {
        try {
            MSimSmsManagerEx.setSimIdToIntent(intent, slotId);
            return true;
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "Exception in calling in setSimIdToIntent dialButtonPressed. " + e.getClass().getName());
        }
        return false;
    }

    /**
     * Same call as setSimIdToIntent; only the log message differs.
     */
    @Override
    public boolean setSimIdToItentOnDialerCatchException(Intent intent, int slotId) {
        try {
            MSimSmsManagerEx.setSimIdToIntent(intent, slotId);
            return true;
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "NoExtAPIException in MsimSmsManager.setSimIdToIntent when startTelephoneActivity.");
        }
        return false;
    }
}
