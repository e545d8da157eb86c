/*
 * Column names, invalid-value markers and the content URI for speed-dial data, kept as shared
 * constants so every reader and writer uses identical keys.
 */
package com.huawei.hicontacts.speeddial;

import android.net.Uri;

public class SpeedDialConstants {
    public interface SpeedDialColumns {
        String PHONE_DATA_ID = "phone_data_id";

        String KEY_NUMBER = "key_number";

        String NUMBER = "number";

        String PRE_SET = "pre_set";

        interface Values {
            /**
             * Both markers are -1; DialPadState uses them as its field defaults.
             */
            int PHONE_DATA_ID_INVALID_ID = -1;

            int KEY_NUMBER_INVALID_KEY = -1;
        }
    }

    public interface SpeedDialContract {
        Uri CONTENT_URI = Uri.parse("content://com.huawei.contacts.app/speed_dial");
    }
}
