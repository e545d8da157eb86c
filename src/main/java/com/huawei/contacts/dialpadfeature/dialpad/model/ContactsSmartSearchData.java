/*
 * Holds one contact phone-number row from dialpad smart search;
 * SmartSearchListItemModel.fillContactsDataByCursor builds it and callers read it through getters.
 * Unlike the call-log model, it does not extend SmartSearchListItemModel. The constructor sets
 * values that mark an unfilled item, such as contactId -1 and an empty lookupKey. The getters for
 * deviceComId and outgoingNum turn null into an empty string.
 */
package com.huawei.contacts.dialpadfeature.dialpad.model;

public class ContactsSmartSearchData {
    private int      callFeature;
    private String   company;
    private long     contactId;
    private String   key;
    private String   lookupKey;
    /**
     * Set only when QueryUtil.isProviderSupportHwSeniorSearch() is true and the cursor is an
     * HwSearchCursor. Otherwise it keeps the constructor's 0.
     */
    private int      matchType;
    private String   name;
    private String   normalizedNumebr;
    private String   number;
    private String   phoneNumberCustomLabel;
    /**
     * Filled from cursor column 6, with 2 passed to getIntSafely as the fallback. It is 0 only
     * before filling.
     */
    private int      phoneNumberType;
    private int      primary;
    private int      recentTag;
    /**
     * True only when cursor column 9 holds exactly 1 at fill time. Any other value, including the
     * fallback 0, gives false.
     */
    private boolean  isSupportHiCall;
    private String   outgoingNum;
    private String deviceComId;

    /**
     * contactId starts at -1 and lookupKey at an empty string rather than null. name, number, key,
     * company and the custom label stay null until set.
     */
    public ContactsSmartSearchData(int callFeature) {
        this.phoneNumberType   = 0;
        this.matchType         = 0;
        this.contactId         = -1;
        this.lookupKey         = "";
        this.normalizedNumebr  = null;
        this.recentTag         = 0;
        this.isSupportHiCall   = false;
        this.callFeature       = callFeature;
    }

    public int getCallFeature() {
        return callFeature;
    }

    public String getCompany() {
        return company;
    }

    public long getContactId() {
        return contactId;
    }

    /**
     * Maps null to an empty string, whereas CallLogSmartSearchData.getDeviceComId returns whatever
     * is stored, including null.
     */
    public String getDeviceComId() {
        return deviceComId == null ? "" : deviceComId;
    }

    public boolean getIsSupportHiCall() {
        return isSupportHiCall;
    }

    public String getKey() {
        return key;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public int getMatchType() {
        return matchType;
    }

    public String getName() {
        return name;
    }

    public String getNormalizedNumebr() {
        return normalizedNumebr;
    }

    public String getNumber() {
        return number;
    }

    public String getOutgoingNum() {
        return outgoingNum == null ? "" : outgoingNum;
    }

    public String getPhoneNumberCustomLabel() {
        return phoneNumberCustomLabel;
    }

    public int getPhoneNumberType() {
        return phoneNumberType;
    }

    public int getPrimary() {
        return primary;
    }

    public int getRecentTag() {
        return recentTag;
    }

    public void setCallFeature(int callFeature) {
        this.callFeature = callFeature;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setIsSupportHiCall(boolean hasHiCall) {
        this.isSupportHiCall = hasHiCall;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalizedNumebr(String normalizedNumebr) {
        this.normalizedNumebr = normalizedNumebr;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOutgoingNum(String outgoingNum) {
        this.outgoingNum = outgoingNum;
    }

    public void setPhoneNumberCustomLabel(String label) {
        this.phoneNumberCustomLabel = label;
    }

    public void setPhoneNumberType(int phoneNumberType) {
        this.phoneNumberType = phoneNumberType;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public void setRecentTag(int recentTag) {
        this.recentTag = recentTag;
    }
}
