/*
 * Carries one yellow page search hit. Only the call feature is fixed at construction; every other
 * field is set one by one through its setter and reads null or 0 until then.
 */
package com.huawei.contacts.dialpadfeature.dialpad.model;

/**
 * A yellow page (business) entry found by the dialpad search: its name and number, lookup key,
 * how it matched and which MeeTime device type it has.
 */
public class YellowPageSmartSearchData {
    /**
     * Final and without a setter, so an entry's call feature cannot change after construction.
     */
    private final int callFeature;

    private String name;

    private String aliasName;

    private String number;

    private String lookup;

    /**
     * Stays 0 until setMatchType is called, so a reader cannot tell an unset kind from a kind of
     * 0.
     */
    private int matchType;

    private int deviceType;

    public YellowPageSmartSearchData(int callFeature) {
        this.callFeature = callFeature;
    }

    public int getCallFeature() {
        return callFeature;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLookup() {
        return lookup;
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
