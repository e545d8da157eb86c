/*
 * Hosts the stranger recommendation settings screen and sets up its toolbar. onCreate inflates the
 * layout, which holds the settings fragment, and attaches an insets listener to the fragment
 * container and toolbar. It then turns the toolbar's delegate into the action bar with the
 * recommendation title and makes the window and navigation bar immersive. On a configuration
 * change it reloads resources and resets the toolbar's top padding to match the status bar.
 */
package com.huawei.himsg.strangers.settings.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.InsetsListener;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * IM 陌生人推荐设置界面
 */
public class StrangersSwitchActivity extends BaseActivity {
    private static final String TAG = "StrangersSwitchActivity";
    private MeeTimeToolBar mHwToolbar;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resources are refreshed before the superclass handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        // In multi-window mode the top padding is 0; otherwise it is the status bar height, so the
        // toolbar content sits below the status bar.
        int statusBarH = isInMultiWindowMode() ? 0 : AppUtils.getStatusBarHeight(this);
        mHwToolbar.setPadding(mHwToolbar.getPaddingLeft(), statusBarH, mHwToolbar.getPaddingRight(),
                mHwToolbar.getPaddingBottom());
        mHwToolbar.invalidate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strangers_switch_settings_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        new InsetsListener(R.id.stanger_switch_fragment, this, R.id.hwtoolbar);
        mHwToolbar = findViewById(R.id.hwtoolbar);
        if (mHwToolbar == null) {
            LogUtils.error(TAG, "can not find mHwToolbar.");
            return;
        }
        Toolbar toolbar = mHwToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        // In multi-window mode the delegate toolbar's top padding is cleared to 0; otherwise its
        // current top padding is kept.
        int statusBarH = isInMultiWindowMode() ? 0 : toolbar.getPaddingTop();
        toolbar.setPadding(toolbar.getPaddingLeft(), statusBarH, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        toolbar.invalidate();
        UiUtils.initActionBar(getResources().getString(R.string.im_stranger_recommend_title), toolbar, this, true);
        // The title and navigation are set up on the toolbar before it becomes the activity's
        // action bar.
        setActionBar(toolbar);
        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this,true);
    }
}
