/*
 * Parses a decimal int and returns the given default for null, empty, non-numeric or out-of-range
 * text, since Integer.parseInt throws NumberFormatException in each case.
 */
package com.huawei.hwkitassistant.util.common;

public class NumberParser {

    public static int parseIntOrDefault(String numStr,
                                        int defaultValue) {
        int numValue;
        try {
            numValue = Integer.parseInt(numStr);
            return numValue;
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
