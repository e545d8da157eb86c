/*
 * Holds the WFC_IMS_ENABLED key name used for a global setting.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

public class SettingsF{
    public static final class Global{
        public static final String WFC_IMS_ENABLED = "wfc_ims_enabled";
    }
}
