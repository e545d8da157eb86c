/*
 * Activity that loads a layout, places a new MpcDetailFragment in its participant list container,
 * and sets up notch and status bar display.
 */
package com.huawei.hicontacts.mpc;

import android.content.res.Configuration;
import android.os.Bundle;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseActivity;
import com.huawei.hicontacts.mpc.view.MpcDetailFragment;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.pluginresources.LanguageInstallHelper;

public class MpcDetailActivity extends BaseActivity {
    private MpcDetailFragment mMpcDetailFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloads language resources before the superclass handles the configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpc_detail_activity);
        // The field is null on every new instance, so a fresh fragment replaces whatever the
        // container holds, including a restored one.
        if (mMpcDetailFragment == null) {
            mMpcDetailFragment = new MpcDetailFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.participants_list_container,
                    mMpcDetailFragment).commitAllowingStateLoss();
        }
        // Lets content use the notch area and makes the status bar transparent, with its style
        // taken from the current theme's lightness.
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        CommonNotchMethods.change91Statusbar(this, CommonNotchMethods.isLightTheme(this),
                android.R.color.transparent);
    }
}
