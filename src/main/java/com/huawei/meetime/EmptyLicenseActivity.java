/*
 * Activity whose only addition is a language refresh: on a configuration change it updates
 * resources through LanguageInstallHelper before BaseActivity handles the change.
 */
package com.huawei.meetime;

import android.content.res.Configuration;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

public class EmptyLicenseActivity extends BaseActivity {
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // 系统语言配置变化时，更新语言
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }
}
