/*
 * Stand-in for the system telecom service's number mark record (what the phone's number
 * identification service says of a number: its classify, name, how often users marked it, and
 * who supplied the mark).
 */
package com.android.server.telecom.common;

public class NumberMarkInfo {
    /**
     * The classify of a mark that names a brand (a company's number) rather than a warning.
     */
    private static final String CLASSIFY_BRAND = "brand";

    public String number;
    public String attribute;
    public String name;
    public String classify;
    public String classifyName;
    public boolean isVip;
    public String vipMsg;
    public boolean isVerified;
    public boolean isCloudMark;
    public int markedCount;
    public String supplier;
    public String description;
    public String errorMsg;

    public NumberMarkInfo() {
    }

    public NumberMarkInfo(String number, String name, String classify, int markedCount, boolean isCloudMark) {
        this.number = number;
        this.name = name;
        this.classify = classify;
        this.markedCount = markedCount;
        this.isCloudMark = isCloudMark;
    }

    public NumberMarkInfo(String number, String attribute, String name, String classify, String classifyName,
            boolean isVip, String vipMsg, boolean isVerified, Boolean isCloudMark, int markedCount, String supplier,
            String description) {
        this(number, name, classify, markedCount, isCloudMark != null && isCloudMark);
        this.attribute = attribute;
        this.classifyName = classifyName;
        this.isVip = isVip;
        this.vipMsg = vipMsg;
        this.isVerified = isVerified;
        this.supplier = supplier;
        this.description = description;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getClassify() {
        return classify;
    }

    public int getMarkedCount() {
        return markedCount;
    }

    public boolean isCloudMark() {
        return isCloudMark;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getDescription() {
        return description;
    }

    public boolean isBrandInfo() {
        return CLASSIFY_BRAND.equals(classify);
    }
}
