package com.huawei.contacts.dialpadfeature.dialpad.format;

import android.text.TextUtils;

/**
 * Utility class for formatting text.
 */
public class FormatUtils {

    /**
     * "Left-to-Right Embedding" Unicode bi-directional character text designation
     */
    public static final char LEFT_TO_RIGHT_EMBEDDING = 0x202A;
    /**
     * "pop directional formatting" Unicode bi-directional character text designation
     */
    public static final char POP_DIRECTIONAL_FORMATTING = 0x202C;
    private static final int INVALID_INDEX = -1;

    /**
     * Use left-to-right formatting on the string, intended as a safety net to
     * prevent any internationalized strings from confusing Bidi.
     *
     * @param str The string to be forced to represent as left-to-right text
     * @return the input string, marked as left-to-right
     */
    public static String forceLeftToRight(String str) {
        // Null or empty input is returned unchanged, so no bare direction marks are produced.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // For example, "+1 555" becomes U+202A, "+1 555", U+202C, which is two characters longer.
        return LEFT_TO_RIGHT_EMBEDDING + str + POP_DIRECTIONAL_FORMATTING;
    }

    /**
     * Finds the start of the first word which starts with the given prefix.
     *
     * @param name   The text to be searched.
     * @param prefix The prefix to search for.
     * @return The index of the start of the found word. If not found, -1 is
     * returned.
     */
    public static int indexOfWordPrefix(final CharSequence name, final char[] prefix) {
        if (prefix == null || name == null) {
            return INVALID_INDEX;
        }
        final int textLen = name.length();
        final int prefixLen = prefix.length;
        // An empty prefix never matches, and a prefix longer than the text cannot match.
        if (prefixLen == 0 || textLen < prefixLen) {
            return INVALID_INDEX;
        }
        for (int i = 0; i < textLen; i++) {
            // Skip separators up to the next letter or digit
            while (i < textLen && !Character.isLetterOrDigit(name.charAt(i))) {
                i++;
            }
            // Is there enough space left
            if (i + prefixLen > textLen) {
                return INVALID_INDEX;
            }
            int j = 0;
            // Only the text is lowercased, so the prefix must already be lowercase. For example,
            // "John Smith" with prefix {'s','m'} returns 5.
            while (j < prefixLen && Character.toLowerCase(name.charAt(i + j)) == prefix[j]) {
                j++;
            }
            if (j == prefixLen) {
                return i;
            }
            // Skip the rest of this word
            while (i < textLen && Character.isLetterOrDigit(name.charAt(i))) {
                i++;
            }
        }
        return INVALID_INDEX;
    }

}
