/*
 * Hosts LowWalletDialog in a translucent, title-less activity that lives only as long as the
 * dialog. On a fresh start it shows the update prompt when the wallet is already installed and the
 * download prompt otherwise. The dialog gets a callback that finishes this activity whenever it
 * closes. When a dialog fragment with the dialog's tag is already attached, as after recreation,
 * the activity finishes instead of showing a second dialog.
 */
package com.huawei.redpacket.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.redpacket.R;
import com.huawei.redpacket.hwwallet.HwWallet;
import com.huawei.redpacket.utils.CornerDialog;

/**
 * for low wallet's update
 */
public class LowWalletActivity extends FragmentActivity {
    private static final String TAG = "LowWalletActivity";
    /**
     * Set only when onCreate finds an attached dialog under the LowWalletDialog tag; non-null
     * means a restored instance, which makes onCreate finish the activity.
     */
    private DialogFragment mDialogFragment;

    /**
     * LowWalletActivity onConfigurationChanged Function.
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshes resources before passing the change on to the framework.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(Resource.Style.THEME_EMUI_TRANSLUCENT);
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate only for update or download Wallet");

        ActionBar actionBar = getActionBar();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (actionBar != null) {
            actionBar.hide();
        }

        // The lookup tag is the dialog's simple class name, which matches the "LowWalletDialog"
        // tag that LowWalletDialog.show adds it under.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
            LowWalletDialog.class.getSimpleName());
        if (fragment instanceof DialogFragment) {
            mDialogFragment = (DialogFragment) fragment;
        }
        if (mDialogFragment == null) {
            // Installed wallet gets the update prompt, otherwise the download prompt; both name
            // the same package.
            if (HwWallet.getInstance().isWalletExist(this)) {
                showAppDownloadOrUpdateHint(this, getString(
                    R.string.uni_code_local_notify_wallet_version_is_low), getString(
                    R.string.go_to_update), "com.huawei.wallet");
            } else {
                showAppDownloadOrUpdateHint(this, getString(
                    R.string.go_to_download_hw_pay), getString(R.string.go_to_download),
                    "com.huawei.wallet");
            }
        } else {
            ActivityHelper.finishActivity(this);
        }
    }

    /**
     * The dialog's positive button opens the market itself, so the dismiss callback only finishes
     * this activity; closing the dialog by any path also closes its host.
     */
    private void showAppDownloadOrUpdateHint(Activity activity,
        String content, String positiveBtnText, String packageName) {
        if (activity == null) {
            return;
        }
        // Runs however the dialog closes, whichever button was pressed; the value passed in is
        // only logged.
        CornerDialog.DialogDismissCallback dismissCallback = which -> {
            LogUtils.info(TAG, "DismissCallback. onDismiss. " + which);
            ActivityHelper.finishActivityWithoutAnim(LowWalletActivity.this);
        };
        LowWalletDialog.show(getSupportFragmentManager(), content, positiveBtnText, dismissCallback);
    }
}
