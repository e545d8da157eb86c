/*
 * Holds one color entry, an integer color code and a selected flag, both set at construction and
 * changeable later through the setters.
 */
package com.huawei.story.mediaedit.model;

/**
 * 颜色item
 */
public class ColorItem {
    private int mColorCode;
    private boolean mIsSelected;

    public ColorItem(int colorCode, boolean selected) {
        mColorCode = colorCode;
        mIsSelected = selected;
    }

    public int getColorCode() {
        return mColorCode;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setColorCode(int colorCode) {
        mColorCode = colorCode;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }
}
