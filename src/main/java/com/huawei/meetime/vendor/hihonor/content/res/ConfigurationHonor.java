/*
 * Reads display-mode and theme values through ConfigurationEx. isSimpleModeOn fetches the global
 * configuration via ActivityManagerEx, while getCurrentThemeId works on a configuration the caller
 * passes in.
 */
package com.huawei.meetime.vendor.hihonor.content.res;

import android.content.res.Configuration;
import android.os.RemoteException;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.res.ConfigurationEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.res.ConfigurationApi;

/**
 * 适用于华荣平台实现 ConfigurationApi 接口
 *
 */
@Singleton
@ApiDefine(uri = ConfigurationApi.class)
public class ConfigurationHonor implements ConfigurationApi {
    private static final String TAG = "ConfigurationHonor";

    @Override
    public boolean isSimpleModeOn() {
        try {
            Configuration configuration = ActivityManagerEx.getConfiguration();
            ConfigurationEx conEx = new ConfigurationEx(configuration);
            // Simple mode counts as on only when the mode value is exactly 2; a RemoteException
            // while fetching the configuration is logged and treated as off.
            return (conEx.getSimpleuiMode() == 2);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "isSimpleModeOn when getConfiguration");
            return false;
        }
    }

    @Override
    public int getCurrentThemeId(Configuration configuration) {
        if (configuration == null) {
            // A null configuration yields theme id 0 instead of an exception.
            return 0;
        }
        ConfigurationEx configurationEx = new ConfigurationEx(configuration);
        return configurationEx.getExtraConfigTheme();
    }
}
