/*
 * Carries one call-log record between processes as an Android Parcelable: writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The three boxed fields callLogId, callStartTime and logState are each preceded
 * by a presence byte, 0 for null and 1 for a value, so a null survives the trip. Getters and
 * setters give plain field access, and toString builds a readable summary that passes identifiers
 * through MoreStrings helpers.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

/**
 * this class used in api interface between different processes.
 */
public class ParcelCallLogEntity implements Parcelable {

    /**
     * call log id.
     */
    private Long callLogId;

    /**
     * local device com id.
     */
    private String localDeviceComId;

    /**
     * remote device com id.
     */
    private String remoteDeviceComId;

    /**
     * remote phone number.
     */
    private String remotePhoneNumber;

    /**
     * device type of peer device.
     */
    private int remoteDeviceType;

    /**
     * call direction.
     */
    private int callDirection;

    /**
     * call type.
     */
    private int callType;

    /**
     * call start time.
     */
    private Long callStartTime;

    /**
     * call duration.
     */
    private int callDuration;

    /**
     * call reason.
     */
    private String callReason;

    /**
     * call log state.
     */
    private Integer logState;

    /**
     * remote account id.
     */
    private String remoteAccountId;

    /**
     * app name.
     */
    private String appName;

    /**
     * first display name of the caller.
     */
    private String callerDisplayName1;

    /**
     * second display name of the caller.
     */
    private String callerDisplayName2;

    /**
     * mp group id.
     */
    private String groupId;

    /**
     * caller comId for mp group.
     */
    private String callerComId;

    /**
     * mp call flag
     */
    private String mpFlag;

    /**
     * mp service type.
     */
    private int mpServiceType;

    /**
     * mp service type parameter.
     */
    private String mpServiceTypeParam;

    /**
     * None parameter constructor.
     */
    public ParcelCallLogEntity() {
    }

    /**
     * parcel constructor.
     * @param in instance
     */
    public ParcelCallLogEntity(Parcel in) {
        // A null Parcel leaves every field at its default: null for the String and boxed fields, 0
        // for the int fields.
        if (in == null) {
            return;
        }
        // The presence byte written by writeToParcel decides whether a long follows; for example
        // byte 1 then long 42 gives callLogId 42, while a single 0 byte gives null and no long is
        // consumed.
        if (in.readByte() == 0) {
            this.callLogId = null;
        } else {
            this.callLogId = in.readLong();
        }
        // Reads must match the write order in writeToParcel exactly; a field added, removed or
        // moved on one side but not the other shifts every later read onto the wrong data.
        this.localDeviceComId = in.readString();
        this.remoteDeviceComId = in.readString();
        this.remotePhoneNumber = in.readString();
        // Primitive ints such as remoteDeviceType carry no presence byte, so an unset value
        // travels and arrives as 0.
        this.remoteDeviceType = in.readInt();
        this.callDirection = in.readInt();
        this.callType = in.readInt();

        // Same presence-byte scheme as callLogId: 0 means null, any other byte means a long
        // follows.
        if (in.readByte() == 0) {
            this.callStartTime = null;
        } else {
            this.callStartTime = in.readLong();
        }

        this.callDuration = in.readInt();
        this.callReason = in.readString();

        // After a nonzero presence byte the value here is an int, not a long, matching how
        // writeToParcel writes logState.
        if (in.readByte() == 0) {
            this.logState = null;
        } else {
            this.logState = in.readInt();
        }

        this.remoteAccountId = in.readString();
        this.appName = in.readString();
        this.callerDisplayName1 = in.readString();
        this.callerDisplayName2 = in.readString();
        this.groupId = in.readString();
        this.callerComId = in.readString();
        this.mpFlag = in.readString();
        this.mpServiceType = in.readInt();
        this.mpServiceTypeParam = in.readString();
    }

    public String getAppName() {
        return appName;
    }

