/*
 * Registered as the singleton ConfigurationApi implementation, it reads vendor fields through
 * ConfigurationEx: the theme id of a given Configuration, and whether simple UI mode is active in
 * the system configuration fetched from ActivityManagerEx.
 */
package com.huawei.meetime.vendor.emui.content.res;

import android.content.res.Configuration;
import android.os.RemoteException;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.content.res.ConfigurationEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.res.ConfigurationApi;

/**
 * Configuration EMUI
 *
 */
@ApiDefine(uri = ConfigurationApi.class)
@Singleton
public class ConfigurationEmui implements ConfigurationApi {
    private static final String TAG = "Configuration";

    @Override
    public int getCurrentThemeId(Configuration cf) {
        // A null configuration reports theme id 0 instead of throwing.
        if (cf == null) {
            return 0;
        }
        ConfigurationEx cfEx = new ConfigurationEx(cf);
        return cfEx.getExtraConfigTheme();
    }

    @Override
    public boolean isSimpleModeOn() {
        try {
            Configuration config = ActivityManagerEx.getConfiguration();
            ConfigurationEx c = new ConfigurationEx(config);
            // Only the value 2 counts as on; any other simple-UI mode value returns false.
            return (c.getSimpleuiMode() == 2);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "isSimpleModeOn when getConfiguration");
            return false;
        }
    }
}
