package com.hihonor.android.telephony;

/*
 * Stand-in for the system extension com.hihonor.android.telephony.HwIccUtilsEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwIccUtilsEx {
    private HwIccUtilsEx() {
    }

    /**
     * Bytes that an alpha tag takes on the SIM: one a character in the GSM alphabet, else
     * two a character (UCS-2) and one byte of encoding header.
     */
    public static int getAlphaTagEncodingLength(String alphaTag) {
        if (alphaTag == null) {
            return 0;
        }
        for (int i = 0; i < alphaTag.length(); i++) {
            if (alphaTag.charAt(i) > 0x7F) {
                return alphaTag.length() * 2 + 1;
            }
        }
        return alphaTag.length();
    }
}
