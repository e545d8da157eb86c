/*
 * Carries one call log record: local and remote device identifiers, the remote phone number and
 * account, call direction, type, start time, duration and state, plus several further tags. Every
 * field has a plain get and set pair except the remote phone number, whose setter stores a
 * formatted value. toString prints most fields and passes the identifying ones through MoreStrings
 * helpers.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;

/**
 * calllog entity
 *
 */
public class CallLogEntity {
    private String localDeviceComId;

    private String remoteDeviceComId;

    private String remotePhoneNumber;

    /**
     * The int fields here default to 0 when never set, so an unset value cannot be told apart from
     * a real 0; the Long and Integer fields read as null instead.
     */
    private int remoteDeviceType;

    /**
     * callDirection and callType are plain ints with no range check in this class; any value set
     * is kept and printed as given.
     */
    private int callDirection;

    private int callType;

    /**
     * Boxed, so a record with no start time keeps null and prints as null.
     */
    private Long callStartTime;

    /**
     * No check is made here, so a negative or any other duration that is set is stored unchanged.
     */
    private int callDuration;

    private String callReason;

    /**
     * Not read by toString, so it never appears in the printed record.
     */
    private Long callLogId;

    /**
     * Boxed like CallLogModEntry's logState, so null means no state was set.
     */
    private Integer logState;

    private String remoteAccountId;

    private String appName;

    private String groupId;

    private String callerComId;

    private String mpFlag;

    private int mpServiceType;

    private String mpServiceTypeParam;

    /**
     * Neither display name field is included in the toString output.
     */
    private String callerDisplayName1;

    private String callerDisplayName2;

    public String getAppName() {
        return appName;
    }

    public int getCallDirection() {
        return callDirection;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public Long getCallLogId() {
        return callLogId;
    }

    public String getCallReason() {
        return callReason;
    }

    public Long getCallStartTime() {
        return callStartTime;
    }

    public int getCallType() {
        return callType;
    }

    public String getCallerComId() {
        return callerComId;
    }

    public String getCallerDisplayName1() {
        return callerDisplayName1;
    }

    public String getCallerDisplayName2() {
        return callerDisplayName2;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLocalDeviceComId() {
        return localDeviceComId;
    }

    public Integer getLogState() {
        return logState;
    }

    public String getMpFlag() {
        return mpFlag;
    }

    public int getMpServiceType() {
        return mpServiceType;
    }

    public String getMpServiceTypeParam() {
        return mpServiceTypeParam;
    }

    public String getRemoteAccountId() {
        return remoteAccountId;
    }

    public String getRemoteDeviceComId() {
        return remoteDeviceComId;
    }

    public int getRemoteDeviceType() {
        return remoteDeviceType;
    }

    /**
     * Returns the value already formatted by setRemotephoneNumber, not the raw input.
     */
    public String getRemotephoneNumber() {
        return remotePhoneNumber;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCallDirection(int callDirection) {
        this.callDirection = callDirection;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public void setCallReason(String callReason) {
        this.callReason = callReason;
    }

    public void setCallStartTime(Long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCallerComId(String callerComId) {
        this.callerComId = callerComId;
    }

    public void setCallerDisplayName1(String callerDisplayName1) {
        this.callerDisplayName1 = callerDisplayName1;
    }

    public void setCallerDisplayName2(String callerDisplayName2) {
        this.callerDisplayName2 = callerDisplayName2;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLocalDeviceComId(String localDeviceComId) {
        this.localDeviceComId = localDeviceComId;
    }

    public void setLogState(Integer logState) {
        this.logState = logState;
    }

    public void setMpFlag(String mpFlag) {
        this.mpFlag = mpFlag;
    }

    public void setMpServiceType(int mpServiceType) {
        this.mpServiceType = mpServiceType;
    }

    public void setMpServiceTypeParam(String mpServiceTypeParam) {
        this.mpServiceTypeParam = mpServiceTypeParam;
    }

    public void setRemoteAccountId(String remoteAccountId) {
        this.remoteAccountId = remoteAccountId;
    }

    public void setRemoteDeviceComId(String remoteDeviceComId) {
        this.remoteDeviceComId = remoteDeviceComId;
    }

    public void setRemoteDeviceType(int remoteDeviceType) {
        this.remoteDeviceType = remoteDeviceType;
    }

    public void setRemotephoneNumber(String remotePhoneNumber) {
        // PhoneNumberUtils.formatPhoneNumberWithCountryCode runs on every set, so the stored
        // number is always the formatted form; for null, whatever that method returns is what gets
        // stored.
        this.remotePhoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(remotePhoneNumber);
    }

    @Override
    public String toString() {
        // String fields that identify devices, accounts, numbers and the app go through
        // MoreStrings.toSafeString, and mpServiceTypeParam goes through
        // MoreStrings.maskPhoneNumber instead. The remaining numbers, callReason and mpFlag are
        // appended as they are.
        return "CallLogEntity{"
            + ", localDeviceComId = "
            + MoreStrings.toSafeString(localDeviceComId)
            + ", remoteDeviceComId = "
            + MoreStrings.toSafeString(remoteDeviceComId)
            + ", remotePhoneNumber = "
            + MoreStrings.toSafeString(remotePhoneNumber)
            + ", remoteDeviceType = "
            + remoteDeviceType
            + ", callDirection = "
            + callDirection
            + ", callType = "
            + callType
            + ", callStartTime = "
            + callStartTime
            + ", callDuration = "
            + callDuration
            + ", callReason = "
            + callReason
            + ", logState = "
            + logState
            + ", remoteAccountId = "
            + MoreStrings.toSafeString(remoteAccountId)
            + ", appName = "
            + MoreStrings.toSafeString(appName)
            + ", groupId = "
            + MoreStrings.toSafeString(groupId)
            + ", callerComId = "
            + MoreStrings.toSafeString(callerComId)
            + ", mpFlag = "
            + mpFlag
            + ", mpServiceType = "
            + mpServiceType
            + ", mpServiceTypeParam = "
            + MoreStrings.maskPhoneNumber(mpServiceTypeParam)
            + '}';
    }
}
