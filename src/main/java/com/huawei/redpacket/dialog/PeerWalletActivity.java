/*
 * Hosts PeerWalletDialog in a translucent, title-less activity and turns the dialog's outcome into
 * this activity's result. It sets RESULT_OK for the OK button and RESULT_CANCELED otherwise, then
 * finishes without animation. On recreation it removes any restored dialog fragments before
 * showing a fresh dialog that carries the callback.
 */
package com.huawei.redpacket.dialog;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.redpacket.R;
import com.huawei.redpacket.utils.CornerDialog;

/**
 * host activity for PeerWalletDialog
 */
public class PeerWalletActivity extends FragmentActivity {
    private static final String TAG = "PeerWalletActivity";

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
        LogUtils.info(TAG, "onCreate only for PeerWalletDialog");

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_for_dialog);
        CornerDialog.DialogDismissCallback callback = which -> {
            LogUtils.info(TAG, "DismissCallback. onDismiss. " + which);
            // Only WHICH_OK maps to RESULT_OK; WHICH_CANCEL or any other value gives
            // RESULT_CANCELED.
            setResult(which == PeerWalletDialog.WHICH_OK ? RESULT_OK : RESULT_CANCELED);
            ActivityHelper.finishActivityWithoutAnim(PeerWalletActivity.this);
        };
        // Runs again on every recreation; a restored dialog has no callback, so it is removed first.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Every DialogFragment held by the manager is removed, not only PeerWalletDialog
            // instances.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof DialogFragment) {
                    transaction.remove(fragment);
                }
            }
            // commitNow applies the removal synchronously, so the old dialog is gone before show
            // adds the new one and only one remains.
            transaction.commitNow();
        }
        PeerWalletDialog.show(getSupportFragmentManager(), callback);
    }
}
