/*
 * Holds a matched text and its highlight text; the constructor stores only those two and ignores
 * its text and start arguments.
 */
package com.huawei.caasservice.hiutils;

/**
 * Entry
 */
public class TextEntry {
    public String matchedText;

    public String highlightText;

    public TextEntry(String text, String matchedText, int start, String highlight) {
        this.matchedText = matchedText;
        this.highlightText = highlight;
    }
}
