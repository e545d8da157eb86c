/*
 * Holds one call-log row found by dialpad smart search.
 * SmartSearchListItemModel.fillCallLogDataByCursor fills it from cursor columns, and callers read
 * it back through getters. Because it extends SmartSearchListItemModel, building one also runs
 * that constructor, which creates the shared number-format cache on first use. Fields that neither
 * the constructor nor a setter assigns keep their Java defaults, so name, number and mDeviceComId
 * may be null. getOutgoingNum never returns null.
 */
package com.huawei.contacts.dialpadfeature.dialpad.model;

public class CallLogSmartSearchData extends SmartSearchListItemModel {
    private int  callType;
    private int  callFeature;
    private long date;
    private long duration;
    private String name;
    private String number;
    private int    numPresention;
    private String normalizedNumber;
    private String geoCodedLocation;
    private String countryIso;
    private int    callogId;
    private String formattedNumber;
    private String markType;
    private String markContent;
    private boolean isCloudMark;
    private int     markCount;
    /**
     * fillCallLogDataByCursor sets this from CaasUtils.getDeviceTypeByFeature(callFeature), then
     * replaces it with 15 when callFeature has bit 0x1000000 set. Until the item is filled it
     * stays 0.
     */
    private int  mDeviceType;
    /**
     * Filled from cursor column 14 only when the 0x1000000 feature bit is set. Otherwise it stays
     * null.
     */
    private String mAliasName;
    private String mDeviceComId;
    private String mOutgoingNum;

    /**
     * Sets defaults before any cursor data arrives: date and duration -1, numPresention 1, and 0
     * for call type, id, mark count and device type. callFeature is the only value taken from the
     * caller.
     */
    public CallLogSmartSearchData(int callFeature) {
        this.numPresention  = 1;
        this.normalizedNumber = null;
        this.date             = -1;
        this.duration         = -1;
        this.countryIso       = null;
        this.geoCodedLocation = null;
        this.callType         = 0;
        this.callogId         = 0;
        this.formattedNumber  = null;
        this.markType         = null;
        this.markContent      = null;
        this.isCloudMark      = false;
        this.markCount        = 0;
        this.mDeviceType      = 0;
        this.mAliasName       = null;
        this.callFeature      = callFeature;
    }

    public String getAliasName() {
        return mAliasName;
    }

    public int getCallFeature() {
        return callFeature;
    }

    public int getCallType() {
        return callType;
    }

    public int getCallogId() {
        return callogId;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public long getDate() {
        return date;
    }

    public String getDeviceComId() {
        return mDeviceComId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public long getDuration() {
        return duration;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public String getGeoCodedLocation() {
        return geoCodedLocation;
    }

    public String getMarkContent() {
        return markContent;
    }

    public int getMarkCount() {
        return markCount;
    }

    public String getMarkType() {
        return markType;
    }

    public String getName() {
        return name;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public int getNumPresention() {
        return numPresention;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Maps an unset or null value to an empty string, so callers can use the result without a null
     * check. An explicit empty string is returned unchanged.
     */
    public String getOutgoingNum() {
        return mOutgoingNum == null ? "" : mOutgoingNum;
    }

    public boolean isCloudMark() {
        return isCloudMark;
    }

    public void setAliasName(String aliasName) {
        this.mAliasName = aliasName;
    }

    public void setCallFeature(int callFeature) {
        this.callFeature = callFeature;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCallogId(int callogId) {
        this.callogId = callogId;
    }

    public void setCloudMark(boolean isCloudMark) {
        this.isCloudMark = isCloudMark;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    /**
     * fillCallLogDataByCursor passes System.currentTimeMillis() as the fallback for column 2, so
     * on that path the date does not simply stay at the constructor's -1.
     */
    public void setDate(long date) {
        this.date = date;
    }

    public void setDeviceComId(String deviceComId) {
        this.mDeviceComId = deviceComId;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }

    public void setGeoCodedLocation(String geoCodedLocation) {
        this.geoCodedLocation = geoCodedLocation;
    }

    public void setMarkContent(String markContent) {
        this.markContent = markContent;
    }

    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }

    public void setMarkType(String markType) {
        this.markType = markType;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * fillCallLogDataByCursor calls this under this exact name with cursor column 12, so renaming
     * it means changing that caller too.
     */
    public void setNormalizedNumebr(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public void setNumPresention(int numPresention) {
        this.numPresention = numPresention;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOutgoingNum(String outgoingNum) {
        this.mOutgoingNum = outgoingNum;
    }
}
