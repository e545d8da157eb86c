/*
 * Finds where a pattern occurs in text while skipping '-', '(', ')' and space inside the text,
 * returning the start index and an exclusive end index, or an empty array when no match is found.
 */
package com.huawei.caasservice.hiutils;

import android.text.style.ForegroundColorSpan;

/**
 * Matcher
 */
public class HighlightMatcher {
    public ForegroundColorSpan highlightSpan;

    public final int color;

    public int matchPosition = -1;

    public static final String EMPTY_TEXT = "";

    public HighlightMatcher(int color) {
        this.color = color;
    }

    public final int[] findMatchRange(String text, String pattern) {
        int textIndex = 0;
        int valueIndex = 0;
        int markIndex = 0;
        int matchCount = 0;
        int textSize = text.length();
        int patternSize = pattern.length();
        if (patternSize == 0) {
            return new int[0];
        }
        char matchChar = pattern.charAt(matchCount);
        // Scanning starts at the first occurrence of the pattern's first character.
        textIndex = text.indexOf(matchChar);
        if (textIndex == -1) {
            return new int[0];
        }
        markIndex = textIndex;
        do {
            char matchString = text.charAt(textIndex);
            char patternChar = pattern.charAt(matchCount);
            if (matchString == patternChar) {
                matchCount++;
                valueIndex = textIndex;
            } else if (matchString == '-' || '(' == matchString || ')' == matchString || ' ' == matchString) {
                textIndex++;
                continue;
            } else {
                // On a mismatch, the scan restarts at the next occurrence of the pattern's first
                // character after the previous start, and the pattern position resets.
                markIndex++;
                textIndex = text.substring(markIndex).indexOf(pattern.charAt(0));
                if (textIndex == -1) {
                    return new int[0];
                }
                textIndex += markIndex;
                markIndex = textIndex;
                matchCount = 0;
                continue;
            }
            textIndex++;
        } while (textIndex < textSize && matchCount < patternSize);
        // valueIndex holds the last matched position, so the increment makes it exclusive; text
        // "a-bc" with pattern "ab" gives start 0, last match 2, result {0, 3}.
        if (markIndex < ++valueIndex && markIndex > -1 && patternSize + markIndex <= textSize) {
            return new int[]{markIndex, valueIndex};
        }
        return new int[0];
    }
}
