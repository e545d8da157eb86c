/*
 * Declares settings reads through a ContentResolver, along with getters for setting names and one
 * default value. The implementation comes from ApiFactory under the "Vendor" key.
 */
package com.huawei.meetime.vendor.api.provider;

import android.content.ContentResolver;
import android.net.Uri;

import com.huawei.meetime.vendor.ApiFactory;

public interface SettingsApi {
    static SettingsApi create(){
        return ApiFactory.create("Vendor", SettingsApi.class);
    }
    String getTag();
    String getNavigationBarIsMin();
    int getNavigationBarIsMinDefault();
    String getUserSetupComplete();
    String getString(ContentResolver resolver, String name);
    /**
     * Both per-user reads take a fallback value in def and a userHandle naming whose setting to
     * read.
     */
    int getIntForUser(
            ContentResolver cr, String name, int def, int userHandle);
    int getSecureIntForUser(
            ContentResolver cr, String name, int def, int userHandle);
    Uri getContentUri();
}
