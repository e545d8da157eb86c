/*
 * Hosts the account-and-number settings screen. onCreate inflates the layout, lets the window draw
 * into the notch, sets up the custom toolbar with the screen title, shows an up arrow on the
 * action bar, and makes the status and navigation bars immersive. Configuration changes reload the
 * plugin language resources before the base class handles them.
 */
package com.huawei.meetime.login.settings;

import android.app.ActionBar;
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

public class AccountAndNumberSettingsActivity extends BaseActivity {
    private static final String TAG = "AccountAndNumberSettingsActivity";

    /**
     * Takes the platform Toolbar wrapped by the custom toolbar and passes it to
     * UiUtils.initActionBar with the screen title, then adjusts its app bar margin. If the layout
     * has no toolbar or no delegate, it only logs an error and title setup is skipped.
     */
    private void initToolBar() {
        MeeTimeToolBar meetimeToolBar = findViewById(R.id.hwtoolbar);
        if (meetimeToolBar == null) {
            LogUtils.error(TAG, "onCreate, meetimeToolbar is null");
            return;
        }
        Toolbar toolbar = meetimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "onCreate, toolbar is null");
            return;
        }
        UiUtils.initActionBar(getResources().getString(R.string.meetime_account_and_number), toolbar, this, true);
        BaseWindow.Companion.updateAppBarMargin(toolbar);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloads language resources before calling super, so the base class handles the new
        // configuration with the updated resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_and_number_setting_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        initToolBar();
        // Read after initToolBar so the up arrow applies to whatever action bar that call set up;
        // a null action bar is skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this, true);
    }
}
