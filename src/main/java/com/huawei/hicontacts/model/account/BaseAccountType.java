package com.huawei.hicontacts.model.account;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * An account type whose contacts are writable, with the standard types of the common kinds.
 */
public class BaseAccountType extends AccountType {
    @Override
    public boolean areContactsWritable() {
        return true;
    }

    /** The phone type "Other". */
    public static AccountType.EditType getOtherEditType() {
        return new AccountType.EditType(Phone.TYPE_OTHER, Phone.getTypeLabelResource(Phone.TYPE_OTHER));
    }

    /** The e-mail type "Other". */
    public static AccountType.EditType getEmailOtherEditType() {
        return new AccountType.EditType(Email.TYPE_OTHER, Email.getTypeLabelResource(Email.TYPE_OTHER));
    }

    /** The IM type offered first: "Other". */
    public static AccountType.EditType getImDefaultEditType() {
        return new AccountType.EditType(Im.TYPE_OTHER, Im.getTypeLabelResource(Im.TYPE_OTHER));
    }

    /** The postal address type "Other". */
    public static AccountType.EditType getStructuredPostalOtherEditType() {
        return new AccountType.EditType(StructuredPostal.TYPE_OTHER,
                StructuredPostal.getTypeLabelResource(StructuredPostal.TYPE_OTHER));
    }
}
