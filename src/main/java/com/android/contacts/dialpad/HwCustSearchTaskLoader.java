package com.android.contacts.dialpad;

import android.net.Uri;

/** Customized Class for SearchTaskLoader */
public class HwCustSearchTaskLoader {

    /**
     * Set AT&T Call Protection Query Parameter.
     *
     * @param builder Uri builder.
     */
    public void setATTCallProtectionQueryParameter(Uri.Builder builder) {
        // Not to implement.
    }
}
