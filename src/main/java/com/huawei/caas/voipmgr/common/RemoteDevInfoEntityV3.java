/*
 * Extends the remote-party response with a uid, a com version, a second device list for extended
 * messaging and a list of RtnStatusEntity status entries. All other data and the phone-number
 * formatting come from RemoteDevInfoEntity.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

public class RemoteDevInfoEntityV3 extends RemoteDevInfoEntity {
    private String uid;
    /**
     * Boxed Integer, so an absent version stays null rather than 0.
     */
    private Integer comVersion;
    private List<RemoteDeviceEntity> extMsgDeviceList;
    private List<RtnStatusEntity> rtnStatus;

    public Integer getComVersion() {
        return comVersion;
    }

    public List<RemoteDeviceEntity> getExtMsgDeviceList() {
        return extMsgDeviceList;
    }

    public List<RtnStatusEntity> getRtnStatusList() {
        return rtnStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setComVersion(Integer comVersion) {
        this.comVersion = comVersion;
    }

    public void setExtMsgDeviceList(List<RemoteDeviceEntity> extMsgDeviceList) {
        this.extMsgDeviceList = extMsgDeviceList;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Replaces the parent's log line entirely: it prints the uid in place of the account id
        // and adds the com version and extended device list. The rtnStatus list is not printed.
        return "RemoteDeviceEntityV3{" +
                "phoneNumber = " + MoreStrings.toSafeString(this.phoneNumber) +
                ", uid = " + MoreStrings.toSafeString(this.uid) +
                ", deviceList = " + MoreStrings.toSafeString(this.deviceList == null ? null : this.deviceList.toString()) +
                ", profilePictureVer = " + this.profilePictureVer +
                ", profilePicturePrivacy = " + this.profilePicturePrivacy +
                "comVersion = " + this.comVersion +
                ", homeDeviceShield = " + this.homeDeviceShield +
                ", assignRoomType = " + this.assignRoomType +
                ", extMsgDeviceList = " + MoreStrings.toSafeString(this.extMsgDeviceList == null ? null : this.extMsgDeviceList.toString()) +
                '}';
    }
}
