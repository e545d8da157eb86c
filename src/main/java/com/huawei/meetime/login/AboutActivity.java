/*
 * Shows the About screen. It applies safe-area padding and immersive styling, then installs the
 * custom toolbar as the action bar with an up arrow. In a magic window it also pushes the toolbar
 * down by the status-bar height and closes the screen when the required permissions are missing.
 * Resources are reloaded for the current language on configuration changes.
 */
package com.huawei.meetime.login;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.R;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.utils.Utils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hicall_about_activity);
        LinearLayout hicallAboutActivity = findViewById(R.id.hicall_about_activity);
        // Pads the root layout so its content stays clear of cutouts and system bars.
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), hicallAboutActivity);

        LoginUtils.setImmersive(this);
        MeeTimeToolBar meetimeToolbar = findViewById(R.id.hwtoolbar);
        // Without the toolbar the rest of setup is skipped, including the magic-window permission
        // check.
        if (meetimeToolbar == null) {
            LogUtils.error(TAG, "AboutActivity can not find meetimeToolbar.");
            return;
        }
        Toolbar toolbar = meetimeToolbar.getDelegateToolBar();
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // 显示返回按钮
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
        // 适配仿真窗口,修改toolbar上边距
        if (Utils.isInMagicWindow(this)) {
            // A null toolbar here also ends onCreate before the permission check below.
            if (toolbar == null) {
                LogUtils.error(TAG, "can not get toolbar.");
                return;
            } else {
                if (toolbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params =
                                (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                    // Only the top margin is set, to the status-bar height. The other margins are
                    // reset to 0.
                    params.setMargins(0, AppUtils.getStatusBarHeight(this), 0, 0);
                    toolbar.setLayoutParams(params);
                }
            }
            // 没权限直接结束
            if (!MeetimePermissionManager.checkSelfPermission(
                    this, PermissionContactsUtil.ALL_REQUEST_PERMISSIONS)) {
                // The permission check runs only in a magic window. Outside one the screen stays
                // open without it.
                ActivityHelper.finishActivityWithoutAnim(this);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before super runs, so the configuration change is handled with
        // the updated language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
