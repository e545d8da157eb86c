/*
 * Hosts HiCallActivateFailedDialog on a screen with the action bar hidden and no opening
 * animation. After recreation it reuses the dialog fragment found by its tag instead of adding a
 * second one. The is_show_title extra, false by default, is passed to the dialog's show call, and
 * onDestroy dismisses the dialog.
 */
package com.huawei.meetime.login;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.IntentHelper;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.meetime.login.activity.HiCallActivateFailedDialog;
import com.huawei.pluginresources.LanguageInstallHelper;

public class HiCallActivateFailedActivity extends BaseActivity {
    private static final String TAG = "HiCallActivateFailedActivity";
    public static final String EXTRA_IS_SHOW_TITLE = "is_show_title";
    private HiCallActivateFailedDialog mDialogFragment;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Zero for both transition resources turns off the open animation.
        overridePendingTransition(0, 0);
        this.requestWindowFeature(1);
        Fragment activateFailedFragment = getSupportFragmentManager()
                .findFragmentByTag(HiCallActivateFailedDialog.TAG);
        if (activateFailedFragment instanceof HiCallActivateFailedDialog) {
            mDialogFragment = (HiCallActivateFailedDialog) activateFailedFragment;
        } else {
            mDialogFragment = new HiCallActivateFailedDialog();
        }
        boolean showTitle = IntentHelper.getBooleanExtra(getIntent(), EXTRA_IS_SHOW_TITLE, false);
        mDialogFragment.show(getSupportFragmentManager(), showTitle);
    }

    @Override
    public void onDestroy() {
        // dismissAllowingStateLoss avoids an exception when the state has already been saved, and
        // the reference is then cleared.
        if (mDialogFragment != null && mDialogFragment.isAdded()) {
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
        super.onDestroy();
    }
}
