/*
 * Shows the account settings screen or, when the message feature is supported, forwards to the HMS
 * account detail page and closes itself. On the local path it sets up the notch mode, window
 * background, insets, toolbar and settings fragment. For one region value it also initializes the
 * feedback SDK with this activity as its SdkListener. The listener callbacks supply a fresh access
 * token when the SDK reports a problem under the accessToken key.
 */
package com.huawei.meetime.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.InsetsListener;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.hms.HmsConstants;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.moments.feedback.HwFeedbackApi;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;
import com.huawei.pluginresources.LanguageInstallHelper;

public class HiCallAccountSettingsActivity extends BaseActivity implements SdkListener {
    private static final String TAG = HiCallAccountSettingsActivity.class.getSimpleName();
    private MeeTimeToolBar mMeetimeToolbar;

    @Override
    public void onSdkErr(String custom, String problem) {
        LogUtils.warn(TAG, "init onSdkErr key:" + custom);
        // The token arrives asynchronously and is saved only when it is non-empty and differs from
        // the problem value passed in.
        CaasUtil.getAccessToken(this, token -> {
            if (!TextUtils.isEmpty(token) && !token.equals(problem)) {
                SdkProblemManager.getSdk().saveSdk("accessToken", token);
            }
        });
    }

    @Override
    public boolean haveSdkErr(String sdkKey) {
        LogUtils.warn(TAG, "init haveSdkErr key:" + sdkKey);
        // Claims only the accessToken key and returns false for any other key.
        return "accessToken".equals(sdkKey);
    }

    @Override
    public void onSdkInit(int hasErr, int errCode, String errMsg) {
        LogUtils.info(TAG, "HiCallAccountSettingsActivity init onSdkInit result: "
                + hasErr + " code: " + errCode + " msg: " + errMsg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (AppConfig.getInstance().isSupportMessageFeature()) {
            LogUtils.info(TAG, "support message feature, jump to hms account detail activity.");
            Intent accountDetailHmsUriIntent = new Intent(Intent.ACTION_VIEW, HmsConstants.URI_ACCOUNT_DETAIL_HMS);
            accountDetailHmsUriIntent.putExtra("clientId", "YOUR_HMS_CLIENT_ID");
            ActivityHelper.startActivity(this, accountDetailHmsUriIntent);
            finish();
            // super.onCreate still runs on the forwarding path, because Android requires every
            // onCreate override to call it, even after finish().
            super.onCreate(savedInstanceState);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hicall_account_settings_activity);

        // 适配刘海屏
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);
        new InsetsListener(R.id.hicall_account_settings_fragment, this, R.id.hwtoolbar);
        mMeetimeToolbar = findViewById(R.id.hwtoolbar);
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar.");
            return;
        }

        Toolbar toolbar = mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "HiCallAccountSettingsActivity can not get toolbar.");
            return;
        }

        // In multi-window mode the top padding drops to 0; otherwise the toolbar keeps the padding
        // it already has.
        int topHeight = isInMultiWindowMode() ? 0 : toolbar.getPaddingTop();
        toolbar.setPadding(toolbar.getPaddingLeft(), topHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        UiUtils.initActionBar(getResources().getString(R.string.hicall_account_bar), toolbar, this, true);
        LoginUtils.setImmersive(this);
        // The feedback SDK is set up only when getRegion returns 1.
        if (LoginUtils.getRegion() == 1) {
            HwFeedbackApi.getInstance().initSdk(this, this);
        }
        HiCallAccountSettingsFragment accountSettingsFragment = new HiCallAccountSettingsFragment();
        // commitNowAllowingStateLoss adds the fragment synchronously and does not throw if the
        // activity's state was already saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.hicall_account_settings_fragment, accountSettingsFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        // Unlike onCreate, a configuration change sets the top padding to the status bar height,
        // or to 0 in multi-window mode.
        int topHeight = isInMultiWindowMode() ? 0 : AppUtils.getStatusBarHeight(this);
        // The toolbar may be missing if onCreate returned early, so the padding update is skipped
        // in that case.
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "HiCallAccountSettingsActivity can not find mMeetimeToolbar.");
            return;
        }
        View toolbar = mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "HiCallAccountSettingsActivity can not get toolbar.");
            return;
        }
        toolbar.setPadding(toolbar.getPaddingLeft(),
                topHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        toolbar.invalidate();
    }
}
