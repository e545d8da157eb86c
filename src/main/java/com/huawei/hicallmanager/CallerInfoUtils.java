package com.huawei.hicallmanager;

import android.content.Context;
import android.telecom.TelecomManager;
import android.text.TextUtils;

/**
 * Builds the CallerInfo of a call from what the call itself carries (number, CNAP name,
 * presentation) and starts the contacts lookup that completes it.
 */
public class CallerInfoUtils {
    private static final String TAG = "CallerInfoUtils";

    private static final int QUERY_TOKEN = -1;

    /**
     * Returns the caller as the call describes it, and, when the number may be shown, starts the
     * asynchronous contacts lookup whose result goes to the listener with the call as cookie.
     *
     * @param context context
     * @param call the call
     * @param listener receiver of the lookup result
     * @return the caller known so far
     */
    public static CallerInfo getCallerInfoForCall(Context context, Call call,
            CallerInfoAsyncQuery.OnQueryCompleteListener listener) {
        CallerInfo info = buildCallerInfo(context, call);
        if (info.numberPresentation == TelecomManager.PRESENTATION_ALLOWED && !TextUtils.isEmpty(info.phoneNumber)) {
            Log.debug(TAG, "start contacts lookup");
            CallerInfoAsyncQuery.startQuery(QUERY_TOKEN, context, info, listener, call);
        }
        return info;
    }

    /**
     * Builds the caller from the call's own data, without any lookup.
     *
     * @param context context
     * @param call the call
     * @return the caller
     */
    public static CallerInfo buildCallerInfo(Context context, Call call) {
        CallerInfo info = new CallerInfo();
        info.cnapName = call.getCnapName();
        info.name = info.cnapName;
        info.numberPresentation = call.getNumberPresentation();
        String number = call.getNumber();
        if (!TextUtils.isEmpty(number)) {
            info.phoneNumber = number;
        }
        return info;
    }
}
