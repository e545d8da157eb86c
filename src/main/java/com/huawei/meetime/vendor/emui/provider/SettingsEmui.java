/*
 * Implements SettingsApi by forwarding reads to SettingsEx and its Systemex and Secure groups. It
 * also returns fixed values for the navigation-bar key, that key's default of 0 and a log tag.
 * Nothing is stored, so the methods can be called in any order.
 */
package com.huawei.meetime.vendor.emui.provider;

import android.content.ContentResolver;
import android.net.Uri;

import com.huawei.android.provider.SettingsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.provider.SettingsApi;

@ApiDefine(uri = SettingsApi.class)
@Singleton
public class SettingsEmui implements SettingsApi {
    private static final String TAG = "SettingsEx";

    @Override
    public String getString(ContentResolver resolver, String key) {
        return SettingsEx.Systemex.getString(resolver, key);
    }

    /**
     * Goes through SettingsEx.Secure, while getIntForUser below calls SettingsEx itself; the two
     * take the same arguments but reach different entry points.
     */
    @Override
    public int getSecureIntForUser(ContentResolver cr, String name, int def, int userHandle) {
        return SettingsEx.Secure.getIntForUser(cr, name, def, userHandle);
    }

    @Override
    public int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
        return SettingsEx.getIntForUser(cr, name, def, userHandle);
    }

    @Override
    public Uri getContentUri() {
        return SettingsEx.Systemex.CONTENT_URI;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Paired with getNavigationBarIsMinDefault, which returns 0 as the default value to use
     * alongside this key.
     */
    @Override
    public String getNavigationBarIsMin() {
        return "navigationbar_is_min";
    }

    @Override
    public int getNavigationBarIsMinDefault() {
        return 0;
    }

    @Override
    public String getUserSetupComplete() {
        return SettingsEx.Secure.getUserSetupComplete();
    }
}
