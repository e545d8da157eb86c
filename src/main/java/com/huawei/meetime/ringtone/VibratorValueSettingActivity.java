/*
 * Activity that hosts VibratorValueSettingFragment within the ringtone settings base activity.
 * onCreate inflates the layout, sets up the toolbar and immersive mode, and finds the fragment.
 * setResult lets the fragment save and return the chosen type; without a fragment it finishes with
 * RESULT_OK and no data.
 */
package com.huawei.meetime.ringtone;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

public class VibratorValueSettingActivity extends BaseRingtoneSettingActivity {
    private static final String TAG = VibratorValueSettingActivity.class.getSimpleName();
    private VibratorValueSettingFragment mFragment;

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Language resources are refreshed before the superclass handles the configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_meetime_vibrator_value_select_activity);
        UiUtils.setActivityUseNotchScreen(this, true);
        // If toolbar setup fails, onCreate stops here, skipping immersive setup and the fragment
        // lookup. mFragment then stays null and setResult takes its fallback path.
        if (!RingtoneHelper.initRingtoneToolBar(this, R.id.hwtoolbar, R.string.phone_vibrator)) {
            return;
        }
        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this, true);
        Fragment fragment = getSupportFragmentManager()
            .findFragmentById(R.id.hi_meetime_vibrator_type_select_fragment);
        // The instanceof test also rejects a null lookup result.
        if (fragment instanceof VibratorValueSettingFragment) {
            mFragment = (VibratorValueSettingFragment)fragment;
        }
    }

    @Override
    public void setResult() {
        // The fragment both persists the choice and finishes this activity.
        if (mFragment != null) {
            mFragment.returnBackIntentUri(this);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
