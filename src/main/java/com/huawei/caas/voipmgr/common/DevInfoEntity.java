/*
 * Holds device information for an account: contact numbers, the device list, device notes,
 * versions, profile picture data, a restriction status and number verification times. Most fields
 * are stored as given. Contact numbers are reformatted into a new list as they are set, so readers
 * of getContactNumberList see the formatted form and not the caller's strings. toString masks the
 * contact and device lists and prints the remaining fields directly.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DevInfoEntity
 */
public class DevInfoEntity {
    // No restrictions
    public static final int ACCOUNT_REGISTER_COUNTRY_AUTH_NORMAL = 0;

    // Can not be registered under this account because of country/region
    public static final int ACCOUNT_REGISTER_COUNTRY_RESTRICTED = 1;

    // Number site authentication not allowed
    public static final int ACCOUNT_REGISTER_COUNTRY_ISO_NO_AUTH = 2;

    private List<String> contactNumberList;

    private List<DeviceEntity> deviceList;

    private String profilePicturePrivacy;

    private Integer profilePictureVer;

    private Integer accountVer;

    private Integer deviceNotesVer;

    /**
     * Nullable Integer, stored as given; the setter does no range check against the three
     * constants above.
     */
    private Integer accountRestrictedStatus;

    private List<DeviceNotesEntity> deviceNotesList;

    /**
     * Stored and returned by the same list reference, with no copy or sorting here.
     */
    private List<Long> numberVerifyTime;

    public Integer getAccountRestrictedStatus() {
        return accountRestrictedStatus;
    }

    public Integer getAccountVer() {
        return accountVer;
    }

    public List<String> getContactNumberList() {
        return contactNumberList;
    }

    public List<DeviceEntity> getDeviceList() {
        return deviceList;
    }

    public List<DeviceNotesEntity> getDeviceNotesList() {
        return deviceNotesList;
    }

    public Integer getDeviceNotesVer() {
        return deviceNotesVer;
    }

    public List<Long> getNumberVerifyTime() {
        return numberVerifyTime;
    }

    public String getProfilePicturePrivacy() {
        return profilePicturePrivacy;
    }

    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    public void setAccountRestrictedStatus(Integer accountRestrictedStatus) {
        this.accountRestrictedStatus = accountRestrictedStatus;
    }

    public void setAccountVer(Integer accountVer) {
        this.accountVer = accountVer;
    }

    /**
     * Builds a new list rather than keeping the caller's. Each entry is passed through
     * PhoneNumberUtils.formatPhoneNumberWithCountryCode in the original order, so a two-entry
     * input yields a two-entry list of formatted numbers.
     */
    public void setContactNumberList(List<String> list) {
        // A null argument returns at once, leaving any earlier contact list in place rather than
        // clearing it.
        if (list == null) {
            return;
        }
        // Replaces any earlier list wholesale, so a second call does not add to the first call's
        // numbers.
        this.contactNumberList = new ArrayList<>();
        for (String contact : list) {
            this.contactNumberList.add(
                    PhoneNumberUtils.formatPhoneNumberWithCountryCode(
                            contact));
        }
    }

    public void setDeviceList(List<DeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    public void setDeviceNotesList(List<DeviceNotesEntity> deviceNotesList) {
        this.deviceNotesList = deviceNotesList;
    }

    public void setDeviceNotesVer(Integer deviceNotesVer) {
        this.deviceNotesVer = deviceNotesVer;
    }

    public void setNumberVerifyTime(List<Long> numberVerifyTime) {
        this.numberVerifyTime = numberVerifyTime;
    }

    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicturePrivacy = profilePicturePrivacy;
    }

    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DevInfoEntity{");
        // The null check keeps toString from failing on an unset list; null is passed on to
        // MoreStrings.toSafeString instead of the list's text.
        sb.append("contactNumberList = ").append(MoreStrings.toSafeString(
                contactNumberList == null ? null : contactNumberList.toString()));
        sb.append(", deviceList = ").append(MoreStrings.toSafeString(
                deviceList == null ? null : deviceList.toString()));
        sb.append(", profilePictureVer = ").append(profilePictureVer);
        sb.append(", accountVer = ").append(accountVer);
        sb.append(", deviceNotesVer = ").append(deviceNotesVer);
        sb.append(", accountRestrictedStatus = ").append(accountRestrictedStatus);
        // Device notes are printed raw through their own toString, without the masking used for
        // the contact and device lists.
        sb.append(", deviceNotesList = ").append(deviceNotesList != null ? deviceNotesList
                .toString() : null);
        // Appended directly, so an unset list prints as the text null.
        sb.append(", numberVerifyTime = ").append(numberVerifyTime);
        sb.append('}');
        return sb.toString();
    }
}
