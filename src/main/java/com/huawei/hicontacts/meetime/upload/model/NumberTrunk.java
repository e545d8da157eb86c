/*
 * Mutable record linking a phone number to a trunk number, with an id, abstract info and an
 * account id; one constructor sets all five fields and the no-argument one leaves them at
 * defaults.
 */
package com.huawei.hicontacts.meetime.upload.model;

public class NumberTrunk {
    /**
     * Boxed Long, so it stays null after the no-argument constructor, while trunkNumber defaults
     * to zero.
     */
    private Long id;

    private String phoneNumber;

    private long trunkNumber;

    private String abstractInfo;

    private String hwAccountId;

    public NumberTrunk(
            Long id, String phoneNumber, long trunkNumber, String abstractInfo, String hwAccountId) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.trunkNumber = trunkNumber;
        this.abstractInfo = abstractInfo;
        this.hwAccountId = hwAccountId;
    }

    /**
     * Leaves the three strings and id null and trunkNumber at 0.
     */
    public NumberTrunk() {}

    public String getAbstractInfo() {
        return abstractInfo;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    public Long getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getTrunkNumber() {
        return trunkNumber;
    }

    public void setAbstractInfo(String abstractInfo) {
        this.abstractInfo = abstractInfo;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTrunkNumber(long trunkNumber) {
        this.trunkNumber = trunkNumber;
    }
}
