/*
 * Reads and writes system properties through the vendor SystemPropertiesEx class, exposed as
 * SystemPropertiesApi. Several getters are aliases: getString and get with the same arguments make
 * the same call. ifSplitSettingOpen alone reads a per-package global setting instead of a
 * property.
 */
package com.huawei.meetime.vendor.emui.os;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

@ApiDefine(uri = SystemPropertiesApi.class)
@Singleton
public class SystemPropertiesEmui implements SystemPropertiesApi {

    private static final String TAG = "SystemProperties";
    /**
     * This prefix is joined with the calling app's package name to build the global-settings key
     * that ifSplitSettingOpen reads.
     */
    public static final String PREFIX_SPLIT = "prefix_split_";
    /**
     * This value means "open". It is also the default when the setting has never been written, so
     * a missing setting counts as open.
     */
    public static final int SPLIT_STATE_OPENED = 1;

    @Override
    public String getString(String key, String def) {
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
    public String getString(String key) {
        return SystemPropertiesEx.get(key);
    }

    /**
     * This behaves the same as getString(key, def); both forward to the same extension call.
     */
    @Override
    public String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    @Override
    public String get(String key) {
        return SystemPropertiesEx.get(key);
    }

    @Override
    public void set(String key, String val) {
        SystemPropertiesEx.set(key, val);
    }

    @Override
    public boolean ifSplitSettingOpen(Context context) {
        // Without a context there is no resolver or package name, so the split setting is reported
        // as closed.
        if (context == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        // For a package named a.b the key is "prefix_split_a.b". If it is absent, 1 comes back and
        // the method returns true; a stored 0 returns false.
        int result = Settings.Global.getInt(resolver, PREFIX_SPLIT + context.getPackageName(), SPLIT_STATE_OPENED);
        return result == SPLIT_STATE_OPENED;
    }
}
