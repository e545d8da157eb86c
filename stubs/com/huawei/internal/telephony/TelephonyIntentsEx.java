package com.huawei.internal.telephony;

/*
 * Stand-in for the system extension com.huawei.internal.telephony.TelephonyIntentsEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class TelephonyIntentsEx {
    private TelephonyIntentsEx() {
    }

    /** The extra keys of Android's SPN_STRINGS_UPDATED broadcast. */
    public static String getExtraSpn() {
        return "spn";
    }

    public static String getExtraPlmn() {
        return "plmn";
    }

    public static String getExtraShowPlmn() {
        return "showPlmn";
    }

    public static String getExtraShowSpn() {
        return "showSpn";
    }
}
