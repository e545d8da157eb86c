/*
 * Shows a full-screen page from rc_file_disable_activity whose file_disable_home view closes it,
 * and it reloads resources through LanguageInstallHelper on configuration changes before the
 * superclass handles them.
 */
package com.huawei.hiriskcontrollib.report;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.huawei.base.utils.AppUtils;
import com.huawei.hiriskcontrollib.R;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

public class FileDisableActivity extends Activity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_file_disable_activity);
        UiUtils.configFullScreen(this);
        AppUtils.setRequestedOrientationToUser(this);

        // The tap only finishes this activity and does nothing else.
        findViewById(R.id.file_disable_home).setOnClickListener(view -> finish());
    }
}
