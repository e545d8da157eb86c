/*
 * Carries an invited contact's phone number together with the local device communication id, on
 * top of BaseEntity. The number is normalized with its country code when set. isValid needs the
 * parent's check, a valid communication id and a valid phone number, in that order.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Number of an invited contact.
 */
public class InvitedContactNumberEntity extends BaseEntity {
    /**
     * Communication ID of the device.
     */
    private String deviceComId;

    /**
     * Phone number of the invited contact,
     * formatted with the country code.
     */
    private String phoneNumber;

    public String getDeviceComId() {
        return this.deviceComId;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Override
    public boolean isValid() {
        return super.isValid()
                && RegexUtils.isDeviceComId(this.deviceComId)
                && RegexUtils.isPhoneNumberValid(this.phoneNumber, true);
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Formatting happens here, so the stored number and isValid see only the formatted form.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    @Override
    public String toString() {
        // Both the communication id and the number go through MoreStrings.toSafeString.
        return "InvitedContactNumberEntity{"
                + super.toString()
                + ", deviceComId = "
                + MoreStrings.toSafeString(this.deviceComId)
                + ", phoneNumber = "
                + MoreStrings.toSafeString(this.phoneNumber)
                + "}";
    }
}
