/*
 * Shows the screen for binding a new number: the layout carries the bind fragment, and this
 * activity styles the window and toolbar and forwards state restoration to that fragment.
 */
package com.huawei.meetime.login;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Optional;

/**
 * 绑定新号码的Activity，设置标题栏并持有绑定号码的fragment
 */

public class HiCallBindPhoneNumberActivity extends BaseActivity {
    private static final String TAG = "HiCallBindPhoneNumberActivity";
    private HiCallBindPhoneNumberFragment bindPhoneNumberFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hicall_bind_phone_number_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        // The fragment is declared in the layout, so after setContentView it can be fetched by id
        // both on first creation and after recreation; the field is set here, before
        // onRestoreInstanceState runs.
        Fragment retrieveFragment = getSupportFragmentManager()
            .findFragmentById(R.id.hicall_bind_phone_fragment);
        if (retrieveFragment instanceof HiCallBindPhoneNumberFragment) {
            bindPhoneNumberFragment = (HiCallBindPhoneNumberFragment) retrieveFragment;
        }
        LinearLayout bindNumLayout = findViewById(R.id.bind_phone_number_activity);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), bindNumLayout);
        MeeTimeToolBar toolBar = findViewById(R.id.hwtoolbar);
        // When the toolbar or its delegate is missing, the rest of setup, including immersive
        // mode, is skipped.
        if (toolBar == null) {
            LogUtils.error(TAG, "onCreate, hiCallBindPhoneNumberMeeTimeToolbar is null");
            return;
        }
        Toolbar hiCallBindPhoneNumberToolbar = toolBar.getDelegateToolBar();
        if (hiCallBindPhoneNumberToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiCallBindPhoneNumberToolbar is null");
            return;
        }
        hiCallBindPhoneNumberToolbar.setNavigationIcon(R.drawable.ic_public_back);
        setActionBar(hiCallBindPhoneNumberToolbar);
        // The toolbar, status bar and navigation bar are given the same color.
        hiCallBindPhoneNumberToolbar.setBackgroundColor(getColor(R.color.emui_color_subbg));
        getWindow().setStatusBarColor(getColor(R.color.emui_color_subbg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_subbg));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The mask limits the change to the home-as-up flag, enabling the up affordance
            // without altering other display options.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
        LoginUtils.setImmersive(this);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // If no fragment was found in onCreate, this step is skipped.
            Optional.ofNullable(bindPhoneNumberFragment)
                .ifPresent(HiCallBindPhoneNumberFragment::restoreInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the base class handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
