/*
 * Hosts the device-manager screen. On creation it shows the layout, lets content draw into the
 * notch area, and then sets up the action bar title on the toolbar. After that it adjusts the app
 * bar margin and applies immersive styling. Configuration changes refresh the plugin language
 * resources before the base class handles them.
 */
package com.huawei.meetime.login.multilogin;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toolbar;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import org.jetbrains.annotations.Nullable;

public class MultiLoginDeviceManagerActivity extends BaseActivity {
    private static final String TAG = "MultiLoginDeviceManagerActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs before super, so the resource refresh happens ahead of the base class's handling of
        // the change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_hicall_login_device_manager_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        MeeTimeToolBar multiLoginDeviceManagerMeeTimeToolbar =
            (MeeTimeToolBar) findViewById(R.id.hwtoolbar);
        // A missing toolbar view stops setup early. The layout stays shown, but the title, the app
        // bar margin and immersive mode are all skipped.
        if (multiLoginDeviceManagerMeeTimeToolbar == null) {
            LogUtils.error(TAG, "onCreate, multiLoginDeviceManagerMeeTimeToolbar is null");
            return;
        }
        Toolbar multiLoginDeviceManagerToolbar = multiLoginDeviceManagerMeeTimeToolbar.getDelegateToolBar();
        if (multiLoginDeviceManagerToolbar == null) {
            LogUtils.error(TAG, "onCreate, multiLoginDeviceManagerToolbar is null");
            return;
        }
        // The plain Toolbar delegate, not the MeeTimeToolBar wrapper, receives the title and
        // action bar setup.
        UiUtils.initActionBar(getResources().getString(
            R.string.hi_hicall_device_manager_title), multiLoginDeviceManagerToolbar, this, true);
        BaseWindow.Companion.updateAppBarMargin(multiLoginDeviceManagerToolbar);
        LoginUtils.setImmersive(this);
    }
}
