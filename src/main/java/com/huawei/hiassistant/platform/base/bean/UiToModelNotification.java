/*
 * Carries a message from the UI to the model: an int type plus a Bundle of string and boolean
 * values. The int constants give type ids from 0 to 3, and three of them are paired with intent
 * key strings. Values are put in with the two addValue overloads and read back with getStringValue
 * or isGetValue, which fall back to an empty string or false.
 */
package com.huawei.hiassistant.platform.base.bean;

import android.os.Bundle;

public class UiToModelNotification {
    public static final int UI_CALL_BACK_ID = 3;
    public static final int UI_SELECT_CONTACT_ID = 1;
    public static final String UI_SELECT_CONTACT_INTENT_KEY = "SELECT_CONTACT";
    public static final int UI_SELECT_EMERGENCY_CALL_ID = 2;
    public static final String UI_SELECT_EMERGENCY_CALL_INTENT_KEY = "SELECT_EMERGENCY_CALL";
    public static final int UI_UPDATE_CONTENT_ID = 0;
    public static final String UI_UPDATE_CONTENT_INTENT_KEY = "UPDATE_CONTENT";
    /**
     * Created with the object, so addValue can write at once without creating the Bundle first.
     */
    private Bundle notificationData = new Bundle();
    private int notificationType;

    public void addValue(String key, String value) {
        this.notificationData.putString(key, value);
    }

    /**
     * A Bundle holds one value per key, so adding a boolean under a key that held a string
     * replaces the string.
     */
    public void addValue(String key, boolean value) {
        this.notificationData.putBoolean(key, value);
    }

    public int getNotificationType() {
        return this.notificationType;
    }

    public String getStringValue(String key) {
        Bundle bundle = this.notificationData;
        // The default "" is returned when the key is absent or maps to null, so callers get a
        // non-null string here.
        return bundle != null ? bundle.getString(key, "") : "";
    }

    public boolean isGetValue(String key) {
        Bundle bundle = this.notificationData;
        if (bundle != null) {
            // Returns false when the key is absent or holds a value that is not a boolean.
            return bundle.getBoolean(key, false);
        }
        return false;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }
}
