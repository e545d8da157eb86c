package com.huawei.hiuikit.widget;

/**
 * This is Family name enum.
 */
public enum FamilyName {
    /**
     * Sans serif type.
     */
    SERIF("sans-serif"),

    /**
     * Sans serif medium type.
     */
    MEDIUM("sans-serif-medium");

    /**
     * The Android font family name passed to typeface lookups.
     */
    private String mValue;

    FamilyName(String args) {
        mValue = args;
    }

    public String getValue() {
        return mValue;
    }
}
