/*
 * Hosts one MediaDisplayFragment full screen. onCreate colors both system bars, enables drawing
 * into the notch and inflates the layout. It then commits the fragment into its container and
 * applies safe-area padding to the root layout. The fragment reference kept here is used only on
 * back press, where the fragment sets its delete result before the default back handling runs.
 */
package com.huawei.himsg.media.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 媒体列表界面
 *
 */
public class MediaDisplayActivity extends BaseActivity {
    private MediaDisplayFragment mFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.msg_media_display_activity);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment = new MediaDisplayFragment();
        transaction.replace(R.id.media_fragment_container, mFragment);
        // commitNow runs the replace at once instead of posting it, so mFragment is attached
        // before onCreate goes on. The state-loss variant does not throw if state was already
        // saved.
        transaction.commitNowAllowingStateLoss();
        LinearLayout viewGroup = findViewById(R.id.msg_media_display_activity);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), viewGroup);
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null) {
            mFragment.setDeleteResult();
        }
        super.onBackPressed();
    }
}
