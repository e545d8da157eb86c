/*
 * Hosts StoryVisibilityFragment in a full-screen activity. onCreate finishes at once when the
 * launching intent has no extras. Otherwise the whole extras bundle is handed to the fragment,
 * which is placed only on a fresh start, and the status bar icon style is matched to night mode.
 * Back presses unwind the fragment back stack before leaving the activity.
 */
package com.huawei.story.view.visibilityrange.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.story.R;
import com.huawei.utils.CommonUtils;

import java.util.Optional;

public class StoryVisibilityActivity extends BaseAppCompatActivity {
    private static final String TAG = "StoryVisibilityActivity";

    public static final String TOPIC_ID = "topic_id";

    public static final String ACCOUNT_ID_LIST = "account_id_list";

    public static final String PRIVACY_POLICY = "privacy_policy";

    public static final String DEVICE_SPECIFIC_NAME = "DEVICE_SPECIFIC_NAME";

    public static final String IS_SAME_DEVICE_ID = "IS_SAME_DEVICE_ID";

    /**
     * Uses light status bar icons in day mode and dark ones in night mode
     */
    private void setSystemUiColor() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // The flag is toggled on the current visibility bits, so the other system UI flags stay as
        // they are.
        int option = decorView.getSystemUiVisibility();
        if (!CommonUtils.isNightMode(this)) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            option &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        decorView.setSystemUiVisibility(option);
    }

    @Override
    public void onBackPressed() {
        // A fragment pushed on the back stack is popped first, so back leaves the activity only
        // when no entry remains.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.st_visibility_activity);
        LogUtils.info(TAG, "onCreate");
        UiUtils.configFullScreen(this, false);
        Intent intent = getIntent();
        Optional<Bundle> extras = IntentHelper.getExtras(intent);
        // Without extras there is nothing to show, so the activity finishes and skips the rest of
        // setup, including the status bar styling.
        if (intent == null || !extras.isPresent()) {
            ActivityHelper.finishActivity(this);
            return;
        }
        StoryVisibilityFragment fragment = StoryVisibilityFragment.newInstance(extras.get());
        // On recreation the fragment manager restores the earlier fragment, so the new instance is
        // placed only when bundle is null; otherwise it goes unused.
        if (bundle == null) {
            UiUtils.replaceFragment(fragment, getSupportFragmentManager(),
                    R.id.st_visibility_fragment_container, "");
        }
        setSystemUiColor();
    }
}
