/*
 * Plain mutable holder for the settings and identities of a contact apply request: which posts to
 * hide, the two display names, the applicant's account and number, the requested numbers, the
 * inviter's default number, a raw contact id and a version code. Each field is set and read only
 * through its own getter and setter, with no validation.
 */
package com.huawei.hicontacts.stranger.model;

import java.util.ArrayList;

public class ApplyConfigInfo {
    /**
     * Both hide flags default to false until set.
     */
    private boolean hideMyPost;
    private boolean hideTheirPost;
    private String fromName;
    private String toName;
    /**
     * from accountId
     */
    private String applyAccountId;
    /**
     * from phone number
     */
    private String applyPhoneNumber;
    /**
     * to request phone number
     */
    private ArrayList<String> phoneNumberList;
    /**
     * inviter default number
     */
    private String inviterDefaultNumber;
    /**
     * Defaults to 0 until set, and nothing here ties it to an existing row.
     */
    private long rawContactId;
    private int versionCode;

    public boolean isHideMyPost() {
        return hideMyPost;
    }

    public void setHideMyPost(boolean myPost) {
        this.hideMyPost = myPost;
    }

    public boolean isHideTheirPost() {
        return hideTheirPost;
    }

    public void setHideTheirPost(boolean theirPost) {
        this.hideTheirPost = theirPost;
    }

    public String getApplyAccountId() {
        return applyAccountId;
    }

    public void setApplyAccountId(String applyAccountId) {
        this.applyAccountId = applyAccountId;
    }

    public String getApplyPhoneNumber() {
        return applyPhoneNumber;
    }

    public void setApplyPhoneNumber(String phoneNumber) {
        this.applyPhoneNumber = phoneNumber;
    }

    /**
     * Returns the stored list itself rather than a copy, and null until a list is set, so changes
     * made by callers show up in this object.
     */
    public ArrayList<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    public void setPhoneNumberList(ArrayList<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getInviterDefaultNumber() {
        return inviterDefaultNumber;
    }

    public void setInviterDefaultNumber(String inviterDefaultNumber) {
        this.inviterDefaultNumber = inviterDefaultNumber;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
