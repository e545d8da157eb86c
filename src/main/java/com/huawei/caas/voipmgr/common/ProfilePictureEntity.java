package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * 外发形象照片相关信息。
 *
 */
public class ProfilePictureEntity {
    private String phoneNumber;
    private Integer profileVer;
    private String profilePicture;

    /**
     * 获取联系人的手机号。Get phone number.
     *
     * @return 手机号。Phone number.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 获取联系人头像照片, UTF-8编码的base64格式.。Get profile picture.
     *
     * @return 联系人头像照片，UTF编码的base64格式。Profile picture.
     */
    public String getProfilePicture() {
        return profilePicture;
    }

    /**
     * 获取照片的版本号。Get profile version.
     *
     * @return 照片的版本号。Profile version.
     */
    public Integer getProfileVer() {
        return profileVer;
    }

    /**
     * 设置的联系人的手机号。Set phone number.
     *
     * @param phoneNumber 手机号。Phone number.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * 设置联系人的头像照片，UTF-8编码的base64格式。Set profile picture.
     *
     * @param profilePicture 联系人头像照片。Profile picture.
     */
    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * 设置照片的版本号。Set profile version.
     *
     * @param profileVer 照片版本号。Profile version.
     */
    public void setProfileVer(Integer profileVer) {
        this.profileVer = profileVer;
    }

    /**
     * Phone number and picture go through MoreStrings.toSafeString so the raw values are not
     * printed in full. The version number is printed as is.
     */
    @Override
    public String toString() {
        return "ProfilePictureEntity{" +
                "phoneNumber = " + MoreStrings.toSafeString(this.phoneNumber) +
                ", profileVer = " + this.profileVer +
                ", profilePicture = " + MoreStrings.toSafeString(this.profilePicture) +
                '}';
    }
}
