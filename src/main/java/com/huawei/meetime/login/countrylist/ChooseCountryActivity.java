/*
 * Hosts the country chooser screen. It inflates its layout and lets the content extend into the
 * notch area with safe padding. When the toolbar is found, it installs the toolbar's delegate as
 * the action bar with an up arrow and applies LoginUtils.setImmersive.
 */
package com.huawei.meetime.login.countrylist;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

public class ChooseCountryActivity extends BaseActivity {
    private static final String TAG = "ChooseCountryActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs before super, so the base class handles the new configuration after resources
        // are updated.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hicall_choose_country_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        LinearLayout chooseCountryLayout = findViewById(R.id.choose_country_activity);
        // 刘海屏适配
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), chooseCountryLayout);
        MeeTimeToolBar toolbar = findViewById(R.id.hwtoolbar);
        // Without the toolbar the method returns here, so neither the action bar nor
        // LoginUtils.setImmersive is set up.
        if (toolbar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }
        setActionBar(toolbar.getDelegateToolBar());
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The mask limits the change to the home-as-up flag, which turns it on and leaves the
            // other display options as they are.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
        LoginUtils.setImmersive(this);
    }
}
