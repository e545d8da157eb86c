/*
 * Shows the developer settings options screen. It inflates the layout, routes window insets to the
 * content and the toolbar, and makes the custom toolbar's inner Toolbar the action bar with an up
 * button. Last, it makes the status and navigation bars immersive. Configuration changes refresh
 * language resources before the framework handles them.
 */
package com.huawei.meetime.developer;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toolbar;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.InsetsListener;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 开发者工具选项化面
 *
 */
public class DeveloperSettingOptionActivity extends BaseActivity {
    private static final String TAG = DeveloperSettingOptionActivity.class.getSimpleName();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs before super, so the refreshed resources are already in place when the base class
        // handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_meetime_developer_setting_option_activity);
        UiUtils.setActivityUseNotchScreen(this, true);
        new InsetsListener(R.id.hi_meetime_developer_setting_option_fragment, this,
                R.id.hw_toolbar_developer_setting_option);
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.hw_toolbar_developer_setting_option);
        // If the toolbar view or its inner Toolbar is missing, the method returns early, and the
        // action bar, up button and immersive setup are skipped as well.
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }
        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "Can not get toolbar.");
            return;
        }
        int initPaddingTop = toolbar.getPaddingTop();
        // In multi-window mode the top padding becomes 0; otherwise the current top padding is
        // reapplied, and left, right and bottom padding always stay as they were.
        if (isInMultiWindowMode()) {
            initPaddingTop = 0;
        }
        toolbar.setPadding(toolbar.getPaddingLeft(),
                initPaddingTop,
                toolbar.getPaddingRight(),
                toolbar.getPaddingBottom());
        toolbar.invalidate();
        UiUtils.initActionBar(getResources().getString(R.string.developer_setting_option_title),
                toolbar,
                this, true, true);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this, true);
    }
}
