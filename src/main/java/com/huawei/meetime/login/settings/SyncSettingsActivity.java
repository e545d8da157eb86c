/*
 * Hosts the sync settings screen. onCreate inflates the layout, lets it draw into the notch area
 * with safe-area padding, and installs the toolbar as the action bar with an up arrow. It then
 * looks up the embedded SyncSettingsFragment, and only if one is found it stores the fragment and
 * makes the navigation bar immersive. Both the back key and the toolbar's home item call the
 * fragment's checkHiCallNumberChange when a fragment was stored. Configuration changes refresh
 * resources through LanguageInstallHelper before the base class handles them.
 */
package com.huawei.meetime.login.settings;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

public class SyncSettingsActivity extends BaseActivity {
    private static final String TAG = "SyncSettingsActivity";

    /**
     * Set in onCreate only when the fragment container holds a SyncSettingsFragment; it stays null
     * otherwise, so every use checks it first.
     */
    private SyncSettingsFragment mSyncSettingsFragment;

    /**
     * Resolves the platform Toolbar wrapped by the custom toolbar view and hands it to
     * UiUtils.initActionBar with the localized title. Each null case logs and returns before any
     * styling, so later steps never get a null toolbar and the screen is left without a configured
     * action bar.
     */
    private void initToolBar() {
        MeeTimeToolBar meetimeToolbar = findViewById(R.id.hwtoolbar);
        if (meetimeToolbar == null) {
            LogUtils.error(TAG, "onCreate, meetimeToolbar is null");
            return;
        }
        Toolbar toolbar = meetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "onCreate, toolbar is null");
            return;
        }
        // 初始化标题栏
        UiUtils.initActionBar(getResources().getString(R.string.meetime_multi_device_sync_settings),
                toolbar, this, true);
        // 更新标题栏边距
        BaseWindow.Companion.updateAppBarMargin(toolbar);
        // 设置分割栏背景
        ActionBarApi
                .create()
                .setSplitBackgroundDrawable(
                        toolbar,
                        new ColorDrawable(getColor(R.color.emui_color_subbg)));
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the stored fragment, if any, gets
        // checkHiCallNumberChange.
        super.onBackPressed();
        if (mSyncSettingsFragment != null) {
            mSyncSettingsFragment.checkHiCallNumberChange();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated before super.onConfigurationChanged runs, so the base handling
        // sees the refreshed resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_setting_activity);
        // Enables drawing into the notch area, then pads the root layout to the safe area so
        // content stays out of the cut-out.
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        LinearLayout sync_setting_view = findViewById(R.id.hicall_sync_setting_actvity);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), sync_setting_view);
        initToolBar();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Passing the same flag as value and mask turns on only the up arrow and leaves the
            // other display options unchanged.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
        // If the container holds another fragment or none, onCreate stops here: the field stays
        // null and the navigation bar is not made immersive.
        if (!(getSupportFragmentManager().findFragmentById(R.id.sync_setting_fragment)
                instanceof SyncSettingsFragment)) {
            return;
        }
        mSyncSettingsFragment = (SyncSettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.sync_setting_fragment);
        UiUtils.makeNavBarImmersive(this, true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int actionId = item.getItemId();
        // The home/up item is consumed by returning true after the fragment check; any other item
        // returns false and is not handled here.
        if (actionId == android.R.id.home) {
            if (mSyncSettingsFragment != null) {
                mSyncSettingsFragment.checkHiCallNumberChange();
            }
            return true;
        }
        return false;
    }
}
