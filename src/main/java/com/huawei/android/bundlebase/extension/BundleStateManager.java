/*
 * Persists the app's installed module list and its update settings in one private
 * SharedPreferences file, reading it again on each call. Getters fall back to defaults when a key
 * was never written, and each setter applies an edit of its own.
 */
package com.huawei.android.bundlebase.extension;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The kept state of the app's modules: which are installed, and the user's update settings
 * (automatic updates, updates over mobile data, the test environment of the module server).
 */
public final class BundleStateManager {
    /**
     * Every key below lives in this single file; changing the name would lose the values already
     * saved.
     */
    private static final String PREFS_NAME = "bundle_module_state";

    private static final String KEY_INSTALLED_MODULES = "installed_modules";

    private static final String KEY_ALLOW_AUTO_UPDATE = "allow_auto_update_module";

    private static final String KEY_ALLOW_MOBILE_UPDATE = "allow_using_mobile_update_module";

    private static final String KEY_TEST_URL = "test_environment_url";

    private static final String KEY_TEST_ALLOW = "test_environment_allow";

    private static final String KEY_TEST_APP_ID = "test_environment_app_id";

    private final SharedPreferences mPreferences;

    public BundleStateManager(@NonNull Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The modules recorded as installed (a copy).
     */
    public Set<String> getAllInstalledModule() {
        // The set from getStringSet must not be modified, so a copy is returned; an absent key
        // gives an empty set.
        return new HashSet<>(mPreferences.getStringSet(KEY_INSTALLED_MODULES, Collections.emptySet()));
    }

    public boolean isAllowAutoUpdateModule() {
        // Defaults to true, so automatic updates stay on until they are switched off.
        return mPreferences.getBoolean(KEY_ALLOW_AUTO_UPDATE, true);
    }

    public boolean isAllowUsingMobileUpdateModule() {
        // Defaults to false, so updates over mobile data need an explicit opt-in.
        return mPreferences.getBoolean(KEY_ALLOW_MOBILE_UPDATE, false);
    }

    public void setAllowAutoUpdateModule(boolean allow) {
        // apply updates memory at once and writes to disk in the background, so a read right
        // afterwards already sees the new value.
        mPreferences.edit().putBoolean(KEY_ALLOW_AUTO_UPDATE, allow).apply();
    }

    public void setAllowUsingMobileUpdateModule(boolean allow) {
        mPreferences.edit().putBoolean(KEY_ALLOW_MOBILE_UPDATE, allow).apply();
    }

    public void setTestEnvironment(String url, boolean allow, String appId) {
        // All three test values go into one edit, so they are applied together rather than one at
        // a time.
        mPreferences.edit().putString(KEY_TEST_URL, url).putBoolean(KEY_TEST_ALLOW, allow)
                .putString(KEY_TEST_APP_ID, appId).apply();
    }
}
