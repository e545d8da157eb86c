/*
 * Provides phone-number matching and caller-index lookup over the CallerInfoHW extension, with
 * fallbacks when the extension throws NoExtAPIException. Number comparison falls back to the
 * platform PhoneNumberUtils.compare, and the country lookup falls back to null. The caller-index
 * lookup returns two different sentinels, so a caller can tell a missing instance from an
 * extension failure. The only state is a set of constants.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import android.database.Cursor;
import android.telephony.PhoneNumberUtils;

import com.hihonor.android.telephony.CallerInfoHW;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.CallerInfoApi;

/**
 * 荣耀CallerInfo的适配类
 */
@ApiDefine(uri = CallerInfoApi.class)
@Singleton
public class CallerInfoHonor implements CallerInfoApi {
    private static final String TAG = CallerInfoHonor.class.getSimpleName();

    /**
     * Returned by getCallerInfoHw when CallerInfoHW.getInstance() yields null, so no lookup was
     * attempted.
     */
    private static final int CALLERINFO_HW_INVALID_INDEX = -1;

    /**
     * Returned by getCallerInfoHw when the extension throws NoExtAPIException. It is kept apart
     * from -1 so callers can separate the two failures.
     */
    private static final int GET_CALLERINFO_HW_ERROR = -2;

    @Override
    public boolean compareNums(String firstNum, String secondNum) {
        // Only NoExtAPIException leads to the platform fallback below.
        try {
            return CallerInfoHW.getInstance().compareNums(firstNum, secondNum);
        } catch (NoExtAPIException e) {
            LogUtils.warn(TAG, "compareNumsHw 2 NoExtAPIException");
        }

        // Reached after the extension fails; the platform compares the two number strings on their
        // own.
        return PhoneNumberUtils.compare(firstNum, secondNum);
    }

    @Override
    public boolean compareNums(String firstNum, String firstCountryIso, String secondNum,
        String secondCountryIso) {
        try {
            CallerInfoHW callerInfoHW = CallerInfoHW.getInstance();
            if (callerInfoHW != null) {
                return callerInfoHW.compareNums(firstNum, firstCountryIso, secondNum, secondCountryIso);
            }
        } catch (NoExtAPIException e) {
            LogUtils.warn(TAG, "compareNumsHw 4 NoExtAPIException");
        }

        // Reached both when getInstance() returns null and after NoExtAPIException. The two
        // country ISO arguments are dropped here, so the comparison uses only the number strings.
        return PhoneNumberUtils.compare(firstNum, secondNum);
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

        // null means no country was resolved, either because there was no extension instance or
        // because the extension call failed.
        return null;
    }

    @Override
    public int getCallerInfoHw(Cursor cursor, String reformatedNum, String logicalNum, String countryIso) {
        try {
            CallerInfoHW callerInfoHW = CallerInfoHW.getInstance();
            if (callerInfoHW != null) {
                return callerInfoHW.getCallerIndex(cursor, reformatedNum, logicalNum, countryIso);
            }

            return CALLERINFO_HW_INVALID_INDEX;
        } catch (NoExtAPIException e) {
            LogUtils.warn(TAG, "getCallerIndex NoExtAPIException");
        }

        return GET_CALLERINFO_HW_ERROR;
    }

    @Override
    public int getIntlPrefixAndCCLen(String countryIso) {
        // Nothing is caught here, so a NoExtAPIException from the extension reaches the caller
        // instead of producing a fallback value.
        return CallerInfoHW.getInstance().getIntlPrefixAndCCLen(countryIso);
    }

    @Override
    public int getQueryCursorIndex(Cursor cursor, String sqlNum, int index) {
        // Stays 0 when the class cannot be loaded or instantiated, or when the extension throws.
        // So 0 is the failure result as well as a possible index.
        int result = 0;
        try {
            // Builds a fresh CallerInfoHW by reflection through its no-argument constructor rather
            // than getInstance(). The instanceof check guards the cast and leaves result at 0 when
            // the object is of another type.
            Object callerInfo = Class.forName("com.hihonor.android.telephony.CallerInfoHW").newInstance();
            if (callerInfo instanceof CallerInfoHW) {
                CallerInfoHW callerInfoHW = (CallerInfoHW) callerInfo;
                result = callerInfoHW.getCallerIndex(cursor, sqlNum);
                // A result of -1 closes the caller's cursor here, so the caller must not read from
                // that cursor afterwards; -1 is still returned.
                if (result == -1) {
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

        return result;
    }
}
