/*
 * Hosts the helper-manager screen. onCreate inflates the layout, sets up the toolbar with the
 * helper-manager title and adjusts its margins. It then enables the up arrow and applies immersive
 * navigation-bar, notch and full-screen window settings, and it refreshes language resources on
 * configuration changes.
 */
package com.huawei.meetime.login.settings.helpermanager.view;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toolbar;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * This class is for MeeTime helper manage Activity.
 *
 */
public class HiMeeTimeHelperActivity extends BaseActivity {
    private static final String TAG = HiMeeTimeHelperActivity.class.getSimpleName();

    /**
     * Looks up the custom toolbar and then its delegate Toolbar; if either is null it only logs
     * and returns, so the title and margin setup are skipped.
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
        // Setting title.
        UiUtils.initActionBar(getResources().getString(R.string.im_express_helper_manager), toolbar,
            this, true, true);
        //修改Toolbar的边距
        BaseWindow.Companion.updateAppBarMargin(toolbar);
    }

    private void setActivityMode() {
        //设置navigationbar为沉浸式
        UiUtils.makeNavBarImmersive(this, true);
        //设置activity在刘海屏可以使用
        UiUtils.setActivityUseNotchScreen(this, true);
        UiUtils.configFullScreen(this, false, getColor(R.color.emui_color_subbg),
            getColor(R.color.emui_color_bg));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Resources are refreshed before super handles the change, so super works with the updated
        // resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initToolBar, which finds the toolbar by id in this layout.
        setContentView(R.layout.hi_meetime_helper_activity);
        initToolBar();
        // Null-checked because an action bar may not be available, for instance when initToolBar
        // returned early.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LoginUtils.setImmersive(this);
        setActivityMode();
    }
}
