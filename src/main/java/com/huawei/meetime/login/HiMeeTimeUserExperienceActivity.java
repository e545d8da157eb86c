/*
 * Shows the user experience programme settings by placing HiMeeTimeUserExperienceFragment into the
 * container of a shared host layout.
 */
package com.huawei.meetime.login;

import android.os.Bundle;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.meetime.R;

/**
 * Settings screen of the user experience programme; hosts HiMeeTimeUserExperienceFragment.
 */
public class HiMeeTimeUserExperienceActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_fragment_host_activity);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.shell_fragment_container, new HiMeeTimeUserExperienceFragment())
                    .commit();
        }
    }
}
