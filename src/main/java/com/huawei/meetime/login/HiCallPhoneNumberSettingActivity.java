/*
 * Shows the phone-number settings screen from its layout under a titled toolbar with an Up arrow
 * and notch support. onCreate sets up the content, then the toolbar, and then turns on immersive
 * mode for the window and the navigation bar.
 */
package com.huawei.meetime.login;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toolbar;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

public class HiCallPhoneNumberSettingActivity extends BaseActivity {

    private static final String TAG = "HiCallPhoneNumberSettingActivity";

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
        Resources resources = getResources();
        String title = resources.getString(R.string.meetime_phone_number);
        UiUtils.initActionBar(title, toolbar, this, true);
        BaseWindow.Companion.updateAppBarMargin(toolbar);
        // Gives the toolbar's split bar the secondary background color, so it matches the screen
        // background.
        ActionBarApi.create().setSplitBackgroundDrawable(toolbar, new ColorDrawable(getColor(R.color.emui_color_subbg)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hicall_phone_number_setting_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        initToolBar();
        // Both immersive calls come after the toolbar setup; they still run if initToolBar
        // returned early because the toolbar was missing.
        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this, true);
    }
}
