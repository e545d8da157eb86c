/*
 * Carries the settings of one piece of edited text: the entered string, its color code, an
 * alignment value, its typeface and its size. All five are set once in the constructor and only
 * read afterwards, since no setters exist.
 */
package com.huawei.story.mediaedit.model;

import android.graphics.Typeface;

/**
 * 编辑文字的内容的属性
 */
public class StoryTextProperty {
    private String mInputString;
    private int mColorCode;
    private int mAlignmentValue;
    private Typeface mTextTypeface;
    private float mTextSize;

    /**
     * Arguments are stored as passed, without any checks, including null.
     */
    public StoryTextProperty(String inputString, int colorCode, int alignmentValue, Typeface textTypeface, float textSize) {
        mInputString = inputString;
        mColorCode = colorCode;
        mAlignmentValue = alignmentValue;
        mTextTypeface = textTypeface;
        mTextSize = textSize;
    }

    public int getAlignmentValue() {
        return mAlignmentValue;
    }

    public int getColorCode() {
        return mColorCode;
    }

    public String getInputString() {
        return mInputString;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public Typeface getTextTypeface() {
        return mTextTypeface;
    }
}
