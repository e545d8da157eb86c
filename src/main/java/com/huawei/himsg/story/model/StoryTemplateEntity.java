/*
 * Mutable holder for a story template's settings: a device-specific name, status text, a
 * text-template flag, and int values for background, alignment, font size and font type. It is
 * filled through setters, with strings defaulting to null, ints to 0 and the flag to false.
 */
package com.huawei.himsg.story.model;

/**
 * 文本类型
 */
public class StoryTemplateEntity {
    /**
     * Device-specific name stored as given; it may be null or empty.
     */
    private String mDeviceSpecificName;

    /**
     * Status text for the template; it is not trimmed or checked for length.
     */
    private String mStatusText;

    /* 是否为文字模板 */
    private boolean isTextTemplate;

    /**
     * The background is stored as an int with no range or validity check, so callers must supply a
     * value their renderer accepts.
     */
    private int mTemplateBackground;

    /* 对齐方式 */
    private int mTextAlignment;

    /* 字体大小 */
    private int mTextFontSize;

    /* 字体类型 */
    private int mTextFontType;

    /**
     * The getters return the stored values unchanged, so a field that was never set reads as null
     * or 0.
     */
    public String getDeviceSpecificName() {
        return mDeviceSpecificName;
    }

    public String getStatusText() {
        return mStatusText;
    }

    public int getTemplateBackground() {
        return mTemplateBackground;
    }

    public int getTextAlignment() {
        return mTextAlignment;
    }

    public int getTextFontSize() {
        return mTextFontSize;
    }

    public int getTextFontType() {
        return mTextFontType;
    }

    public boolean isTextTemplate() {
        return isTextTemplate;
    }

    public void setDeviceSpecificName(String deviceSpecificName) {
        mDeviceSpecificName = deviceSpecificName;
    }

    /**
     * The setter is named setIsTextTemplate while the getter is isTextTemplate, so tools that pair
     * accessors by name may not treat them as one property.
     */
    public void setIsTextTemplate(boolean textTemplate) {
        isTextTemplate = textTemplate;
    }

    public void setStatusText(String statusText) {
        mStatusText = statusText;
    }

    public void setTemplateBackground(int templateBackground) {
        mTemplateBackground = templateBackground;
    }

    /**
     * Alignment, font size and font type take any int; nothing here keeps them consistent with
     * each other or with the text-template flag.
     */
    public void setTextAlignment(int textAlignment) {
        mTextAlignment = textAlignment;
    }

    public void setTextFontSize(int textFontSize) {
        mTextFontSize = textFontSize;
    }

    public void setTextFontType(int textFontType) {
        mTextFontType = textFontType;
    }
}
