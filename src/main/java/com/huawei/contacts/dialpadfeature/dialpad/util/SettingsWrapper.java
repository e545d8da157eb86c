/*
 * Null-tolerant wrappers over Settings.System: with a null ContentResolver, reads return the
 * caller's default or an empty string, and writes report false without touching settings.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsWrapper {
    private SettingsWrapper () {

    }

    public static int getInt(ContentResolver contentResolver, String key, int defaultValue) {
        return contentResolver != null ? Settings.System.getInt(contentResolver, key, defaultValue) : defaultValue;
    }

    public static String getString(ContentResolver contentResolver, String key) {
        return contentResolver != null ? Settings.System.getString(contentResolver, key) : "";
    }

    public static boolean putString(ContentResolver contentResolver, String key, String value) {
        return contentResolver != null && Settings.System.putString(contentResolver, key, value);
    }
}
