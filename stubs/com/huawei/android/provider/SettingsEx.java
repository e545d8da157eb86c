package com.huawei.android.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

/*
 * Stand-in for the system extension com.huawei.android.provider.SettingsEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class SettingsEx {
    protected SettingsEx() {
    }

    /**
     * A per-user int of the secure table; the app reads its own user's.
     */
    public static int getIntForUser(ContentResolver resolver, String name, int def, int userHandle) {
        return Settings.Secure.getInt(resolver, name, def);
    }

    /**
     * The maker's extra system table; plain Android keeps these keys in the system table.
     */
    public static final class Systemex {
        public static final Uri CONTENT_URI = Settings.System.CONTENT_URI;

        private Systemex() {
        }

        public static String getString(ContentResolver resolver, String name) {
            return Settings.System.getString(resolver, name);
        }
    }

    /**
     * The secure table.
     */
    public static final class Secure {
        private Secure() {
        }

        public static int getIntForUser(ContentResolver resolver, String name, int def, int userHandle) {
            return Settings.Secure.getInt(resolver, name, def);
        }

        public static String getUserSetupComplete() {
            return "user_setup_complete";
        }
    }
}
