/*
 * Implements CallerInfoApi on top of CallerInfoHW for number comparison, caller lookup in a Cursor
 * and country ISO lookup. Most methods use CallerInfoHW.getInstance() and catch NoExtAPIException,
 * then answer with a fallback: PhoneNumberUtils.compare for comparisons, null for the country ISO,
 * and negative codes for caller lookup. getIntlPrefixAndCCLen has no guard, and
 * getQueryCursorIndex builds its own CallerInfoHW by reflection.
 */
package com.huawei.meetime.vendor.emui.telephony;

import android.database.Cursor;
import android.telephony.CallerInfoHW;
import android.telephony.PhoneNumberUtils;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.CallerInfoApi;

/**
 * EMUI CallerInfo
 */
@ApiDefine(uri = CallerInfoApi.class)
@Singleton
public class CallerInfoEmui implements CallerInfoApi {
    private static final String TAG = CallerInfoEmui.class.getSimpleName();

    /**
     * Returned by getCallerInfoHw when CallerInfoHW.getInstance() gives null.
     */
    private static final int CALLERINFO_HW_INVALID_INDEX = -1;

    /**
     * Returned by getCallerInfoHw when NoExtAPIException is thrown, so callers can tell a missing
     * extension (-2) from a missing instance (-1).
     */
    private static final int GET_CALLERINFO_HW_ERROR = -2;

    @Override
    public boolean compareNums(String number1, String number2) {
        try {
            return CallerInfoHW.getInstance().compareNums(number1, number2);
        } catch (NoExtAPIException e) {
            LogUtils.warn(TAG, "compareNumsHw 2 NoExtAPIException");
            // Falls back to the platform comparison. This overload makes no null check on
            // getInstance().
            return PhoneNumberUtils.compare(number1, number2);
        }
    }

    @Override
    public boolean compareNums(String number1, String mccIso1, String number2, String mccIso2) {
        try {
            CallerInfoHW callerInfoHW = CallerInfoHW.getInstance();
            if (callerInfoHW != null) {
                return callerInfoHW.compareNums(number1, mccIso1, number2, mccIso2);
            }
        } catch (NoExtAPIException e) {
            LogUtils.warn(TAG, "compareNumsHw 4 NoExtAPIException");
        }
        // Reached both when the instance is null and after the exception. The mccIso arguments are
        // dropped in this fallback.
        return PhoneNumberUtils.compare(number1, number2);
    }

    @Override
    public int getCallerInfoHw(Cursor cursor, String inputNumber, String columnNumber, String countryIso) {
        try {
            CallerInfoHW callerInfoHW = CallerInfoHW.getInstance();
            if (callerInfoHW != null) {
                return callerInfoHW.getCallerIndex(cursor, inputNumber, columnNumber, countryIso);
            }
            return CALLERINFO_HW_INVALID_INDEX;
        } catch (NoExtAPIException e) {
            LogUtils.warn(TAG, "getCallerIndex NoExtAPIException");
        }
        return GET_CALLERINFO_HW_ERROR;
    }

    @Override
    public String getCountryIsoFromDbNumber(String number) {
        try {
            CallerInfoHW callerInfoHW = CallerInfoHW.getInstance();
            if (callerInfoHW != null) {
                return callerInfoHW.getCountryIsoFromDbNumber(number);
            }
        } catch (NoExtAPIException e) {
            LogUtils.warn(TAG, "getCountryIsoFromDbNumber NoExtAPIException");
        }
        return null;
    }

    @Override
    public int getIntlPrefixAndCCLen(String str) {
        // Unlike the other methods, nothing is caught here, so a NoExtAPIException or a null
        // instance reaches the caller.
        return CallerInfoHW.getInstance().getIntlPrefixAndCCLen(str);
    }

    @Override
    public int getQueryCursorIndex(Cursor cursor, String number, int index) {
        try {
            // A new CallerInfoHW is created by reflection rather than taken from getInstance. A
            // missing class, failed construction or access, and NoExtAPIException are each logged
            // and not rethrown.
            Object o = Class.forName("android.telephony.CallerInfoHW").newInstance();
            if (o instanceof CallerInfoHW) {
                index = ((CallerInfoHW) o).getCallerIndex(cursor, number);
                // A result of -1 closes the caller's cursor, so after -1 the caller must not read
                // from it.
                if (index == -1) {
                    cursor.close();
                }
            }
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "no found CallerInfoHW class");
        } catch (InstantiationException e) {
            LogUtils.error(TAG, "CallerInfoHW InstantiationException");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "CallerInfoHW IllegalAccessException");
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "CallerInfoHW NoExtAPIException");
        }
        // After any caught failure, index keeps the value passed in. For example, called with 5
        // while the class is missing, it returns 5.
        return index;
    }
}
