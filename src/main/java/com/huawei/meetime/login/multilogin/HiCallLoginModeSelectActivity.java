/*
 * Hosts the login-mode selection screen. onCreate sets the layout, enables drawing into the notch,
 * pads the root view for cutouts and gesture navigation, and then installs the toolbar taken from
 * a MeeTimeToolBar as the action bar. That toolbar, the status bar and the navigation bar all get
 * the same sub-background color. The up arrow is enabled and immersive mode is applied last.
 * onConfigurationChanged refreshes resources through LanguageInstallHelper before the base class
 * handles the new configuration.
 */
package com.huawei.meetime.login.multilogin;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toolbar;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * account manager screen
 *
 */
public class HiCallLoginModeSelectActivity extends BaseActivity {
    private static final String TAG = "HiCallLoginModeSelectActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs before super, so the base class handles the change with the refreshed resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_hicall_select_login_mode_activity);
        // 适配刘海屏
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);
        View rootView = findViewById(R.id.select_login_mode_activity);
        // 适配沉浸式CUTOUT和手势导航
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), rootView);

        MeeTimeToolBar meeTimeToolBar =
            (MeeTimeToolBar) findViewById(R.id.hwtoolbar);
        // Without the toolbar view, setup stops here: bar colors, the up arrow and immersive mode
        // are not applied.
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }

        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        setActionBar(toolbar);
        // Returning here also skips the bar colors, the up arrow and immersive mode.
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        toolbar.setBackgroundColor(getColor(R.color.emui_color_subbg));
        // 此处设置状态栏和导航栏底色
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getColor(R.color.emui_color_subbg));
            window.setNavigationBarColor(getColor(R.color.emui_color_subbg));
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The mask limits the change to DISPLAY_HOME_AS_UP, so it turns on the up arrow and
            // leaves the other display options as they were.
            actionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_HOME_AS_UP);
        }
        // Called after the bar colors and action bar are set, as the last setup step.
        LoginUtils.setImmersive(this);
    }
}
