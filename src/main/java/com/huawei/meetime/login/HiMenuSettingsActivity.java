/*
 * Hosts the settings page. It sets the layout and the toolbar and places a HiMenuSettingsFragment
 * in the container. In region 1 it also starts the feedback SDK and passes itself as the
 * SdkListener. The listener callbacks record whether the SDK initialised and refresh the access
 * token when the SDK reports an error for the "accessToken" key.
 */
package com.huawei.meetime.login;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toolbar;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.moments.feedback.HwFeedbackApi;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * Setting page activity
 */
public class HiMenuSettingsActivity extends BaseActivity implements SdkListener {
    private static final String TAG = "HiMenuSettingsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_menu_setting_actiivy);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.hwtoolbar);
        // If either toolbar is missing, onCreate stops before the fragment is added, leaving the
        // page without content.
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "onCreate, hiMenuSettingsMeeTimeToolbar is null");
            return;
        }
        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "onCreate, hiMenuSettingsToolbar is null");
            return;
        }
        UiUtils.initActionBar(getResources().getString(R.string.himenue_setting_title), toolbar, this, true);
        BaseWindow.Companion.updateAppBarMargin(toolbar);
        HiMenuSettingsFragment hiMenuSettingsFragment = new HiMenuSettingsFragment();
        // commitNowAllowingStateLoss adds the fragment at once, even if the activity state has
        // already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ly_container, hiMenuSettingsFragment)
                .commitNowAllowingStateLoss();
        LoginUtils.setImmersive(this);
        // The feedback SDK is started only for region 1; in other regions none of the SdkListener
        // callbacks are driven from here.
        if (LoginUtils.getRegion() == 1) {
            HwFeedbackApi.getInstance().initSdk(this, this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Language resources are refreshed before the superclass handles the change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSdkInit(int retCode, int initStatus, String msg) {
        // Feedback is marked as initialised only when initStatus is 0; retCode is only logged.
        HwFeedbackApi.getInstance().setFeedbackInit(initStatus == 0);
        LogUtils.info(TAG, "onSdkInit result: " + retCode + " code: " + initStatus + " msg: " + msg);
    }

    @Override
    public void onSdkErr(String sdkKey, String url) {
        LogUtils.warn(TAG, "onSdkErr key:" + sdkKey);
        // The token is fetched through a callback and saved only when it is non-empty and differs
        // from the url argument.
        CaasUtil.getAccessToken(this, accessToken -> {
            if (!TextUtils.isEmpty(accessToken) && !accessToken.equals(url)) {
                SdkProblemManager.getSdk().saveSdk("accessToken", accessToken);
            }
        });
    }

    @Override
    public boolean haveSdkErr(String sdkKey) {
        LogUtils.warn(TAG, "haveSdkErr key:" + sdkKey);
        // Returns true only for "accessToken", the one key that onSdkErr knows how to refresh.
        return "accessToken".equals(sdkKey);
    }
}
