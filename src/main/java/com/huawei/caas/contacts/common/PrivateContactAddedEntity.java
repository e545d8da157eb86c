package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Added a private contact Entity.
 *
 */
public class PrivateContactAddedEntity {
    /**
     * Nickname of the private contact.
     */
    private String nickName;

    /**
     * Private contact's phone Number.
     */
    private String phoneNumber;

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Check if the private contact added is valid.
     *
     * @return true/false
     */
    public boolean isValid() {
        // Only the phone number is checked; nickName may be null or empty.
        return RegexUtils.isPhoneNumberValid(phoneNumber, true);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        // The number is stored already formatted with a country code, so isValid and the getter
        // see the formatted form, not the raw input.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    @Override
    public String toString() {
        return "PrivateContactAddedEntity{" +
                "nickName = " + MoreStrings.toSafeString(nickName) +
                ", phoneNumber = " + MoreStrings.toSafeString(phoneNumber) +
                "}";
    }
}
