/*
 * Tags Intents with a SIM id through the MSimSmsManagerEx extension and maps card slots to
 * subscription ids. Both instance methods make the same extension call. Each turns a
 * NoExtAPIException into a logged false instead of letting it escape. The static
 * getSubscriptionIdBasedOnSlot validates the slot with isValidSlotId first. Both static helpers
 * pick their rules through isEmuiVersionEqualOrGreaterThanQ, which combines the vendor SDK level
 * with a test property read once when the class loads.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import android.content.Intent;

import com.hihonor.android.telephony.MSimSmsManagerEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.BuildApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.telephony.MsimSmsManagerApi;
import com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi;

@ApiDefine(uri = MsimSmsManagerApi.class)
@Singleton
public class MsimSmsManagerHonor implements MsimSmsManagerApi {
    public static final int INVALID_SUBSCRIPTION_ID = -1;
    private static final String TAG = "MsimSmsManagerHonor";
    private static final String TEST_SUB_HUAWEI_DESIGN = "persist.test.sub.huaweidesign";
    /**
     * Same upper bound that isValidSlotId writes as a literal 1 on the newer path.
     */
    public static final int VALID_SLOT_MAX_ID = 1;
    /**
     * Private and never reassigned in this class, so getSubscriptionIdBasedOnSlot always goes on
     * to the slot check.
     */
    private static boolean isDualSim = true;
    /**
     * Evaluated once during class initialization, so a later change to the property is not seen by
     * this process.
     */
    private static boolean isSupportMultSub = SystemPropertiesApi.create().getBoolean(TEST_SUB_HUAWEI_DESIGN, false);

    @Override // com.huawei.meetime.vendor.api.telephony.MsimSmsManagerApi
    public boolean setSimIdToIntent(Intent intent, int simId) {
        try {
            MSimSmsManagerEx.setSimIdToIntent(intent, simId);
            return true;
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "Exception in calling in setSimIdToIntent dialButtonPressed. " + e.getClass().getName());
            return false;
        }
    }

    /**
     * On the newer path, slot 1 yields SubscriptionManagerApi's default sub id for slot 1, and
     * slot 2 yields -1. On the older path, slot 2 passes the check and is returned unchanged as
     * the sub id.
     */
    public static int getSubscriptionIdBasedOnSlot(int slotId) {
        int subId = -1;
        if (isDualSim) {
            if (isValidSlotId(slotId)) {
                subId = slotId;
                if (isEmuiVersionEqualOrGreaterThanQ()) {
                    subId = SubscriptionManagerApi.create().getDefaultSubIdBaseInSlotId(slotId);
                }
                LogUtils.i(TAG, "getSubscriptionIdBasedOnSlot: " + slotId + " -> " + subId);
            } else {
                LogUtils.i(TAG, "getSubscriptionIdBasedOnSlot: return INVALID_SUBSCRIPTION_ID");
                subId = -1;
            }
        }
        return subId;
    }

    /**
     * On the newer path only 0 and 1 pass. On the older path any non-negative slot passes, for
     * example 7. Negative slots fail on both paths.
     */
    public static boolean isValidSlotId(int slotId) {
        boolean validSlotId = false;
        if (isEmuiVersionEqualOrGreaterThanQ()) {
            if (slotId > -1 && slotId <= 1) {
                validSlotId = true;
            }
            return validSlotId;
        } else if (slotId > -1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmuiVersionEqualOrGreaterThanQ() {
        // True when the vendor SDK level reaches the Q code, and also whenever the test property
        // is false or unset. So only an older SDK level with the property set to true selects the
        // older rules.
        return BuildApi.create().getVersionEmuiSdkInt() >= BuildApi.create().getVersionCodesEmuiQ() || !isSupportMultSub;
    }

    /**
     * Makes the same extension call as setSimIdToIntent and differs only in the text it logs on
     * failure.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.MsimSmsManagerApi
    public boolean setSimIdToItentOnDialerCatchException(Intent intent, int simId) {
        try {
            MSimSmsManagerEx.setSimIdToIntent(intent, simId);
            return true;
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "NoExtAPIException in MsimSmsManagerEmui.setSimIdToIntent when startTelephoneActivity.");
            return false;
        }
    }
}
