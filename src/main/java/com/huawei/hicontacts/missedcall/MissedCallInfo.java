/*
 * Mutable record of one missed-call entry: caller number and name, contact match data, remark
 * fields, third-party caller details and group-call room data, plus lists of the call ids and
 * notification ids tied to it. It only stores values: callers fill it through the long constructor
 * or the setters and read it back through getters. The group and room getters turn null into an
 * empty string, while the other String getters return whatever was stored, null included.
 */
package com.huawei.hicontacts.missedcall;

import java.util.ArrayList;

public class MissedCallInfo {
    /**
     * The seven fields from groupId to roomId are set by neither constructor, so they stay null or
     * false until their setters run.
     */
    private String groupId;
    private String groupName;
    private boolean isRoomValid;
    private String outgoingNum;
    private String participantsDigest;
    private String participantsName;
    private String roomId;
    private String phoneNum = null;
    private String remoteComId = null;
    private String name = null;
    private long timeStamp = 0;
    private int callType = 0;
    private int deviceType = 0;
    private String reason = null;
    private boolean isKnownContact = false;
    private boolean isSelf = false;
    private long contactId = 0;
    private int profile = 0;
    /**
     * lookupKey, picture, remark and remarkClassify start as empty strings, but the long
     * constructor overwrites them with its arguments, null included. Their getters do not
     * substitute a default.
     */
    private String lookupKey = "";
    private String picture = "";
    private String remark = "";
    private String remarkClassify = "";
    private int remarkNum = 0;
    /**
     * Both flags start true and the long constructor sets them true again; only setNew and
     * setValid change them.
     */
    private boolean isNew = true;
    private boolean isValid = true;
    /**
     * Both id lists start empty with room for 6 entries and grow past that as ArrayList does; the
     * long constructor replaces them with fresh empty lists.
     */
    private ArrayList<Long> callIdList = new ArrayList<>(6);
    private ArrayList<Integer> notificationIdList = new ArrayList<>(6);
    private String thirdPartyAppName = null;
    private String thirdPartyCallerInfo = null;
    private String thirdPartyCallerExtInfo = null;

    public MissedCallInfo() {
    }

    /**
     * Copies its 19 arguments straight into the fields with no checks. The list and isNew/isValid
     * fields are reset rather than taken from arguments, and the group and room fields are left
     * untouched.
     */
    public MissedCallInfo(String phoneNum, String name, long timeStamp, int callType, int deviceType, String reason, long contactId, String remoteComId, String remark, String remarkClassify, boolean isKnownContact, boolean isSelf, int profile, String lookupKey, String picture, int remarkNum, String thirdPartyAppName, String thirdPartyCallerInfo, String thirdPartyCallerExtInfo) {
        this.phoneNum = phoneNum;
        this.remoteComId = remoteComId;
        this.name = name;
        this.timeStamp = timeStamp;
        this.callType = callType;
        this.deviceType = deviceType;
        this.reason = reason;
        this.contactId = contactId;
        this.remark = remark;
        this.remarkClassify = remarkClassify;
        this.isKnownContact = isKnownContact;
        this.isSelf = isSelf;
        this.profile = profile;
        this.lookupKey = lookupKey;
        this.picture = picture;
        this.remarkNum = remarkNum;
        this.isNew = true;
        this.isValid = true;
        this.callIdList = new ArrayList<>(6);
        this.notificationIdList = new ArrayList<>(6);
        this.thirdPartyAppName = thirdPartyAppName;
        this.thirdPartyCallerInfo = thirdPartyCallerInfo;
        this.thirdPartyCallerExtInfo = thirdPartyCallerExtInfo;
    }

    /**
     * Appends without checking for duplicates or null, so the same id added twice appears twice.
     */
    public void addCallId(Long callId) {
        this.callIdList.add(callId);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this object.
     */
    public ArrayList<Long> getCallIdList() {
        return this.callIdList;
    }

    public int getCallType() {
        return this.callType;
    }

    public long getContactId() {
        return this.contactId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    /**
     * Null becomes an empty string here, so callers can compare or concatenate without a null
     * check. getGroupName, getOutgoingNum, getParticipantsDigest, getParticipantsName and
     * getRoomId do the same.
     */
    public String getGroupId() {
        return this.groupId == null ? "" : this.groupId;
    }

    public String getGroupName() {
        return this.groupName == null ? "" : this.groupName;
    }

    public String getLookupKey() {
        return this.lookupKey;
    }

    public String getName() {
        return this.name;
    }

    /**
     * This class has no add method for notification ids, so changing them goes through this live
     * list.
     */
    public ArrayList<Integer> getNotificationIdList() {
        return this.notificationIdList;
    }

    public String getOutgoingNum() {
        return this.outgoingNum == null ? "" : this.outgoingNum;
    }

    public String getParticipantsDigest() {
        return this.participantsDigest == null ? "" : this.participantsDigest;
    }

    public String getParticipantsName() {
        return this.participantsName == null ? "" : this.participantsName;
    }

    /**
     * Returns null when neither the constructor nor setPhoneNum supplied a number; unlike the
     * group getters, there is no empty-string fallback.
     */
    public String getPhoneNum() {
        return this.phoneNum;
    }

    public String getPicture() {
        return this.picture;
    }

    public int getProfile() {
        return this.profile;
    }

    public String getReason() {
        return this.reason;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getRemarkClassify() {
        return this.remarkClassify;
    }

    public int getRemarkNum() {
        return this.remarkNum;
    }

    public String getRemoteComId() {
        return this.remoteComId;
    }

    public String getRoomId() {
        return this.roomId == null ? "" : this.roomId;
    }

    public String getThirdPartyAppName() {
        return this.thirdPartyAppName;
    }

    public String getThirdPartyCallerExtInfo() {
        return this.thirdPartyCallerExtInfo;
    }

    public String getThirdPartyCallerInfo() {
        return this.thirdPartyCallerInfo;
    }

    /**
     * Stays 0 after the no-argument constructor until setTimeStamp is called.
     */
    public long getTimeStamp() {
        return this.timeStamp;
    }

    public boolean isKnownContact() {
        return this.isKnownContact;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public boolean isRoomValid() {
        return this.isRoomValid;
    }

    public boolean isSelf() {
        return this.isSelf;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setKnownContact(boolean isKnownContact) {
        this.isKnownContact = isKnownContact;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setOutgoingNum(String outgoingNum) {
        this.outgoingNum = outgoingNum;
    }

    public void setParticipantsDigest(String participantsDigest) {
        this.participantsDigest = participantsDigest;
    }

    public void setParticipantsName(String participantsName) {
        this.participantsName = participantsName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemarkClassify(String remarkClassify) {
        this.remarkClassify = remarkClassify;
    }

    public void setRemarkNum(int remarkNum) {
        this.remarkNum = remarkNum;
    }

    public void setRemoteComId(String remoteComId) {
        this.remoteComId = remoteComId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomValid(boolean isRoomValid) {
        this.isRoomValid = isRoomValid;
    }

    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setThirdPartyAppName(String thirdPartyAppName) {
        this.thirdPartyAppName = thirdPartyAppName;
    }

    public void setThirdPartyCallerExtInfo(String thirdPartyCallerExtInfo) {
        this.thirdPartyCallerExtInfo = thirdPartyCallerExtInfo;
    }

    public void setThirdPartyCallerInfo(String thirdPartyCallerInfo) {
        this.thirdPartyCallerInfo = thirdPartyCallerInfo;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }
}
