/*
 * Full-screen host for a story fragment, which is restored or recreated across recreation the same
 * way as the other list host. It styles the navigation bar for night or day mode and starts a
 * feedback SDK when the login region is 1, acting as that SDK's listener. onResume closes the
 * screen whenever either of two preference checks fails. On an SDK error it asynchronously fetches
 * an access token and saves it into the SDK's problem manager when the token differs from the
 * value reported.
 */
package com.huawei.moments.story.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.feedback.HwFeedbackApi;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * user story activity.
 */
public class UserStoryActivity extends BaseActivity implements SdkListener {
    private static final String FRAGMENT = "UserStoryFragment";

    private static final String TAG = "UserStoryActivity";

    private UserStoryFragment userStoryFragment;

    /**
     * Clears the light-navigation-bar bit in night mode and sets it otherwise, leaving all other
     * bits as they are. For example, flags 0 in day mode become
     * SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR (0x10).
     */
    private int adjustLightStyle(int flags) {
        return (UiUtils.isNightMode() ? (flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                : (flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
    }

    private void configThreeButtonNav() {
        LogUtils.info(TAG, "configThreeButtonNav in. ");
        // Reading the current decor visibility first means existing visibility bits are kept and
        // only the light-bar bit changes.
        int uiOptions = adjustLightStyle(getWindow().getDecorView().getSystemUiVisibility());
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // The window must draw the system bar backgrounds itself for a navigation bar colour or
        // light style to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    @Override
    public boolean haveSdkErr(String rootKey) {
        LogUtils.warn(TAG, "haveSdkErr key:" + rootKey);
        // Only the exact key "accessToken" returns true; any other key, including null, returns
        // false.
        return "accessToken".equals(rootKey);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiUtils.configFullScreen(this, false);
        configThreeButtonNav();
        setContentView(R.layout.mt_userstory_activity);
        if (savedInstanceState != null) {
            Fragment saveFragment = getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT);
            if (saveFragment instanceof UserStoryFragment) {
                userStoryFragment = (UserStoryFragment) saveFragment;
            } else {
                userStoryFragment = new UserStoryFragment();
            }
        } else {
            userStoryFragment = new UserStoryFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.userstory_container, userStoryFragment).commit();
        // This activity is passed as the listener, so the SDK callbacks below can only come after
        // this call, and it is made only in region 1.
        if (LoginUtils.getRegion() == 1) {
            HwFeedbackApi.getInstance().initSdk(this, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, so switching either preference off while away closes
        // this screen when the user returns.
        if (!SharedPreferencesUtils.isHicallRegisterState(this)
            || !SharedPreferencesUtils.isHiCallEnable(this)) {
            LogUtils.warn(TAG, "user switch HiCall-enable to off");
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        getSupportFragmentManager().putFragment(outState, FRAGMENT, userStoryFragment);
    }

    @Override
    public void onSdkErr(String key, String rootKey) {
        LogUtils.warn(TAG, "onSdkErr key:" + key);
        // The lambda runs when the token arrives; an empty token, or one equal to rootKey, is not
        // saved.
        CaasUtil.getAccessToken(this, accessToken -> {
            if (!TextUtils.isEmpty(accessToken) && !accessToken.equals(rootKey)) {
                SdkProblemManager.getSdk().saveSdk("accessToken", accessToken);
            }
        });
    }

    @Override
    public void onSdkInit(int result, int errorCode, String message) {
        // An errorCode of 0 alone marks the SDK as initialised; result is only logged.
        HwFeedbackApi.getInstance().setFeedbackInit(errorCode == 0 ? true : false);
        LogUtils.info(TAG, "onSdkInit result: "
            + result
            + " code: "
            + errorCode
            + " msg: "
            + message);
    }
}
