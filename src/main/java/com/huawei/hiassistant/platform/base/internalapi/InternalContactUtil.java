package com.huawei.hiassistant.platform.base.internalapi;

import android.content.Context;

import com.huawei.hiassistant.platform.base.bean.VoiceContact;
import com.huawei.hiassistant.platform.base.util.ContactUtils;

import java.util.Optional;

/**
 * Contact Utils
 */
public class InternalContactUtil {
    private InternalContactUtil() {
    }

    /**
     * Get the contacts info with limit.
     *
     * @param ctx context
     * @return contacts info string
     */
    public static String getContactsInfoWithLimit(Context ctx) {
        // Reads every contact map first and then applies the limit with the flag set to false; the
        // result is returned in its string form.
        return ContactUtils.getContactsInfoWithLimit(false, ContactUtils.getAllContactsMapInfo(ctx)).toString();
    }

    /**
     * Get the phone numbers of the contact with the passed id.
     *
     * @param applicationContext context
     * @param contactId contact id
     * @return matched voice contact
     */
    public static Optional<VoiceContact> getPhoneNumberListById(Context applicationContext, String contactId) {
        // Delegates directly; an empty Optional means no contact matched the id.
        return ContactUtils.getPhoneNumberListById(applicationContext, contactId);
    }
}
