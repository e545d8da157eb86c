/*
 * Hosts the service-notice dialog. onCreate shows HiCallServiceNoticeDialog with the user's
 * region, the hint flag from the intent and the next/ha flags restored from saved state, and
 * registers this activity as the dialog's callback. The dialog reports the user's choice through
 * serviceNoticeCallBack, which either stores it or closes every activity. It then calls
 * serviceNoticeFinished, which turns the choice into the activity result and finishes. An isOta
 * extra of 1 enables an OTA mode in which back presses are ignored and the window's focus and
 * navigation bar are adjusted around showing the dialog.
 */
package com.huawei.meetime.privacy;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.activity.HiCallServiceNoticeDialog;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.PrivacyUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * check privacy agreement
 *
 */
public class VoipCheckPrivacyActivity extends FragmentActivity implements HiCallServiceNoticeDialog.ServiceNoticeCallBack {
    /**
     * Bundle keys for the dialog's next and ha flags, written in onSaveInstanceState and read back
     * in onCreate so they survive recreation.
     */
    private static final String SAVE_NEXT_FLAG = "save_next_flag";
    private static final String SAVE_HA_FLAG = "save_ha_flag";
    /**
     * Boolean extra read in onCreate; it defaults to true when absent and is passed to the dialog
     * through setShowHint.
     */
    public static final String IS_SHOW_PIPL_HINT = "show_pipl_hint";
    private static final String IS_OTA = "isOta";
    private static final int IS_FROM_OTA_VALUE = 1;
    /**
     * Per instance, so each activity keeps the OTA mode read in its own onCreate.
     */
    private int sFromOtaValue = 0;

    private static final String TAG = VoipCheckPrivacyActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        // In OTA mode back presses are swallowed and do not finish the activity; any other value
        // keeps the default handling.
        if (sFromOtaValue != IS_FROM_OTA_VALUE) {
            super.onBackPressed();
        } else {
            LogUtils.info(TAG, "onBackPressed do nothing");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Requested before any content is added, as requestWindowFeature requires; the activity
        // sets no layout of its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // A missing extra gives 0, which counts as non-OTA; only the exact value 1 enables OTA
        // mode.
        sFromOtaValue = IntentHelper.getIntExtra(intent, IS_OTA, 0);
        // focusNotAle is applied before the dialog is shown and cleared right after it, together
        // with hiding the navigation bar.
        if (sFromOtaValue == IS_FROM_OTA_VALUE) {
            UiUtils.focusNotAle(getWindow());
        }
        boolean isShowHiCallHint = IntentHelper.getBooleanExtra(getIntent(), IS_SHOW_PIPL_HINT, true);
        int region = LoginUtils.getRegion();
        // Saved flags are restored only when IS_NEW_HONOR_PRODUCT_SUPPORT is false; otherwise both
        // flags are forced to false.
        boolean nextFlag = !SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT ?
                BundleHelper.getBoolean(savedInstanceState, SAVE_NEXT_FLAG, false) : false;
        boolean haFlag = !SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT ?
                BundleHelper.getBoolean(savedInstanceState, SAVE_HA_FLAG, false) : false;
        HiCallServiceNoticeDialog.show(new HiCallServiceNoticeDialog.NoticeDialogParameters()
                .setFragmentManager(getSupportFragmentManager())
                .setRequestCode(1000)
                .setRegion(region)
                .setServiceNoticeCallBack(this)
                .setNextFlag(nextFlag)
                .setHaFlag(haFlag)
                .setOtaType(sFromOtaValue)
                .setShowHint(isShowHiCallHint));
        if (sFromOtaValue == IS_FROM_OTA_VALUE) {
            UiUtils.hideNavigationBar(getWindow());
            UiUtils.clearFocusNotAle(getWindow());
        }
        // Orientation is set to what AppUtils reports as supported and is rechecked in
        // onConfigurationChanged.
        setRequestedOrientation(AppUtils.getSupportedScreenOrientation(this));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        AppUtils.checkAndUpdateScreenOrientation(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is written to outState in this mode, which matches onCreate ignoring the saved
        // flags.
        if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            return;
        }
        super.onSaveInstanceState(outState);
        // The saved values come from static getters on HiCallServiceNoticeDialog, not from fields
        // of this activity.
        outState.putBoolean(SAVE_NEXT_FLAG, HiCallServiceNoticeDialog.isNextFlag());
        outState.putBoolean(SAVE_HA_FLAG, HiCallServiceNoticeDialog.isHaFlag());
    }

    @Override
    public void serviceNoticeCallBack(boolean result) {
        LogUtils.info(TAG, "serviceNoticeCallBack, result=" + result);
        boolean notFirstTime = SharedPreferencesUtils.getPrivacyStatus();
        boolean isChildAccount = SharedPreferencesUtils.isChildAccount(this);
        if (!result && notFirstTime && !isChildAccount) {
            // a previously agreed, non-child user declined: close all activities
            HiCallApplication.getInstance().cleanAllActivity();
        } else {
            // Every other case stores the result with savePiplStatus and savePrivacyStatus. For
            // example, a first-time decline stores false, and a true result also syncs the privacy
            // version.
            SharedPreferencesUtils.savePiplStatus(this, result);
            SharedPreferencesUtils.savePrivacyStatus(this, result);
            if (result) {
                PrivacyUtils.syncPrivacyVersion();
            }
        }
    }

    @Override
    public void serviceNoticeFinished(boolean result) {
        // The empty Intent carries no data, so callers see only RESULT_OK for true and
        // RESULT_CANCELED for false.
        int resultCode = result ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        setResult(resultCode, new Intent());
        ActivityHelper.finishActivityWithoutAnim(this);
    }
}
