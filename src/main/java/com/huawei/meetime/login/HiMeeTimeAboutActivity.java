/*
 * An about screen that inflates its layout, allows drawing into the notch area, sets up the
 * toolbar with a title, adjusts its margin and applies immersive mode; the home item closes the
 * screen.
 */
package com.huawei.meetime.login;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import org.jetbrains.annotations.Nullable;

/**
 * about activity
 */
public class HiMeeTimeAboutActivity extends BaseActivity {
    private static final String TAG = "HiMeeTimeAboutActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed through the helper before the base class handles the
        // configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_meetime_about_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);

        MeeTimeToolBar hiMeeTimeAboutMeeTimeToolbar = findViewById(R.id.hwtoolbar);

        // If either toolbar view is missing, onCreate returns early, so the title, margin and
        // immersive setup are skipped.
        if (hiMeeTimeAboutMeeTimeToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiMeeTimeAboutMeeTimeToolbar is null");
            return;
        }

        Toolbar hiMeeTimeAboutToolbar = hiMeeTimeAboutMeeTimeToolbar.getDelegateToolBar();
        if (hiMeeTimeAboutToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiMeeTimeAboutToolbar is null");
            return;
        }
        UiUtils.initActionBar(getResources().getString(R.string.himenue_setting_about),
            hiMeeTimeAboutToolbar, this, true);

        // The margin is adjusted after initActionBar, on the same delegate toolbar.
        BaseWindow.Companion.updateAppBarMargin(hiMeeTimeAboutToolbar);
        LoginUtils.setImmersive(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the home item is handled here; returning false leaves every other item unhandled.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        ActivityHelper.finishActivity(this);
        return true;
    }
}
