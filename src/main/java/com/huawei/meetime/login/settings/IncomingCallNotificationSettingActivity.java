/*
 * Sets the layout, gives the toolbar's action bar the notification setting title, and adds the
 * settings fragment only on first creation.
 */
package com.huawei.meetime.login.settings;

import android.os.Bundle;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

/**
 * Settings screen of the incoming call notification; hosts IncomingCallNotificationSettingFragment.
 */
public class IncomingCallNotificationSettingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_incoming_call_notification_setting_activity);
        MeeTimeToolBar toolBar = findViewById(R.id.hwtoolbar);
        UiUtils.initActionBar(getString(R.string.hi_setting_incoming_call_notification_title),
                toolBar.getDelegateToolBar(), this, true);
        // After recreation the fragment manager restores the fragment itself, and replacing it
        // again would throw away its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.shell_fragment_container, new IncomingCallNotificationSettingFragment())
                    .commit();
        }
    }
}
