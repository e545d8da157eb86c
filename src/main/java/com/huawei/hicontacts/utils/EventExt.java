/*
 * Maps a contact event type to its label string resource. It uses the app's own strings for type 4
 * (TYPE_LUNARBIRTHDAY) and for the platform's other type, and defers to the platform mapping for
 * every remaining type.
 */
package com.huawei.hicontacts.utils;

import android.provider.ContactsContract;

import com.huawei.hicontacts.R;

public class EventExt {

    /**
     * Show 农历生日 when TYPE_LUNARBIRTHDAY
     */
    public static final int TYPE_LUNARBIRTHDAY = 4;

    public static int getTypeResource(int type) {
        if (type == TYPE_LUNARBIRTHDAY) {
            return R.string.event_lunar_birthday;
        }
        if (type == ContactsContract.CommonDataKinds.Event.TYPE_OTHER) {
            return R.string.event_important_date;
        }
        return ContactsContract.CommonDataKinds.Event.getTypeResource(type);
    }
}
