/*
 * Shows the settings screen for new-message notifications inside a chat. onCreate sets the layout,
 * lets the content use the notch area, builds the toolbar through the MeeTimeToolBar delegate,
 * shows the up arrow and makes the system bars immersive. A configuration change refreshes
 * resources through LanguageInstallHelper before the base class handles it.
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

/**
 * Settings screen for new message notifications inside a chat.
 */
public class NotificationInChatSettingActivity extends BaseActivity {
    private static final String TAG = "NotificationInChatSettingActivity";

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Resources are refreshed before super runs, so the base class handles the change with the
        // updated resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_menu_notification_in_chat_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);

        // The toolbar is set up before getActionBar is read; a null action bar only skips the up
        // arrow.
        initToolBar();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this, true);
    }

    private void initToolBar() {
        MeeTimeToolBar meetimeToolbar = findViewById(R.id.hwtoolbar);
        // A missing toolbar or delegate only skips the title and app-bar margin; the rest of
        // onCreate still runs.
        if (meetimeToolbar == null) {
            LogUtils.error(TAG, "onCreate, meetimeToolbar is null");
            return;
        }

        Toolbar toolbar = meetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "onCreate, toolbar is null");
            return;
        }
        // Sets the screen title on the delegate toolbar, then adjusts its margin through
        // BaseWindow.
        UiUtils.initActionBar(getResources().getString(R.string.new_msg_notification_in_chat),
                toolbar, this, true, true);
        BaseWindow.Companion.updateAppBarMargin(toolbar);
    }
}
