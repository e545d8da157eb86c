/*
 * Describes a remote party as a response model: phone number, account id, its devices, profile
 * picture version and privacy, a home device shield flag and an assigned room type. The phone
 * number is normalised to country-code form when set, so every getter sees the formatted value.
 * Fields are protected so that RemoteDevInfoEntityV3 can read them directly in its own toString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.RoomTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;

import java.util.List;

/**
 * the entity of the remote device information response
 *
 */
public class RemoteDevInfoEntity {
    protected String phoneNumber;
    protected String accountId;
    protected List<RemoteDeviceEntity> deviceList;
    /**
     * Boxed, so null means the value was absent, which is distinct from 0.
     */
    protected Integer profilePictureVer;
    protected String profilePicturePrivacy;
    /**
     * Boxed Boolean: null stands for "not provided", separate from false.
     */
    protected Boolean homeDeviceShield;
    /**
     * Starts as the ROOM_BOTHSIDE value from RoomTypeEnum, so an unset room type still reads as
     * that value rather than 0.
     */
    protected int assignRoomType = RoomTypeEnum.ROOM_BOTHSIDE.value();

    /**
     * get account ID
     *
     * @return account ID
     */
    public String getAccountId() {
        return accountId;
    }

    public int getAssignRoomType() {
        return assignRoomType;
    }

    /**
     * get device info list
     *
     * @return device info list
     */
    public List<RemoteDeviceEntity> getDeviceList() {
        return deviceList;
    }

    public Boolean getHomeDeviceShield() {
        return homeDeviceShield;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfilePicturePrivacy() {
        return this.profilePicturePrivacy;
    }

    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAssignRoomType(int assignRoomType) {
        this.assignRoomType = assignRoomType;
    }

    public void setDeviceList(List<RemoteDeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    public void setHomeDeviceShield(Boolean homeDeviceShield) {
        this.homeDeviceShield = homeDeviceShield;
    }

    /**
     * set phone number, formatted with its country code
     *
     * @param phoneNumber phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        // Stores only the formatted number, so getPhoneNumber can return a string that differs
        // from the argument.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicturePrivacy = profilePicturePrivacy;
    }

    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }

    @Override
    public String toString() {
        // The device list is rendered through List.toString, which calls each
        // RemoteDeviceEntity.toString. The null check keeps a missing list from throwing.
        return "RemoteDeviceEntity{" +
                "phoneNumber = " + MoreStrings.toSafeString(phoneNumber) +
                "accountId = " + MoreStrings.toSafeString(accountId) +
                ", deviceList = " + MoreStrings.toSafeString(deviceList == null ? null : deviceList.toString()) +
                ", profilePictureVer = " + profilePictureVer +
                ", profilePicturePrivacy = " + profilePicturePrivacy +
                ", homeDeviceShield = " + homeDeviceShield +
                ", assignRoomType = " + assignRoomType +
                '}';
    }
}
