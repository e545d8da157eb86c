package com.huawei.meetime.login.settings;

import android.os.Bundle;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.meetime.R;

/**
 * Settings screen of the incoming call notification; hosts IncomingCallNotificationSettingFragment.
 */
public class IncomingCallNotificationSettingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_fragment_host_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.shell_fragment_container, new IncomingCallNotificationSettingFragment())
                    .commit();
        }
    }
}
