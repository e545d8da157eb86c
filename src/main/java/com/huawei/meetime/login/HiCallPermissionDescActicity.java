/*
 * Shows a permission-description dialog fragment as the only visible content of an activity that
 * has no title, action bar or transition animation. onCreate reuses a dialog instance already
 * registered under the dialog's tag, or creates a new one, and shows it. onDestroy dismisses that
 * dialog if it is still attached, so it does not outlive the activity.
 */
package com.huawei.meetime.login;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.meetime.login.activity.HiCallPermissionDescDialog;
import com.huawei.pluginresources.LanguageInstallHelper;

public class HiCallPermissionDescActicity extends BaseActivity {
    private static final String TAG = "HiCallPermissionDescActicity";

    private HiCallPermissionDescDialog mDialogFragment;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Passing 0 for both animations turns off the open transition, so only the dialog appears
        // to open.
        overridePendingTransition(0, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // After recreation, the fragment manager may already hold the dialog under its tag, so
        // that instance is reused instead of creating a second one.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(HiCallPermissionDescDialog.TAG);
        if (dialogFragment instanceof HiCallPermissionDescDialog) {
            mDialogFragment = (HiCallPermissionDescDialog) dialogFragment;
        } else {
            mDialogFragment = new HiCallPermissionDescDialog();
        }

        mDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed only if it is still attached; state loss is allowed because the
        // state may already have been saved while the activity is being destroyed.
        if (mDialogFragment != null && mDialogFragment.isAdded()) {
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
        super.onDestroy();
    }
}
