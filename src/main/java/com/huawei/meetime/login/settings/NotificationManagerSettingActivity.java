/*
 * Shows the notification reminder settings screen. It sets the layout, enables drawing into the
 * notch area, and sets up the toolbar with its title. It then turns on the up arrow when an action
 * bar exists and makes the window and navigation bar immersive.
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

public class NotificationManagerSettingActivity extends BaseActivity {
    private static final String TAG = "NotificationManagerSettingActivity";

    /**
     * Logs an error and returns early if either the wrapper toolbar or its delegate is missing, so
     * no title or margin is applied.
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
        UiUtils.initActionBar(getResources().getString(R.string.notification_reminder_setting),
                toolbar, this, true, true);
        BaseWindow.Companion.updateAppBarMargin(toolbar);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass call, so the superclass handling runs
        // against the updated ones.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because initToolBar looks up the toolbar in it.
        setContentView(R.layout.hi_menu_notification_manager_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);

        initToolBar();
        ActionBar actionBar = getActionBar();
        // Null is checked because there may be no action bar at this point, for example when
        // initToolBar returned early.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this, true);
    }
}
