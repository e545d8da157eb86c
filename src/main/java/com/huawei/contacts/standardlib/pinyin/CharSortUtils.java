package com.huawei.contacts.standardlib.pinyin;

import java.util.Arrays;

/**
 * Character classes and array helpers of the pinyin matching.
 */
public class CharSortUtils {
    protected CharSortUtils() {
    }

    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    public static boolean isChinese(Character c) {
        return c != null && isChinese(c.charValue());
    }

    /** Whether the text holds a Han character. */
    public static boolean hasChineseChar(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isChinese(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnglish(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /** Whether the character is a Bopomofo (Zhuyin) letter. */
    public static boolean isZhuyin(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.BOPOMOFO;
    }

    /** The array with the value appended; a null array gives a one-element array. */
    public static String[] addNewData(String[] array, String value) {
        if (array == null) {
            return new String[] {value};
        }
        String[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }

    /**
     * Puts the item at the index of the array, doubling the array when the index is past its
     * length.
     */
    public static String[][] addToStringArray(String[][] array, String[] item, int length, int index) {
        String[][] result = array;
        if (result == null) {
            result = new String[Math.max(1, index + 1)][];
        } else if (index >= length) {
            result = Arrays.copyOf(result, Math.max(index + 1, length * 2));
        }
        result[index] = item;
        return result;
    }

    /** The first size elements of the array. */
    public static String[][] expandStringArrayCapacity(String[][] array, int size) {
        if (array == null) {
            return new String[0][];
        }
        return Arrays.copyOf(array, size);
    }
}
