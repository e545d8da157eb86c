package com.huawei.meetime.login.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * Settings screen that hosts HiDeviceManagerSettingFragment: the devices signed in with the
 * account. The fragment reads this activity's intent (from_limit_activity_key).
 */
public class HiDeviceManagerSettingActivity extends BaseActivity {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_device_manager_setting_activity);
        MeeTimeToolBar toolBar = findViewById(R.id.hwtoolbar);
        // The device list's title and up arrow, and the action bar that holds its sync settings item.
        UiUtils.initActionBar(getString(R.string.hi_hicall_device_manager_title), toolBar.getDelegateToolBar(), this,
                true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.device_manager_setting_container, new HiDeviceManagerSettingFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
