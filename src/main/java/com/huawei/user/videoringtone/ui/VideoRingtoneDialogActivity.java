/*
 * Hosts a CheckVideoRingtoneDialog with no title, action bar or transition animation. When the
 * activity is recreated, it reuses the dialog fragment already registered under that dialog's tag,
 * and it dismisses the dialog when the activity is destroyed.
 */
package com.huawei.user.videoringtone.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * ringtone set dialog
 */
public class VideoRingtoneDialogActivity extends BaseActivity {
    private CheckVideoRingtoneDialog mDialogFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        overridePendingTransition(0, 0); // anim disable
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reusing the existing instance avoids adding a second copy when the fragment manager
        // restores the previous one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CheckVideoRingtoneDialog.TAG);
        if (fragment instanceof CheckVideoRingtoneDialog) {
            mDialogFragment = (CheckVideoRingtoneDialog) fragment;
        } else {
            mDialogFragment = new CheckVideoRingtoneDialog();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onDestroy() {
        if (mDialogFragment != null && mDialogFragment.isAdded()) {
            // The state-loss variant avoids an exception when onDestroy runs after state has been
            // saved.
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
        super.onDestroy();
    }
}
