/*
 * Shows a full-screen alert activity that can appear over the lock screen and turn the display on.
 * On a fresh start, initFragment places a StrongNotificationFragment tagged with TAG into
 * R.id.strong_notification_container. On recreation, onCreate only restores the layout and finds
 * the existing fragment by that tag. Later intents are forwarded to that fragment, onStart
 * reapplies the lock-screen flags, and onDestroy releases the shared
 * StrongNotificationEffectPlayer.
 */
package com.huawei.meetime.hismc.message.strongreminder;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hismc.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import smc.notification.StrongNotificationFragment;

import com.huawei.meetime.hismc.framework.meida.StrongNotificationEffectPlayer;

/**
 * 智能秒删强提醒页入口
 */
public class SmcStrongNotificationActivity  extends BaseActivity {
    public static final String TAG = "SmcStrongNotificationActivity";

    /**
     * Holds the shown fragment. It stays null after recreation if no StrongNotificationFragment is
     * found under TAG, and then onNewIntent forwards nothing.
     */
    public Fragment fragment;

    /**
     * With a non-null intent the fragment gets an empty Bundle as arguments. With a null intent it
     * gets no arguments at all. No intent data is copied in either case.
     */
    public static StrongNotificationFragment createFragment(Intent intent) {
        StrongNotificationFragment fragment = new StrongNotificationFragment();
        Bundle bundle = new Bundle();
        if (intent == null) {
            LogUtils.error(TAG, "intent is null");
            return fragment;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate.");
        super.onCreate(savedInstanceState);
        UiUtils.configFullScreen(this, false);
        // The current system UI flags are passed in and the adjusted result is written back, so
        // existing flags are the starting point.
        int uiFlag = UiUtils.adjustLightStyle(this, getWindow().getDecorView().getSystemUiVisibility());
        getWindow().getDecorView().setSystemUiVisibility(uiFlag);
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg_dark));
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Only a fresh launch builds a new fragment, because after recreation the fragment manager
        // restores the previous one by itself.
        if (savedInstanceState == null) {
            initFragment();
        } else {
            LogUtils.info(TAG, "onCreate: savedInstanceState is not null");
            setContentView(R.layout.smc_strong_notification_activity);
            Fragment fragmentExist = getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragmentExist instanceof StrongNotificationFragment) {
                fragment = fragmentExist;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is obtained through getInstance, so its shared instance is released when this
        // activity is destroyed.
        StrongNotificationEffectPlayer.getInstance().release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Running on every start means the flags are reapplied whenever the activity returns to
        // the foreground.
        showOverLockScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Forwarding is skipped when the field is null or holds another fragment type.
        if (fragment instanceof StrongNotificationFragment) {
            ((StrongNotificationFragment) fragment).onNewIntent(newIntent);
        }
    }

    public final void showOverLockScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // OR-ing adds both flags while keeping any flags already set on the window.
        params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        getWindow().setAttributes(params);
    }

    /**
     * init Fragment
     */
    public void initFragment() {
        LogUtils.info(TAG, "init fragment..");
        setContentView(R.layout.smc_strong_notification_activity);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses the intent that launched the activity; later intents arrive through onNewIntent
        // instead.
        fragment = createFragment(getIntent());
        fragmentTransaction.add(fragment, TAG);
        fragmentTransaction.replace(R.id.strong_notification_container, fragment, TAG);
        fragmentTransaction.commitNowAllowingStateLoss();
    }
}
