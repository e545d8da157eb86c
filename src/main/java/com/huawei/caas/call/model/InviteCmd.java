/*
 * Holds the parameters of a call invitation as plain mutable fields on top of ExchangeKeyCmd, with
 * getters and setters that copy values in and out unchanged and no validation or cross-field
 * checks, so callers can fill it in any order. The int fields for action type, bearer channel,
 * early join, path set, service type and switch type take the codes defined by the nested enums,
 * but nothing inside the class applies those enums, so any int can be stored. toString builds one
 * log line from the superclass text and a subset of fields, passing device ids and phone numbers
 * through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class InviteCmd extends ExchangeKeyCmd {
    /**
     * Takes a code from ActionType.getValue, 0 or 1 in that enum; a fresh command holds 0, which
     * is MASTER_DEVICE's code.
     */
    private int actionType;

    private String address;

    private String bcId;

    /**
     * Takes a BearerChannelType code, 0 to 3; in the toString output it appears as channelType and
     * again as bcType.
     */
    private int bcType;

    private String calleeDeviceComId;

    private String calleePhoneNumber;

    private String callerDeviceComId;

    private String callerPhoneNumber;

    private String city;

    private int deviceType;

    private int displayType;

    /**
     * Takes an EarlyJoinFlag code, 0 for DISABLE or 1 for ENABLE; toString labels it
     * enableEarlyJoin.
     */
    private int earlyJoinFlag;

    private String extraInfo;

    private int frameRate;

    /**
     * Explicitly starts at 0, the same value Java gives an unset int, so a command that never
     * calls setHidePhoneNumberFlag logs 0.
     */
    private int hidePhoneNumberFlag = 0;

    private String latitude;

    private String localAccountId;

    /**
     * toString labels this localProfile, and it labels requireCapabilityProfile remoteProfile, so
     * log searches must use those names.
     */
    private int localCapabilityProfile;

    private String localDeviceComId;

    private String longitude;

    private int netOptFlags;

    private String originalCallerDeviceComId;

    /**
     * Takes a PathSet code, 0 to 6; with no setter call it stays 0, the P2P_AND_RTN entry.
     */
    private int pathSet;

    private String province;

    private String remoteAccountId;

    private String replaceOrigDeviceComId;

    private int requireCapabilityProfile;

    /**
     * resolX and resolY are logged as separate entries; no pairing or range check ties them
     * together.
     */
    private int resolX;

    private int resolY;

    private int roomRtxType;

    private String rtxTokenInfo;

    private long sendInviteTime;

    /**
     * Takes a ServiceType code; ServiceType.getServiceTypeEnum turns it back into a constant, or
     * into null when it matches none.
     */
    private int serviceType;

    /**
     * Takes a SwitchType code; the unset value 0 is SWITCH, not NO_SWITCH.
     */
    private int switchType;

    private String thirdPartyAppName;

    private String thirdPartyCallIndex;

    private String thirdPartyCallerInfo;

    private String thirdPartyExtCallerInfo;

    /**
     * toString prints this in hexadecimal, so a traceId of 255 shows as ff and a negative id shows
     * as its 16-digit two's-complement form.
     */
    private long traceId;

    private String transferFromComId;

    public int getActionType() {
        return actionType;
    }

    public String getAddress() {
        return address;
    }

    public String getBcId() {
        return bcId;
    }

    public int getBcType() {
        return bcType;
    }

    public String getCalleeDeviceComId() {
        return calleeDeviceComId;
    }

    public String getCalleePhoneNumber() {
        return calleePhoneNumber;
    }

    public String getCallerDeviceComId() {
        return callerDeviceComId;
    }

    public String getCallerPhoneNumber() {
        return callerPhoneNumber;
    }

    public String getCity() {
        return city;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getEarlyJoinFlag() {
        return earlyJoinFlag;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHidePhoneNumberFlag() {
        return hidePhoneNumberFlag;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocalAccountId() {
        return localAccountId;
    }

    public int getLocalCapabilityProfile() {
        return localCapabilityProfile;
    }

    public String getLocalDeviceComId() {
        return localDeviceComId;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getNetOptFlags() {
        return netOptFlags;
    }

    public String getOriginalCallerDeviceComId() {
        return originalCallerDeviceComId;
    }

    public int getPathSet() {
        return pathSet;
    }

    public String getProvince() {
        return province;
    }

    public String getRemoteAccountId() {
        return remoteAccountId;
    }

    public String getReplaceOrigDeviceComId() {
        return replaceOrigDeviceComId;
    }

    public int getRequireCapabilityProfile() {
        return requireCapabilityProfile;
    }

    public int getResolX() {
        return resolX;
    }

    public int getResolY() {
        return resolY;
    }

    public int getRoomRtxType() {
        return roomRtxType;
    }

    public String getRtxTokenInfo() {
        return rtxTokenInfo;
    }

    public long getSendInviteTime() {
        return sendInviteTime;
    }

    public int getServiceType() {
        return serviceType;
    }

    public int getSwitchType() {
        return switchType;
    }

    public String getThirdPartyAppName() {
        return thirdPartyAppName;
    }

    public String getThirdPartyCallIndex() {
        return thirdPartyCallIndex;
    }

    public String getThirdPartyCallerInfo() {
        return thirdPartyCallerInfo;
    }

    public String getThirdPartyExtCallerInfo() {
        return thirdPartyExtCallerInfo;
    }

    public long getTraceId() {
        return traceId;
    }

    public String getTransferFromComId() {
        return transferFromComId;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public void setBcType(int bcType) {
        this.bcType = bcType;
    }

    public void setCalleeDeviceComId(String calleeDeviceComId) {
        this.calleeDeviceComId = calleeDeviceComId;
    }

    public void setCalleePhoneNumber(String calleePhoneNumber) {
        this.calleePhoneNumber = calleePhoneNumber;
    }

    public void setCallerDeviceComId(String callerDeviceComId) {
        this.callerDeviceComId = callerDeviceComId;
    }

    public void setCallerPhoneNumber(String callerPhoneNumber) {
        this.callerPhoneNumber = callerPhoneNumber;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setEarlyJoinFlag(int earlyJoinFlag) {
        this.earlyJoinFlag = earlyJoinFlag;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setHidePhoneNumberFlag(int hidePhoneNumberFlag) {
        this.hidePhoneNumberFlag = hidePhoneNumberFlag;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocalAccountId(String localAccountId) {
        this.localAccountId = localAccountId;
    }

    public void setLocalCapabilityProfile(int localCapabilityProfile) {
        this.localCapabilityProfile = localCapabilityProfile;
    }

    public void setLocalDeviceComId(String localDeviceComId) {
        this.localDeviceComId = localDeviceComId;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNetOptFlags(int netOptFlags) {
        this.netOptFlags = netOptFlags;
    }

    public void setOriginalCallerDeviceComId(String originalCallerDeviceComId) {
        this.originalCallerDeviceComId = originalCallerDeviceComId;
    }

    public void setPathSet(int pathSet) {
        this.pathSet = pathSet;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRemoteAccountId(String remoteAccountId) {
        this.remoteAccountId = remoteAccountId;
    }

    public void setReplaceOrigDeviceComId(String replaceOrigDeviceComId) {
        this.replaceOrigDeviceComId = replaceOrigDeviceComId;
    }

    public void setRequireCapabilityProfile(int requireCapabilityProfile) {
        this.requireCapabilityProfile = requireCapabilityProfile;
    }

    public void setResolX(int resolX) {
        this.resolX = resolX;
    }

    public void setResolY(int resolY) {
        this.resolY = resolY;
    }

    public void setRoomRtxType(int roomRtxType) {
        this.roomRtxType = roomRtxType;
    }

    public void setRtxTokenInfo(String rtxTokenInfo) {
        this.rtxTokenInfo = rtxTokenInfo;
    }

    public void setSendInviteTime(long sendInviteTime) {
        this.sendInviteTime = sendInviteTime;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    public void setThirdPartyAppName(String thirdPartyAppName) {
        this.thirdPartyAppName = thirdPartyAppName;
    }

    public void setThirdPartyCallIndex(String thirdPartyCallIndex) {
        this.thirdPartyCallIndex = thirdPartyCallIndex;
    }

    public void setThirdPartyCallerInfo(String thirdPartyCallerInfo) {
        this.thirdPartyCallerInfo = thirdPartyCallerInfo;
    }

    public void setThirdPartyExtCallerInfo(String thirdPartyExtCallerInfo) {
        this.thirdPartyExtCallerInfo = thirdPartyExtCallerInfo;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public void setTransferFromComId(String transferFromComId) {
        this.transferFromComId = transferFromComId;
    }

    @Override
    public String toString() {
        // Builds the log text one field at a time. Address, city, province, the coordinates, the
        // account ids, the caller and callee device ids, extraInfo, rtxTokenInfo, sendInviteTime,
        // actionType and every third-party field except thirdPartyCallIndex are left out, so
        // adding a field here means also choosing whether it should go through the masking call.
        StringBuilder builder = new StringBuilder();
        builder.append("InviteCmd { ");
        // The superclass text sits right after the opening label, inside this class's braces, so
        // its format decides how the start of the line reads.
        builder.append(super.toString());
        builder.append(", localDevComId=");
        // Identifiers go through MoreStrings.maskPhoneNumber before being appended, the same
        // treatment the phone numbers below receive.
        builder.append(MoreStrings.maskPhoneNumber(this.localDeviceComId));
        builder.append(", remoteDevComId=");
        // getRemoteDeviceComId is inherited; the remote id has no field in this class.
        builder.append(MoreStrings.maskPhoneNumber(getRemoteDeviceComId()));
        builder.append(",callerPhoneNumber=");
        builder.append(MoreStrings.maskPhoneNumber(this.callerPhoneNumber));
        builder.append(",calleePhoneNumber=");
        builder.append(MoreStrings.maskPhoneNumber(this.calleePhoneNumber));
        builder.append(", channelType=");
        builder.append(this.bcType);
        builder.append(", localProfile=");
        builder.append(this.localCapabilityProfile);
        builder.append(", remoteProfile=");
        builder.append(this.requireCapabilityProfile);
        builder.append(", deviceType=");
        builder.append(this.deviceType);
        builder.append(", resolX=");
        builder.append(this.resolX);
        builder.append(", resolY=");
        builder.append(this.resolY);
        builder.append(", frameRate=");
        builder.append(this.frameRate);
        builder.append(", pathSet=");
        builder.append(this.pathSet);
        builder.append(", switchType=");
        builder.append(this.switchType);
        builder.append(", traceId=");
        builder.append(Long.toHexString(this.traceId));
        builder.append(", bcId=");
        // bcId here and thirdPartyCallIndex further down are appended as stored, without the
        // masking call.
        builder.append(this.bcId);
        builder.append(", origComId=");
        builder.append(MoreStrings.maskPhoneNumber(this.originalCallerDeviceComId));
        builder.append(", transferFromComId=");
        builder.append(MoreStrings.maskPhoneNumber(this.transferFromComId));
        builder.append(", replaceOrigComId=");
        builder.append(MoreStrings.maskPhoneNumber(this.replaceOrigDeviceComId));
        builder.append(", displayType=");
        builder.append(this.displayType);
        builder.append(", supportCallService=");
        // getSupportCallService comes from a superclass, not from this class.
        builder.append(getSupportCallService());
        builder.append(", hidePhoneNumberFlag=");
        builder.append(this.hidePhoneNumberFlag);
        builder.append(", thirdPartyCallIndex=");
        builder.append(this.thirdPartyCallIndex);
        builder.append(", roomRtxType=");
        builder.append(this.roomRtxType);
        builder.append(", bcType=");
        builder.append(this.bcType);
        builder.append(", netOptFlags=");
        builder.append(this.netOptFlags);
        builder.append(", serviceType=");
        builder.append(this.serviceType);
        builder.append(", enableEarlyJoin=");
        builder.append(this.earlyJoinFlag);
        // The closing brace is appended last, so a field added after this line would fall outside
        // the braces.
        builder.append(" }");
        return builder.toString();
    }

    /**
     * Each enum below pairs a constant with an explicit int code. The codes currently equal
     * declaration order, but because they are stored in value, reordering the constants leaves the
     * codes unchanged.
     */
    public enum ActionType {
        MASTER_DEVICE(0),
        SLAVE_DEVICE(1);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Codes for bcType, from 0 (RTN) to 3 (NEAR_P2P); there is no reverse lookup, so callers
     * compare against getValue.
     */
    public enum BearerChannelType {
        RTN(0),
        FAR_RELAY(1),
        FAR_P2P(2),
        NEAR_P2P(3);

        private final int value;

        BearerChannelType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum EarlyJoinFlag {
        DISABLE(0),
        ENABLE(1);

        private final int value;

        EarlyJoinFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Codes for pathSet, 0 to 6; each constant name combines P2P, RELAY and RTN.
     */
    public enum PathSet {
        P2P_AND_RTN(0),
        P2P_AND_RELAY(1),
        P2P_AND_RELAY_AND_RTN(2),
        RELAY_AND_RTN(3),
        P2P_ONLY(4),
        RTN_ONLY(5),
        RELAY_ONLY(6);

        private final int value;

        PathSet(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Codes for serviceType, 0 through 8.
     */
    public enum ServiceType {
        BASIC_CALL(0),
        CALL_TRANSFER_REQ(1),
        AUTO_CONNECTED(2),
        CALL_TRANSFER_EXC(3),
        CALL_TRANSFER_CREATE_TUNNEL(4),
        SCREEN_SHARING_CALL(5),
        MULTI_STREAM_CALL(6),
        CALL_TRANSFER_COMPLETELY_REQ(7),
        CALL_TRANSFER_COMPLETELY_MIXED_REQ(8);

        private final int value;

        ServiceType(int value) {
            this.value = value;
        }

        /**
         * Scans values() linearly: 5 returns SCREEN_SHARING_CALL, while 9 or -1 falls through to
         * null, so callers must check the result before dereferencing it.
         */
        public static ServiceType getServiceTypeEnum(int value) {
            for (ServiceType serviceType : values()) {
                if (serviceType.getValue() == value) {
                    return serviceType;
                }
            }
            return null;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum SwitchType {
        SWITCH(0),
        NO_SWITCH(1);

        private final int value;

        SwitchType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
