/*
 * Hosts the number-management fragment declared in the layout, under a titled toolbar with
 * safe-area padding and notch support. Both Back and the toolbar's Up item call the fragment's
 * change check. Back then continues with the default handling, while Up consumes the event and
 * leaves closing to the check.
 */
package com.huawei.meetime.login;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

public class HiCallPhoneNumberManageActivity extends BaseActivity {

    private static final String TAG = "HiCallPhoneNumberManageActivity";

    /**
     * Set in onCreate only when the layout's fragment has the expected type; the back and Up
     * handlers use it without a null check.
     */
    private HiCallPhoneNumberManageFragment mHiCallPhoneNumberManageFragment;

    /**
     * Sets the title and Up arrow on the delegate toolbar and adjusts its margin; a missing
     * toolbar is logged and skipped.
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
        Resources resources = getResources();
        String titleString = resources.getString(R.string.manage_hicall_phone_title);
        UiUtils.initActionBar(titleString, toolbar, this, true);
        BaseWindow.Companion.updateAppBarMargin(toolbar);
    }

    /**
     * The change check runs before the default back handling, so its result is set before the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        mHiCallPhoneNumberManageFragment.checkHiCallNumberChange();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hicall_phone_number_manage_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        LinearLayout linearLayout = findViewById(R.id.hicall_phone_number_manage_activity);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), linearLayout);
        initToolBar();
        // If the layout fragment is not the management fragment, onCreate returns early, which
        // also skips immersive mode.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.hicall_phone_number_manage_fragment);
        if (!(fragment instanceof HiCallPhoneNumberManageFragment)) {
            return;
        }
        mHiCallPhoneNumberManageFragment = (HiCallPhoneNumberManageFragment) fragment;
        LoginUtils.setImmersive(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up runs only the change check and returns true; unlike Back, it does not call the
        // default handling, so any closing happens inside the fragment's check.
        if (item.getItemId() == android.R.id.home) {
            mHiCallPhoneNumberManageFragment.checkHiCallNumberChange();
            return true;
        }
        // Other menu items are reported as not handled.
        return false;
    }
}
