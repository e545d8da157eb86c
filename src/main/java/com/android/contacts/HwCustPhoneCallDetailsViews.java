/*
 * A view holder that keeps no state: isAttCallProtect reports false and the setters and init do
 * nothing.
 */
package com.android.contacts;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HwCustPhoneCallDetailsViews {

    public boolean isAttCallProtect() {
        return false;
    }

    public void setIsATTCallProtect(boolean isAttProtect) {
    }

    public void setATTCallProtectionFlagView(HwCustPhoneCallDetailsViews views,
            TextView viewShow, Uri voicemailUri) {
    }

    public void initEncryptCallView(View convertView) {
    }

    /**
     * Returns null on every call because initEncryptCallView never creates a view, so callers must
     * check for null before using it.
     */
    public ImageView getEncryptCallView() {
        return null;
    }
}
