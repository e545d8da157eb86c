package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 获取外发形象照片参数。
 *
 */

public class ProfilePictureQueryEntity {
    private String phoneNumber;
    private Integer profilePictureVer;

    /**
     * 获取手机号。Get phone number.
     *
     * @return 手机号。Phone number.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 获取照片版本。Get profile picture version.
     *
     * @return 照片版本。Profile picture version.
     */
    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    /**
     * 判断手机号和照片的版本是否合法。
     * Judge whether the phone number and the version of the photo are valid.
     *
     * @return boolean
     */
    public boolean isVaild() {
        // Both parts must pass. The phone number being checked is the formatted one that
        // setPhoneNumber stored, not the raw input.
        return RegexUtils.isPhoneNumberValid(phoneNumber, true)
                && RegexUtils.isProfilePictureVerValid(profilePictureVer);
    }

    /**
     * 设置手机号码。Set phone number.
     *
     * @param phoneNumber 手机号码。Phone number.
     */
    public void setPhoneNumber(String phoneNumber) {
        // The number is formatted with its country code before it is stored, so the getter never
        // returns the raw input.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    /**
     * 设置照片版本。Set profile picture version.
     *
     * @param profilePictureVer 照片版本。Profile picture version.
     */
    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }

    /**
     * The phone number is masked with toSafeString; the version is printed as is.
     */
    @Override
    public String toString() {
        return "ProfilePictureQueryEntity{" +
                "phoneNumber = " + MoreStrings.toSafeString(this.phoneNumber) +
                ", profilePictureVer = " + this.profilePictureVer +
                '}';
    }
}
