/*
 * Holds a shared map from a character to a two-level string array, plus a separator test: in ASCII
 * mode any non-letter, non-digit is a separator, otherwise only a space.
 */
package com.huawei.caasservice.hiutils;

import java.util.HashMap;

/**
 * PinyinTable
 */
public class PinyinTable {


    public static final HashMap<Character, String[][]> polyphoneTable = new PolyphoneMap();

    public static boolean isSeparator(char word, boolean ascii) {
        if (ascii) {
            return !Character.isLetterOrDigit(word);
        } else {
            return word == ' ';
        }
    }

    private static class PolyphoneMap extends HashMap<Character, String[][]> {
    }
}
