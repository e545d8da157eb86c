/*
 * Request to modify one contact, adding a ContactInfoEntity to the fields inherited from
 * BaseRequestEntity.
 */
package com.huawei.caas.contacts.common;

import android.util.Log;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Modify the contact request.
 *
 */
public class ModContactEntity extends BaseRequestEntity {
    /**
     * Contact info.
     */
    private ContactInfoEntity contactInfo;

    public ContactInfoEntity getContactInfo() {
        return contactInfo;
    }

    @Override
    public boolean isValid() {
        // deviceType is checked before the base checks run, so a null deviceType fails with a
        // warning log even when the inherited rules would pass; otherwise the result is whatever
        // super.isValid returns.
        if (deviceType == null) {
            Log.w("ModContactEntity", "Param (deviceType) validate fail null.");
            return false;
        }
        return super.isValid();
    }

    public void setContactInfo(ContactInfoEntity contactInfoEntity) {
        this.contactInfo = contactInfoEntity;
    }

    @Override
    public String toString() {
        // contactInfo may not be set yet; it is then logged as "null".
        return "ModContactEntity{" +
                super.toString() +
                ", contactInfo = " + MoreStrings.toSafeString(String.valueOf(contactInfo)) +
                "}";
    }
}
