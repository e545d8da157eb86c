package com.huawei.hicontacts.contacts;

import android.net.Uri;

/**
 * Told what the user does in the contacts list, in place of the list's own handling.
 */
public interface OnContactBrowserActionListener {
    /**
     * A contact of the list was picked.
     *
     * @param contactLookupUri the contact's lookup uri
     */
    void onViewContactAction(Uri contactLookupUri);
}
