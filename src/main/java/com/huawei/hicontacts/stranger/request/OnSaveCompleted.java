package com.huawei.hicontacts.stranger.request;

import android.net.Uri;

/**
 * callback interface
 *
 */
public interface OnSaveCompleted {
    /**
     * Bundle extra key under which the contact data is passed to the save service.
     */
    String CONTACT_DATA = "contact_data";

    String SAVE_APPROVED_CONTACT = "save_approved_contact";

    /**
     * callback when request contact save finished
     *
     * @param success is success or not
     * @param result result data
     */
    void onSaveFinished(boolean success, Uri result);
}
