package com.huawei.hicontacts.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's contact name preferences: whether names show given name first (1) or family name
 * first (2).
 */
public final class ContactsPreferences {
    /** Given name first. */
    public static final int DISPLAY_ORDER_PRIMARY = 1;

    private static final String PREFERENCES_NAME = "contacts_preferences";
    private static final String KEY_DISPLAY_ORDER = "android.contacts.DISPLAY_ORDER";

    private final SharedPreferences mPreferences;

    public ContactsPreferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getDisplayOrder() {
        return mPreferences.getInt(KEY_DISPLAY_ORDER, DISPLAY_ORDER_PRIMARY);
    }
}
