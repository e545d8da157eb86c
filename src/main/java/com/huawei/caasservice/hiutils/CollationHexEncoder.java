/*
 * Turns a string into a lowercase hex rendering of its collation key, using one shared collator
 * for the default locale set to primary strength with canonical decomposition. A static block
 * fills two 256-entry lookup tables, one per nibble, so each key byte becomes two hex characters
 * by table lookup.
 */
package com.huawei.caasservice.hiutils;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * Collation
 */
@SuppressWarnings("DM_DEFAULT_ENCODING")
public class CollationHexEncoder {
    public static final RuleBasedCollator COLLATOR = (RuleBasedCollator) Collator.getInstance(Locale.getDefault());

    public static final char[] EMPTY_DIGITS = "0123456789abcdef".toCharArray();

    public static final char[] HIGH_NIBBLE_HEX = new char[0x100];

    public static final char[] LOW_NIBBLE_HEX = new char[0x100];

    static {
        // Primary strength makes keys ignore case and accent differences, so strings that differ
        // only in those give the same hex.
        CollationHexEncoder.COLLATOR.setStrength(Collator.PRIMARY);
        CollationHexEncoder.COLLATOR.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        for (int index = 0; index < 0x100; index++) {
            // Entry i holds the hex digit for bits 4 to 7 of i, and the low table holds bits 0 to
            // 3; for example 0xA3 maps to 'a' here and '3' there.
            HIGH_NIBBLE_HEX[index] = EMPTY_DIGITS[(index >> 0x4) & 0xF];
            LOW_NIBBLE_HEX[index] = EMPTY_DIGITS[index & 0xF];
        }
    }

    /**
     * toSortKeyHex
     *
     * @param target 需要转换为散列表字段的参数
     * @return s 返回转换之后的字符串
     */
    public static String toSortKeyHex(String target) {
        CollationKey collationKey = COLLATOR.getCollationKey(target);
        if (collationKey == null) {
            return HiUtilsConstants.EMPTY_STRING;
        }

        byte[] byteArray = collationKey.toByteArray();
        if (byteArray == null) {
            return HiUtilsConstants.EMPTY_STRING;
        }

        char[] hexDigits = new char[byteArray.length << 1];
        int hexDigitPos = 0;
        for (int bytePos = 0; bytePos < byteArray.length; bytePos++) {
            int byteValue = byteArray[bytePos] & 0xFF;
            // A zero byte is dropped only when it is the last byte, and zeros elsewhere still emit
            // "00"; key bytes 01 00 give "01".
            if (byteValue == 0) {
                if (bytePos == byteArray.length - 1) {
                    break;
                }
            }

            hexDigits[hexDigitPos++] = HIGH_NIBBLE_HEX[byteValue];
            hexDigits[hexDigitPos++] = LOW_NIBBLE_HEX[byteValue];
        }
        return new String(hexDigits, 0, hexDigitPos);
    }
}
