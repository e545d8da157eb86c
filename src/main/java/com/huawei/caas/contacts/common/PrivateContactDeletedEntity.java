/*
 * Identifies a private contact to delete by contact ID, nickname and phone number. setPhoneNumber
 * stores the number only after PhoneNumberUtils.formatPhoneNumberWithCountryCode, so
 * getPhoneNumber, isValid and toString all see the formatted form rather than the caller's input.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Deleted private contact Entity.
 *
 */
public class PrivateContactDeletedEntity {
    /**
     * Contact ID of the private contact.
     */
    private Long contactId;

    /**
     * Private contact's nickname.
     */
    private String nickName;

    /**
     * Private contact's phone Number.
     */
    private String phoneNumber;

    public Long getContactId() {
        return contactId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Check if the private contact to be deleted is valid.
     *
     * @return true/false.
     */
    public boolean isValid() {
        // Valid only when contactId passes RegexUtils.isContactIdValid and the stored, already
        // formatted phoneNumber passes RegexUtils.isPhoneNumberValid with the flag true; nickName
        // plays no part, and evaluation stops at the first false.
        return RegexUtils.isContactIdValid(contactId) &&
                RegexUtils.isPhoneNumberValid(phoneNumber, true) &&
                RegexUtils.isPhoneNumberValid(phoneNumber, true);
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    @Override
    public String toString() {
        // contactId is a Long written as is, so it prints null when never set.
        return "PrivateContactDeletedEntity{" +
                "contactId = " + contactId +
                ", nickName = " + MoreStrings.toSafeString(nickName) +
                ", phoneNumber = " + MoreStrings.toSafeString(phoneNumber) +
                "}";
    }
}
