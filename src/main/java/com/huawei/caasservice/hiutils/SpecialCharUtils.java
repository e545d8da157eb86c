package com.huawei.caasservice.hiutils;

/**
 * Tells the characters that count as letters but carry no searchable sound or meaning of their
 * own: the modifier letters (such as the prolonged sound mark or the modifier apostrophe). The
 * search normalization turns them into spaces unless it is asked to keep them.
 */
public final class SpecialCharUtils {
    private SpecialCharUtils() {
    }

    public static boolean isSpecialChar(char ch) {
        return Character.getType(ch) == Character.MODIFIER_LETTER;
    }
}
