package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * check modify rcs profile entity
 *
 */
public class ModifyRcsProfileEntity extends BaseRcsEntity {
    /**
     * Has no isValid of its own here, so validation comes from BaseRcsEntity if that class defines
     * one.
     */
    private int autoAcceptInvitation;

    private String nickName;

    private RcsProfileConfigEntity profileStr;

    private RcsCarrierConfigEntity rcsCarrierConfig;

    /**
     * get auto accept invitation
     *
     * @return auto accept invitation
     */
    public int getAutoAcceptInvitation() {
        return autoAcceptInvitation;
    }

    /**
     * get nickname string
     *
     * @return nickname string
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * get profile
     *
     * @return profile
     */
    public RcsProfileConfigEntity getProfileStr() {
        return profileStr;
    }

    /**
     * get RCS carrier config info
     *
     * @return rcsCarrierConfig
     */
    public RcsCarrierConfigEntity getRcsCarrierConfigList() {
        // Returns a single RcsCarrierConfigEntity despite the List in the method name.
        return rcsCarrierConfig;
    }

    /**
     * set auto accept invitation
     *
     * @param autoAcceptInvitation auto accept invitation
     */
    public void setAutoAcceptInvitation(int autoAcceptInvitation) {
        this.autoAcceptInvitation = autoAcceptInvitation;
    }

    /**
     * set nickname info
     *
     * @param nickName nickname info
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * set profile
     *
     * @param profile profile
     */
    public void setProfileStr(RcsProfileConfigEntity profile) {
        this.profileStr = profile;
    }

    /**
     * set RCS carrier config info
     *
     * @param rcsCarrierConfig rcsCarrierConfig
     */
    public void setRcsCarrierConfigList(RcsCarrierConfigEntity rcsCarrierConfig) {
        this.rcsCarrierConfig = rcsCarrierConfig;
    }

    @Override
    public String toString() {
        // A null profile is passed to toSafeString as null, but a null carrier config is passed as
        // the empty string.
        return "ModifyRcsProfileProfileEntity{" + super.toString()
                + ", profile = " + MoreStrings.toSafeString(
                        profileStr == null ? null : profileStr.toString())
                + ", nickName = " + MoreStrings.toSafeString(nickName)
                + ", autoAcceptInvitation = " + autoAcceptInvitation
                + ", rcsCarrierConfigList = " + MoreStrings.toSafeString(
                        rcsCarrierConfig == null ? "" : rcsCarrierConfig.toString())
                + '}';
    }
}
