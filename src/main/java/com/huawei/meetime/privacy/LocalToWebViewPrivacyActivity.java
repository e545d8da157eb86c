/*
 * Privacy page that refreshes plugin language resources before the inherited screen handles each
 * configuration change.
 */
package com.huawei.meetime.privacy;

import android.content.res.Configuration;

import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * LocalToWebViewPrivacyActivity
 */
public class LocalToWebViewPrivacyActivity extends PrivacyAboutActivity {
    @Override
    public void onConfigurationChanged(Configuration config) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(config);
    }
}
