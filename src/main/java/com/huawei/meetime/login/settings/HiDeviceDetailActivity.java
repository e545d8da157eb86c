package com.huawei.meetime.login.settings;

import android.content.res.Configuration;
import android.os.Bundle;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.meetime.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * Detail screen of one device signed in with the account, which the device manager opens by this
 * class name; hosts HiDeviceDetailFragment, which reads the device from this activity's intent.
 */
public class HiDeviceDetailActivity extends BaseActivity {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_fragment_host_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.shell_fragment_container, new HiDeviceDetailFragment())
                    .commit();
        }
    }
}
