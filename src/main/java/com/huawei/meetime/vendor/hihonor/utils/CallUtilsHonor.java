/*
 * Implements CallUtilsApi with three stateless telephony helpers. Emergency checks choose a
 * per-slot check or the platform check depending on multi-SIM support. Subscription lookup
 * resolves a PhoneAccountHandle through TelecomManager before asking HwTelephonyManager for the
 * id. Caller index lookup goes through the CallerInfoHW singleton.
 */
package com.huawei.meetime.vendor.hihonor.utils;

import android.content.Context;
import android.database.Cursor;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.hihonor.android.telephony.CallerInfoHW;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.PhoneNumberUtilsEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.CallUtilsApi;

@ApiDefine(uri = CallUtilsApi.class)
@Singleton
public class CallUtilsHonor implements CallUtilsApi {

    private static final String TAG = "CallUtilsHonor";
    private static final int BLUETOOTH_TYPE = 19;

    @Override
    public boolean isEmergencyNumber(Context context, String number, int phoneId) {
        // On multi-SIM devices phoneId selects which slot's emergency list is checked; on
        // single-SIM devices phoneId is ignored.
        if (HwTelephonyManager.isMultiSimEnabled()) {
            return PhoneNumberUtilsEx.isLocalEmergencyNumber(context, phoneId, number);
        } else {
            return PhoneNumberUtils.isLocalEmergencyNumber(context, number);
        }
    }

    @Override
    public int getSubscriptionIdForPhoneAccount(Context context, PhoneAccountHandle account) {
        if (account != null) {
            String accountId = account.getId();
            // Empty ids and the literal text "null" skip the lookup and fall through to the -1
            // result.
            if (!TextUtils.isEmpty(accountId) && !"null".equals(accountId)) {
                TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
                PhoneAccount phoneAccount = null;
                if (telecomManager != null) {
                    phoneAccount = telecomManager.getPhoneAccount(account);
                }
                // If TelecomManager is unavailable, phoneAccount stays null and is still passed
                // on, so the result is whatever getSubIdForPhoneAccount gives for null.
                return HwTelephonyManager.getSubIdForPhoneAccount(phoneAccount);
            }
        }

        return -1;
    }

    @Override
    public int getCallerIndex(Cursor cursor, String columnName, String number, String defaultName) {
        try {
            CallerInfoHW callerInfoHW = CallerInfoHW.getInstance();
            return callerInfoHW.getCallerIndex(cursor, columnName, number);
        } catch (NoExtAPIException e) {
            // defaultName serves only as the log tag here; after logging, the method returns index
            // 0.
            LogUtils.info(defaultName, "getCallerInfoHW NoExtAPIException!");
        }

        return 0;
    }
}
