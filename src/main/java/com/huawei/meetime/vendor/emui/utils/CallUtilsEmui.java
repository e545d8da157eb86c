/*
 * Adapts telephony queries to platform extension classes: finding a caller index in a cursor,
 * mapping a PhoneAccountHandle to a subscription id, and checking emergency numbers with or
 * without multi-SIM. The methods are independent and the class keeps no state. The first two
 * methods return fallback values (0 and -1) in place of a result when the extension call or the
 * handle fails them.
 */
package com.huawei.meetime.vendor.emui.utils;

import android.content.Context;
import android.database.Cursor;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.CallerInfoHW;
import android.telephony.HwTelephonyManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneNumberUtilsEx;
import android.text.TextUtils;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.CallUtilsApi;

@ApiDefine(uri = CallUtilsApi.class)
@Singleton
public class CallUtilsEmui implements CallUtilsApi {
    private static final String TAG = "CallUtilsEmui";

    @Override
    public int getCallerIndex(Cursor cursor, String number, String slotId, String name) {
        try {
            return CallerInfoHW.getInstance().getCallerIndex(cursor, number, slotId);
        } catch (NoExtAPIException e) {
            // The name parameter is used only as the log tag here. Returning 0 on a missing
            // extension API means callers cannot tell this case from a real result of 0.
            LogUtils.info(name, "getCallerInfoHW NoExtAPIException!");
        }
        return 0;
    }

    /**
     * get sub ID from phone account
     * @param context the app context
     * @param phoneAccountHandle phone account handle
     * @return sub id
     */
    @Override
    public int getSubscriptionIdForPhoneAccount(Context context, PhoneAccountHandle phoneAccountHandle) {
        // Returns -1 without asking telecom when the handle is null, or when its id is empty or
        // the literal text "null".
        if (phoneAccountHandle != null) {
            String componentInfo = phoneAccountHandle.getId();
            if (!TextUtils.isEmpty(componentInfo) && !"null".equals(componentInfo)) {
                TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
                PhoneAccount phoneAccount = null;
                // If TelecomManager is unavailable, phoneAccount stays null and is still passed to
                // getSubIdForPhoneAccount, whose result is returned as is.
                if (telecomManager != null) {
                    phoneAccount = telecomManager.getPhoneAccount(phoneAccountHandle);
                }
                return HwTelephonyManager.getSubIdForPhoneAccount(phoneAccount);
            }
        }
        return -1;
    }

    @Override
    public boolean isEmergencyNumber(Context context, String dialString, int subId) {
        // With multi-SIM enabled, the check is scoped to the given subId. Otherwise subId is
        // ignored and the single-SIM local check decides.
        if (HwTelephonyManager.isMultiSimEnabled()) {
            return PhoneNumberUtilsEx.isLocalEmergencyNumber(context, subId, dialString);
        } else {
            return PhoneNumberUtils.isLocalEmergencyNumber(context, dialString);
        }
    }
}
