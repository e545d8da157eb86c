/*
 * Adds a contact level, ACCOUNT_CONTACT by default, to the selected adapter parameters. The
 * context, config, listener and style flag come from BaseSelectedAdapterParam.
 */
package com.huawei.himsg.selector.bean;

import androidx.annotation.NonNull;

import com.huawei.himsg.selector.contact.ContactSelector;

public class ContactSelectedAdapterParam extends BaseSelectedAdapterParam {

    @NonNull
    private ContactSelector.ContactLevel mContactLevel = ContactSelector.ContactLevel.ACCOUNT_CONTACT;

    @NonNull
    public ContactSelector.ContactLevel getContactLevel() {
        return mContactLevel;
    }

    public void setContactLevel(@NonNull ContactSelector.ContactLevel contactLevel) {
        mContactLevel = contactLevel;
    }
}
