package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Modified private contact Entity.
 *
 */
public class PrivateContactModifiedEntity {
    /**
     * Contact ID of the private contact.
     */
    private Long contactId;

    /**
     * Nickname of the private contact to be modified.
     */
    private String oldNickName;

    /**
     * Phone Number of the private contact to be modified.
     */
    private String oldPhoneNumber;

    /**
     * New nickname of the private contact.
     */
    private String newNickName;

    /**
     * New phone Number of the private contact.
     */
    private String newPhoneNumber;

    public Long getContactId() {
        return contactId;
    }

    public String getNewNickName() {
        return newNickName;
    }

    public String getNewPhoneNumber() {
        return newPhoneNumber;
    }

    public String getOldNickName() {
        return oldNickName;
    }

    public String getOldPhoneNumber() {
        return oldPhoneNumber;
    }

    /**
     * Check if the private contact to be modified is valid.
     *
     * @return true/false.
     */
    public boolean isValid() {
        // Both the old and new numbers must be valid phone numbers and contactId valid; neither
        // nickname is checked, and old and new may be equal.
        return RegexUtils.isContactIdValid(contactId) &&
                RegexUtils.isPhoneNumberValid(newPhoneNumber, true) &&
                RegexUtils.isPhoneNumberValid(oldPhoneNumber, true);
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setNewNickName(String newNickName) {
        this.newNickName = newNickName;
    }

    public void setNewPhoneNumber(String newPhoneNumber) {
        // The new number is formatted with a country code on set, so it is compared and sent in
        // that form.
        this.newPhoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(newPhoneNumber);
    }

    public void setOldNickName(String oldNickName) {
        this.oldNickName = oldNickName;
    }

    public void setOldPhoneNumber(String oldPhoneNumber) {
        // The old number is formatted the same way, so both sides of the change use one format.
        this.oldPhoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(oldPhoneNumber);
    }

    @Override
    public String toString() {
        // contactId is logged as is; both nicknames and both numbers are masked.
        return "PrivateContactModifiedEntity{" +
                "contactId = " + contactId +
                ", oldNickName = " + MoreStrings.toSafeString(oldNickName) +
                ", oldPhoneNumber = " + MoreStrings.toSafeString(oldPhoneNumber) +
                ", newNickName = " + MoreStrings.toSafeString(newNickName) +
                ", newPhoneNumber = " + MoreStrings.toSafeString(newPhoneNumber) +
                "}";
    }
}
