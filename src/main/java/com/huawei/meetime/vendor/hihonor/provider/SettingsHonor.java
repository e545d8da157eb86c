/*
 * Routes SettingsApi calls to SettingsEx and its nested Systemex and Secure classes, passing
 * arguments through unchanged. The remaining lookups are answered with fixed literals, and
 * instances keep no state.
 */
package com.huawei.meetime.vendor.hihonor.provider;

import android.content.ContentResolver;
import android.net.Uri;

import com.hihonor.android.provider.SettingsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.provider.SettingsApi;

@ApiDefine(uri = SettingsApi.class)
@Singleton
public class SettingsHonor implements SettingsApi {

    @Override
    public String getString(ContentResolver resolver, String name) {
        return SettingsEx.Systemex.getString(resolver, name);
    }

    @Override
    public String getUserSetupComplete() {
        return SettingsEx.Secure.getUserSetupComplete();
    }

    @Override
    public Uri getContentUri() {
        return SettingsEx.Systemex.CONTENT_URI;
    }

    @Override
    public int getIntForUser(ContentResolver contentResolver, String name, int defualt, int userid) {
        // Goes through SettingsEx.getIntForUser itself, whereas getSecureIntForUser below goes
        // through SettingsEx.Secure; the two are not interchangeable.
        return SettingsEx.getIntForUser(contentResolver, name, defualt, userid);
    }

    @Override
    public int getSecureIntForUser(ContentResolver cr, String name, int def, int userHandle) {
        return SettingsEx.Secure.getIntForUser(cr, name, def, userHandle);
    }

    @Override
    public String getNavigationBarIsMin() {
        // This key literal is paired by name with getNavigationBarIsMinDefault, which returns 0.
        return "navigationbar_is_min";
    }

    @Override
    public int getNavigationBarIsMinDefault() {
        return 0;
    }

    @Override
    public String getTag() {
        // Returns a fixed literal rather than a name derived from a class, so renaming classes
        // does not change it.
        return "SettingsEx";
    }

}
