package com.huawei.hicontacts.exported;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.base.BaseActivity;
import com.huawei.hicontacts.utils.PrivacyUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * Trampoline that gates entry on the privacy agreement and always finishes itself, passing its own
 * intent back to the caller with the outcome.
 */
public class PrivacyEntryActivity extends BaseActivity {
    private static final int CHILD_REQUEST_CODE = 1;
    private static final int PIPL_REQUEST_CODE = 2;
    private static final String TAG = "PrivacyEntryActivity";

    /**
     * onActivityResult
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     *
     * @see #setResult(int)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHILD_REQUEST_CODE:
                // A child account never gets an OK result here, whatever the child flow returned.
                resultCode = RESULT_CANCELED;
                break;
            case PIPL_REQUEST_CODE:
                break;
            // Unknown request codes are reported as cancelled so the caller never sees an
            // unverified OK.
            default:
                Log.info(TAG, "unknown request code");
                resultCode = RESULT_CANCELED;
                break;
        }
        // The original intent is returned so the caller gets back the extras it sent.
        setResult(resultCode, getIntent());
        ActivityHelper.finishActivityNotAnimate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the change so it sees the updated
        // language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Called after super.onCreate, where window features may already be fixed; the action bar
        // is hidden directly above as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // region 1 is china
        if (!SharedPreferencesUtils.getPiplStatus(this) && LoginUtils.getRegion() == 1) {
            LogUtils.info(TAG, "pipl not agree and in china");
            // Child accounts go to the child flow with an empty intent instead of the PIPL
            // agreement screen.
            if (SharedPreferencesUtils.isChildAccount(this)) {
                LogUtils.info(TAG, "is child account");
                PrivacyUtils.startChildActivity(this, new Intent(), CHILD_REQUEST_CODE);
                // Returning keeps the PIPL screen from also being started.
                return;
            }
            // The caller's intent is forwarded so the agreement screen gets the same extras.
            PrivacyUtils.startPiplActivity(this, getIntent(), PIPL_REQUEST_CODE);
        } else {
            LogUtils.info(TAG, "pipl agree or is not in china");
            // Outside region 1, or once agreed, the caller is answered OK at once with no UI
            // shown.
            setResult(RESULT_OK, getIntent());
            ActivityHelper.finishActivityNotAnimate(this);
        }
    }
}
