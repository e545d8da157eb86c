/*
 * Hosts the contact-number selection dialog in a title-less window and leaves the rest of the flow
 * to that dialog, which sets this activity's result and finishes it. On tablets a switch to
 * portrait orientation closes the activity. On destruction any dialog still attached through the
 * held reference is dismissed.
 */
package com.huawei.himsg.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * ContactNumberSelectActivity
 *
 */
public class ContactNumberSelectActivity extends BaseActivity {
    private static final String TAG = "ContactNumberSelectActivity";

    /**
     * account id
     */
    public static final String EXTRA_ACCOUNT_ID = "extra_account_id";

    /**
     * current number
     */
    public static final String EXTRA_CURRENT_NUMBER = "extra_current_number";

    /**
     * thread id
     */
    public static final String EXTRA_THREAD_ID = "extra_thread_id";

    /**
     * contact id
     */
    public static final String EXTRA_CONTACT_ID = "extra_contact_id";

    /**
     * contact selected number
     */
    public static final String EXTRA_CONTACT_SELECTED_NUMBER = "extra_contact_selected_number";


    private ContactNumberSelectDialog mDialogFragment;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        // Resources are refreshed for the current language before the null check, so they update
        // even when no configuration is passed.
        LanguageInstallHelper.updateResources(this);
        if (configuration == null) {
            return;
        }
        super.onConfigurationChanged(configuration);
        // On tablets the dialog is only kept in non-portrait orientation; rotating to portrait
        // ends the activity instead of re-laying out the dialog.
        if (Constants.IS_TABLET && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ActivityHelper.finishActivity(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Window features must be requested before any content is set, so this comes before the
        // dialog is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // showDialog reuses a fragment already registered under the dialog tag, so a recreated
        // activity re-shows the restored dialog rather than stacking a second one.
        ContactNumberSelectDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onDestroy() {
        if (mDialogFragment != null && mDialogFragment.isAdded()) {
            // State-loss dismissal avoids the exception a normal dismiss throws once instance
            // state has already been saved during teardown.
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
        super.onDestroy();
    }
}
