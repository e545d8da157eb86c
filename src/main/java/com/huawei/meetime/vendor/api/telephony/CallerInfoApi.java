/*
 * Number-matching helpers for caller lookup: they compare two phone numbers, with or without
 * country context, and find a cursor index or caller info for a number.
 */
package com.huawei.meetime.vendor.api.telephony;

import android.database.Cursor;

import com.huawei.meetime.vendor.ApiFactory;

public interface CallerInfoApi {
    static CallerInfoApi create() {
        return ApiFactory.create("Vendor", CallerInfoApi.class);
    }

    boolean compareNums(String number1, String number2);

    /**
     * Each number carries its own country ISO code, so the two numbers may belong to different
     * countries.
     */
    boolean compareNums(String number1, String countryIso1, String number2, String countryIso2);

    int getCallerInfoHw(Cursor cursor, String number, String column, String countryIso);

    String getCountryIsoFromDbNumber(String number);

    int getIntlPrefixAndCCLen(String number);

    int getQueryCursorIndex(Cursor cursor, String number, int columnIndex);
}