    public int getCallDirection() {
        return callDirection;
    }

    public int getCallDuration() {
        return callDuration;
    }

    /**
     * Null when the id was never set, or when it arrived from a parcel with a 0 presence byte.
     */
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

    public String getRemotePhoneNumber() {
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

    public void setCallLogId(Long callLogId) {
        this.callLogId = callLogId;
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

    public void setRemotePhoneNumber(String remotePhoneNumber) {
        this.remotePhoneNumber = remotePhoneNumber;
    }

    @Override
    public String toString() {
        StringBuffer callLogEntity = new StringBuffer();
        // The device com ids and the phone number go through MoreStrings.toSafeString, while
        // groupId, callerComId, mpFlag and mpServiceTypeParam go through
        // MoreStrings.maskPhoneNumber; the remaining listed values are appended as they are, with
        // boxed nulls printed as the text null.
        callLogEntity.append("CallLogEntity{, localDeviceComId = " + MoreStrings.toSafeString(localDeviceComId));
        callLogEntity.append(", remoteDeviceComId = " + MoreStrings.toSafeString(remoteDeviceComId));
        callLogEntity.append(", remotephoneNumber = " + MoreStrings.toSafeString(remotePhoneNumber));
        callLogEntity.append(", remoteDeviceType = " + remoteDeviceType);
        callLogEntity.append(", callDirection = " + callDirection);
        callLogEntity.append(", callType = " + callType);
        callLogEntity.append(", callStartTime = " + callStartTime);
        callLogEntity.append(", callDuration = " + callDuration);
        callLogEntity.append(", callReason = " + callReason);
        callLogEntity.append(", logState = " + logState);
        callLogEntity.append(", groupId = " + MoreStrings.maskPhoneNumber(groupId));
        callLogEntity.append(", callerComId = " + MoreStrings.maskPhoneNumber(callerComId));
        callLogEntity.append(", mpFlag = " + MoreStrings.maskPhoneNumber(mpFlag));
        callLogEntity.append(", mpServiceType = " + mpServiceType);
        callLogEntity.append(", mpServiceTypeParam = " + MoreStrings.maskPhoneNumber(mpServiceTypeParam) + "}");

        return callLogEntity.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the content-description
        // mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is skipped, leaving nothing written.
        if (dest == null) {
            return;
        }
        // Writes 1 followed by the long when an id is present, or only 0 when it is null; the
        // constructor treats any nonzero byte as present.
        if (callLogId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(callLogId);
        }
        dest.writeString(localDeviceComId);
        dest.writeString(remoteDeviceComId);
        dest.writeString(remotePhoneNumber);
        dest.writeInt(remoteDeviceType);
        dest.writeInt(callDirection);
        dest.writeInt(callType);
        if (callStartTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(callStartTime);
        }
        dest.writeInt(callDuration);
        dest.writeString(callReason);
        if (logState == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(logState);
        }
        // Strings are written without a presence byte because Parcel.writeString and readString
        // carry null themselves.
        dest.writeString(remoteAccountId);
        dest.writeString(appName);
        dest.writeString(callerDisplayName1);
        dest.writeString(callerDisplayName2);
        dest.writeString(groupId);
        dest.writeString(callerComId);
        dest.writeString(mpFlag);
        dest.writeInt(mpServiceType);
        dest.writeString(mpServiceTypeParam);
    }

    /**
     * Parcel looks up this static CREATOR to rebuild instances: createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of the requested size holding only nulls.
     */
    public static final Parcelable.Creator<ParcelCallLogEntity> CREATOR
            = new Parcelable.Creator<ParcelCallLogEntity>() {
        @Override
        public ParcelCallLogEntity createFromParcel(Parcel in) {
            return new ParcelCallLogEntity(in);
        }

        @Override
        public ParcelCallLogEntity[] newArray(int size) {
            return new ParcelCallLogEntity[size];
        }
    };
}
