/*
 * Carries the answer to a multiparty query: the echoed query type and token, a reason code, the
 * remaining call duration, a total count, and four result lists of keys, device info, media info
 * and participants. Every field has a getter, but the token and the total have no setter in this
 * class. Equality and hashing use only the type, the duration and the four lists.
 */
package com.huawei.caas.mpc.message.model;

import java.util.List;
import java.util.Objects;

public class MpQueryAck extends BaseMessage {
    private int mpQueryType;
    private int reasonCode;
    private int remainingCallDuration;
    /**
     * Not part of equals or hashCode, so answers to different queries with the same content
     * compare equal; read getMpQueryToken to tell them apart.
     */
    private int mpQueryToken;
    private int totalNum;
    /**
     * The lists are kept by reference, and the getters return the stored list itself, so edits
     * made through a getter change this message and its hash.
     */
    private List<EncryptKeyInfo> publicKeyInfoList;
    private List<DeviceInfo> participantDeviceInfoList;
    private List<MediaInfo> participantMediaInfoList;
    private List<Participant> participantList;

    /**
     * @method equals
     * @param [o]
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test makes equals(null) false. Unlike MpJoin, BaseMessage fields are not
        // compared, so messages that differ only in inherited fields are equal.
        if (!(o instanceof MpQueryAck)) {
            return false;
        }
        MpQueryAck that = (MpQueryAck) o;
        // reasonCode, mpQueryToken and totalNum are left out, so an ack with reasonCode 0 and one
        // with a different code but identical data compare equal.
        return mpQueryType == that.mpQueryType
                && remainingCallDuration == that.remainingCallDuration
                && Objects.equals(publicKeyInfoList, that.publicKeyInfoList)
                && Objects.equals(participantDeviceInfoList, that.participantDeviceInfoList)
                && Objects.equals(participantMediaInfoList, that.participantMediaInfoList)
                && Objects.equals(participantList, that.participantList);
    }

    /**
     * @return the mpQueryToken
     */
    public int getMpQueryToken() {
        return mpQueryToken;
    }

    /**
     * @return the mpQueryType
     */
    public int getMpQueryType() {
        return mpQueryType;
    }

    /**
     * @return the participantDeviceInfoList
     */
    public List<DeviceInfo> getParticipantDeviceInfoList() {
        return participantDeviceInfoList;
    }

    /**
     * @return the participantList
     */
    public List<Participant> getParticipantList() {
        return participantList;
    }

    /**
     * @return the participantMediaInfoList
     */
    public List<MediaInfo> getParticipantMediaInfoList() {
        return participantMediaInfoList;
    }

    /**
     * @return the publicKeyInfoList
     */
    public List<EncryptKeyInfo> getPublicKeyInfoList() {
        return publicKeyInfoList;
    }

    /**
     * @return the reasonCode
     */
    public int getReasonCode() {
        return reasonCode;
    }

    /**
     * @return the remainingCallDuration
     */
    public int getRemainingCallDuration() {
        return remainingCallDuration;
    }

    /**
     * @return the totalNum
     */
    public int getTotalNum() {
        return totalNum;
    }

    /**
     * @method hashCode
     * @param []
     * @return int
     */
    @Override
    public int hashCode() {
        // Uses exactly the six fields that equals compares, which keeps the hashes of equal acks
        // the same; Objects.hash accepts null lists.
        return Objects.hash(mpQueryType, remainingCallDuration, publicKeyInfoList,
                participantDeviceInfoList, participantMediaInfoList, participantList);
    }

    /**
     * @param mpQueryType the mpQueryType to set
     */
    public void setMpQueryType(int mpQueryType) {
        this.mpQueryType = mpQueryType;
    }

    /**
     * @param participantDeviceInfoList the participantDeviceInfoList to set
     */
    public void setParticipantDeviceInfoList(List<DeviceInfo> participantDeviceInfoList) {
        this.participantDeviceInfoList = participantDeviceInfoList;
    }

    /**
     * @param participantList the participantList to set
     */
    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }

    /**
     * @param participantMediaInfoList the participantMediaInfoList to set
     */
    public void setParticipantMediaInfoList(List<MediaInfo> participantMediaInfoList) {
        this.participantMediaInfoList = participantMediaInfoList;
    }

    /**
     * @param publicKeyInfoList the publicKeyInfoList to set
     */
    public void setPublicKeyInfoList(List<EncryptKeyInfo> publicKeyInfoList) {
        this.publicKeyInfoList = publicKeyInfoList;
    }

    /**
     * @param reasonCode the reasonCode to set
     */
    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * @param remainingCallDuration the remainingCallDuration to set
     */
    public void setRemainingCallDuration(int remainingCallDuration) {
        this.remainingCallDuration = remainingCallDuration;
    }

    /**
     * @method toString
     * @param []
     * @return java.lang.String
     */
    @Override
    public String toString() {
        // Prints every field, including the ones equals ignores, and appends the base message text
        // just before the closing brace with no separator; the lists print through their elements'
        // own toString.
        return "MpQueryAck{" + "mpQueryType=" + mpQueryType + ", reasonCode=" + reasonCode
                + ", remainingCallDuration=" + remainingCallDuration + ", mpQueryToken="
                + mpQueryToken + ", totalNum=" + totalNum + ", publicKeyInfoList="
                + publicKeyInfoList + ", participantDevInfoList=" + participantDeviceInfoList
                + ", participantMediaInfoList=" + participantMediaInfoList
                + ", participantList=" + participantList + super.toString() + "}";
    }
}
