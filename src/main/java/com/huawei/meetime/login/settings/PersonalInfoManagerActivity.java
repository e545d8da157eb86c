/*
 * Shows the personal-information management screen. onCreate sets the layout, allows drawing into
 * the notch area and installs the toolbar as the action bar with an up arrow. It then makes the
 * window and navigation bar immersive. Configuration changes refresh language resources before the
 * framework handles them.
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
 * 个人信息管理界面, 包括SDK列表界面, 信息收集清单, 信息共享清单
 */
public class PersonalInfoManagerActivity extends BaseActivity {
    private static final String TAG = "PersonalInfoManagerActivity";

    /**
     * Both the wrapper view and its delegate toolbar are checked. If either is missing, the method
     * logs and returns without setting the title or margin, which is why onCreate null-checks
     * getActionBar afterwards.
     */
    private void initToolBar() {
        MeeTimeToolBar mtToolBar = findViewById(R.id.hwtoolbar);
        if (mtToolBar == null) {
            LogUtils.error(TAG, "onCreate, meetimeToolbar is null");
            return;
        }
        Toolbar toolbar = mtToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "onCreate, toolbar is null");
            return;
        }
        UiUtils.initActionBar(getResources().getString(R.string.hicall_personal_info_management), toolbar, this, true);
        BaseWindow.Companion.updateAppBarMargin(toolbar);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the super call, so the framework's handling of the new
        // configuration works with the updated language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initToolBar runs, because its findViewById lookup
        // would otherwise find nothing.
        setContentView(R.layout.personal_info_manager_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        initToolBar();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this, true);
    }
}
