package com.huawei.meetime.login.activity;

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
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.utils.Utils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * Screen that shows the about layout inside the system-safe padding with an immersive style, and
 * uses a custom toolbar as its action bar with an up arrow. In a magic window, the toolbar is
 * pushed below the status bar, and the screen closes without animation when the contacts-related
 * permissions are not all granted. Language resources are refreshed on every configuration change.
 */
public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Updates the resources before super, so the framework handles the change against
        // resources that already reflect the installed language.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hicall_about_activity);
        LinearLayout layout = findViewById(R.id.hicall_about_activity);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), layout);
        LoginUtils.setImmersive(this);
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.hwtoolbar);
        // Without the toolbar, the remaining setup, including the magic-window permission check,
        // is skipped.
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "AboutActivity can not find meetimeToolbar.");
            return;
        }
        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        setActionBar(toolbar);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            // Mask and value 4 are ActionBar.DISPLAY_HOME_AS_UP, which turns on only the up arrow
            // and leaves the other display flags as they are.
            actionbar.setDisplayOptions(4, 4);
        }
        if (Utils.isInMagicWindow(this)) {
            if (toolbar == null) {
                LogUtils.error(TAG, "can not get toolbar.");
                return;
            }
            if (toolbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                // Adds a top margin equal to the status bar height, so the toolbar is not drawn
                // under it in the magic window.
                params.setMargins(0, AppUtils.getStatusBarHeight(this), 0, 0);
                toolbar.setLayoutParams(params);
            }
            // The permission check runs only in magic window mode; in normal mode the screen stays
            // open without it.
            if (!MeetimePermissionManager.checkSelfPermission(this,
                PermissionContactsUtil.ALL_REQUEST_PERMISSIONS)) {
                ActivityHelper.finishActivityWithoutAnim(this);
            }
        }
    }
}
