/*
 * Reads and writes system properties through the vendor SystemPropertiesEx, and each accessor
 * forwards its key and default unchanged; the getString overloads repeat the two get overloads.
 * ifSplitSettingOpen is the one method with logic of its own: it reads a per-package integer from
 * Settings.Global instead of a system property.
 */
package com.huawei.meetime.vendor.hihonor.os;

import android.content.Context;
import android.provider.Settings;

import com.hihonor.android.os.SystemPropertiesEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

@ApiDefine(uri = SystemPropertiesApi.class)
@Singleton
public class SystemPropertiesHonor implements SystemPropertiesApi {
    @Override
    public String get(String key) {
        return SystemPropertiesEx.get(key);
    }

    @Override
    public String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        return SystemPropertiesEx.getInt(key, def);
    }

    @Override
    public long getLong(String key, long def) {
        return SystemPropertiesEx.getLong(key, def);
    }

    @Override
    public String getString(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    @Override
    public String getString(String key) {
        return SystemPropertiesEx.get(key);
    }

    @Override
    public void set(String key, String val) {
        SystemPropertiesEx.set(key, val);
    }

    @Override
    public boolean ifSplitSettingOpen(Context context) {
        // A null context yields false instead of reading the setting.
        if (context == null) {
            return false;
        }
        // Split is open unless the per-app setting prefix_split_<package> turns it off.
        int result = Settings.Global.getInt(context.getContentResolver(), "prefix_split_" + context.getPackageName(), 1);
        // Only the exact value 1 counts as open: a stored 0 or 2 returns false, while a missing
        // key falls back to the default 1 and returns true.
        return result == 1;
    }
}
