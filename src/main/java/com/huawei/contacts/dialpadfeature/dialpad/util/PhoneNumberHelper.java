package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.res.Resources;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.contacts.dialpadfeature.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * How a call log number is shown and whether it can be called back.
 */
public class PhoneNumberHelper {
    private static final int QUERY_NUMBER_LENGTH = 11;

    private final Resources mResources;

    public PhoneNumberHelper(Resources resources) {
        mResources = resources;
    }

    /** A number can be called back when the network gave it. */
    public boolean canPlaceCallsTo(CharSequence number, int presentation) {
        return presentation == CallLog.Calls.PRESENTATION_ALLOWED && !TextUtils.isEmpty(number);
    }

    /** A SIP address rather than a phone number. */
    public boolean isSipNumber(CharSequence number) {
        return number != null && PhoneNumberUtils.isUriNumber(number.toString());
    }

    /**
     * The text shown for the number: a word for an unknown, private or pay phone number, else the
     * formatted number with its post-dial digits.
     */
    public CharSequence getDisplayNumber(CharSequence number, int presentation, CharSequence formattedNumber,
            String postDialDigits) {
        if (presentation == CallLog.Calls.PRESENTATION_UNKNOWN) {
            return mResources.getString(R.string.unknown);
        }
        if (presentation == CallLog.Calls.PRESENTATION_RESTRICTED) {
            return mResources.getString(R.string.private_num);
        }
        if (presentation == CallLog.Calls.PRESENTATION_PAYPHONE) {
            return mResources.getString(R.string.payphone);
        }
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        CharSequence shown = TextUtils.isEmpty(formattedNumber) ? number : formattedNumber;
        return TextUtils.isEmpty(postDialDigits) ? shown : shown + postDialDigits;
    }

    /** The part of the number that the call log query matches: its last eleven digits. */
    public static String getQueryCallNumber(String number) {
        if (number == null) {
            return "";
        }
        String stripped = PhoneNumberUtils.stripSeparators(number);
        return stripped.length() > QUERY_NUMBER_LENGTH ? stripped.substring(stripped.length() - QUERY_NUMBER_LENGTH)
                : stripped;
    }

    /**
     * Adds to the query list each number in the forms the call log may hold: as given, without
     * separators, and in E.164 form for its country.
     */
    public static void getQueryCallLogNumberList(ArrayList<String> numbers, HashMap<String, String> countryIsos,
            ArrayList<String> queryNumbers) {
        if (numbers == null || queryNumbers == null) {
            return;
        }
        for (String number : numbers) {
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            addOnce(queryNumbers, number);
            addOnce(queryNumbers, PhoneNumberUtils.stripSeparators(number));
            String iso = countryIsos == null ? null : countryIsos.get(number);
            if (!TextUtils.isEmpty(iso)) {
                addOnce(queryNumbers, PhoneNumberUtils.formatNumberToE164(number, iso));
            }
        }
    }

    private static void addOnce(ArrayList<String> list, String value) {
        if (!TextUtils.isEmpty(value) && !list.contains(value)) {
            list.add(value);
        }
    }
}
