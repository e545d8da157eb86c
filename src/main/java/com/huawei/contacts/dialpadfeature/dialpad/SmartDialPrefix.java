package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The keys of smart dial: a name spelled in dialpad digits (letters as printed on the keys) and a
 * number reduced to its digits. Users in the North American numbering plan also match a number
 * without its leading country code 1.
 */
public class SmartDialPrefix {
    private static final String NANP_COUNTRIES = "US,CA,AS,AI,AG,BS,BB,BM,VG,KY,DM,DO,GD,GU,JM,PR,MS,MP,"
            + "KN,LC,VC,TT,TC,VI";

    /** The dialpad key of each letter a to z. */
    private static final char[] LETTER_KEYS = "22233344455566677778889999".toCharArray();

    private static volatile boolean sUserInNanpRegion;

    private SmartDialPrefix() {
    }

    /** Reads once whether the user's country is in the North American numbering plan. */
    public static void initializeNanpSettings(Context context) {
        String country = null;
        if (context != null) {
            TelephonyManager manager = context.getSystemService(TelephonyManager.class);
            if (manager != null) {
                country = manager.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = manager.getNetworkCountryIso();
                }
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        sUserInNanpRegion = !TextUtils.isEmpty(country)
                && NANP_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }

    /** The dialpad key of a letter or digit; 0 for other characters. */
    public static char getDialpadKey(char ch) {
        if (ch >= '0' && ch <= '9') {
            return ch;
        }
        char lower = Character.toLowerCase(ch);
        if (lower >= 'a' && lower <= 'z') {
            return LETTER_KEYS[lower - 'a'];
        }
        return 0;
    }

    /** The name in dialpad digits, each word's keys run together, words split by a space. */
    public static String getNameKey(String spelledName) {
        if (spelledName == null) {
            return "";
        }
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < spelledName.length(); i++) {
            char dialKey = getDialpadKey(spelledName.charAt(i));
            if (dialKey != 0) {
                key.append(dialKey);
            } else if (key.length() > 0 && key.charAt(key.length() - 1) != ' ') {
                key.append(' ');
            }
        }
        return key.toString().trim();
    }

    /**
     * The digits of a number; in the numbering plan's region a leading 1 of an 11-digit number is
     * dropped, so that the national number matches too.
     */
    public static String getNumberKey(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= '0' && ch <= '9') {
                digits.append(ch);
            }
        }
        if (sUserInNanpRegion && digits.length() == 11 && digits.charAt(0) == '1') {
            digits.deleteCharAt(0);
        }
        return digits.toString();
    }
}
