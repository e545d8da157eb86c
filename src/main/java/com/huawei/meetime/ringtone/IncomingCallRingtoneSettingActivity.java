/*
 * Shows the incoming-call ringtone setting screen. It finds the fragment that holds the setting in
 * the layout and keeps a reference to it. When the user presses back, that fragment supplies the
 * result. If the fragment is not available, the activity returns RESULT_OK and closes.
 */
package com.huawei.meetime.ringtone;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * IncomingCallRingtoneSettingActivity
 */
public class IncomingCallRingtoneSettingActivity extends BaseRingtoneSettingActivity {
    private static final String TAG = IncomingCallRingtoneSettingActivity.class.getSimpleName();
    private IncomingCallRingtoneSettingFragment mFragment;

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed through LanguageInstallHelper before the framework handles the
        // new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_meetime_incoming_call_ringtone_activity);
        // support notch screen
        UiUtils.setActivityUseNotchScreen(this, true);
        // If the toolbar cannot be set up, onCreate returns before the immersive setup and the
        // fragment lookup, so mFragment stays null.
        if (!RingtoneHelper.initRingtoneToolBar(this, R.id.hwtoolbar, R.string.phone_ringtone)) {
            return;
        }
        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this, true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is declared in the layout. A missing fragment, or one of another type,
        // leaves mFragment null.
        Fragment fragment = fragmentManager.findFragmentById(R.id.hi_meetime_incoming_call_ringtone_fragment);
        if (fragment instanceof  IncomingCallRingtoneSettingFragment) {
            mFragment = (IncomingCallRingtoneSettingFragment) fragment;
        }
    }

    @Override
    public void setResult() {
        // With the fragment present, it builds the returned result. Otherwise the activity sets
        // RESULT_OK without data and then finishes.
        if (mFragment != null) {
            mFragment.returnBackIntentUri(this);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
