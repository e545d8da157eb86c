/*
 * Shows one SmcQuickHelpFragment full screen under transparent status and navigation bars.
 * onCreate sets the layout, applies the window mode, then puts a new fragment into the frame. The
 * fragment is also kept in a static field so that window focus changes can be passed on to it. On
 * a configuration change, plugin language resources are reloaded before the base class handles the
 * change.
 */
package com.huawei.meetime.hismc.message.chat.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import app.smc.send.SmcQuickHelpFragment;

public class SmcQuickHelpActivity extends BaseActivity {
    public static final String TAG = SmcQuickHelpActivity.class.getSimpleName();

    /**
     * Static, and reassigned on every onCreate, so it refers to the fragment of the most recently
     * created instance; onWindowFocusChanged reads it from here.
     */
    public static Fragment quickHelpFragment;

    /**
     * Called from onCreate after the layout is set: makes both system bars transparent, lets
     * content use the notch area and switches to full screen.
     */
    private void setActivityMode() {
        getWindow().setStatusBarColor(getColor(R.color.transparent));
        getWindow().setNavigationBarColor(getColor(R.color.transparent));
        UiUtils.setActivityUseNotchScreen(this, true);
        UiUtils.configFullScreen(this);
        StatusBarUtils.setStatusBarColor(this);
    }

    @Override
    public int getSupportScreenOrientation() {
        // Picks one of two orientation values depending on whether AppUtils reports a pad product.
        return AppUtils.isSmcPadProduct() ? 0 : 1;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Plugin language resources are refreshed first, then the base class handles the new
        // configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(com.huawei.meetime.hismc.message.R.layout.smc_quick_help_activity);
        setActivityMode();
        // Each onCreate builds a new fragment, and replace() swaps out whatever the frame held,
        // including a fragment restored from savedInstanceState.
        quickHelpFragment = new SmcQuickHelpFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(com.huawei.meetime.hismc.message.R.id.smc_quick_help_frame_layout, quickHelpFragment, "quick_help_fragment")
            .commit();
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.info(TAG, "onWindowFocusChanged");
        // The instanceof test also rejects null, so a focus change that comes before onCreate
        // assigns the field is ignored.
        if (quickHelpFragment instanceof SmcQuickHelpFragment) {
            ((SmcQuickHelpFragment) quickHelpFragment).onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
