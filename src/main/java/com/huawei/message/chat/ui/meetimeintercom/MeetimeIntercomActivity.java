/*
 * Hosts the intercom fragment in one container under the tag "MeetimeIntercomFragment" and returns
 * to the app's message tab when leaving in certain cases. Intent data is copied into the
 * fragment's arguments both at first launch and on later intents, so the fragment always sees the
 * latest request. A fresh start builds the fragment, while a recreated activity reuses the one the
 * fragment manager restored. Window colours are set here: opaque status and navigation bars on
 * create and again on each new intent.
 */
package com.huawei.message.chat.ui.meetimeintercom;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * MeetimeIntercomActivity
 *
 */
public class MeetimeIntercomActivity extends BaseActivity {
    private static final String TAG = "MeetimeIntercomActivity";

    /**
     * Starts as true, so the first call with false in onCreate is never skipped and applies the
     * opaque colours.
     */
    private boolean mIsTransParent = true;

    private Fragment mFragment;

    private void changeStatusAndNavBarColor(boolean isTransparent) {
        // Calls that repeat the current state return early without touching the window.
        if (mIsTransParent == isTransparent) {
            LogUtils.info(TAG, "changeStatusAndNavBarColor return for current is transparent: " + mIsTransParent);
            return;
        }
        mIsTransParent = isTransparent;
        if (isTransparent) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setStatusBarColor(getColor(R.color.emui_color_subbg));
            getWindow().setNavigationBarColor(getColor(R.color.hibottomnavigationview_bg));
        }
        // After the colours change, the system UI flags are recomputed so bar icons contrast with
        // the new background.
        getWindow().getDecorView().setSystemUiVisibility(UiUtils.adjustLightStyle(this,
            getWindow().getDecorView().getSystemUiVisibility()));
    }

    private void goToMainActivity() {
        LogUtils.info(TAG, "goToMainActivity isMenuMainActivityAlive :" + isMenuMainActivityAlive());
        // Opens the main page on the message tab; the check is run both for the log and again
        // after this navigation call.
        MainPageUtils.goToMainActivity(getBaseContext(), IAppContract.TabsType.MESSAGE.getIndex());
        if (!isMenuMainActivityAlive()) {
            // The back-style animation is used only when the main menu activity is not found among
            // live activities.
            overridePendingTransition(com.huawei.base.R.anim.activity_back_start_enter,
                com.huawei.base.R.anim.activity_back_start_exit);
        }
    }

    private void initMeetimeIntercomFragment() {
        LogUtils.info(TAG, "init fragment..");
        setContentView(R.layout.activity_meetime_intercom);
        mFragment = newInstance(getIntent());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds the fragment and then replaces the container with it under the same tag, committed
        // immediately so mFragment is attached before onCreate returns.
        transaction.add(mFragment, "MeetimeIntercomFragment");
        transaction.replace(R.id.fragment_container, mFragment, "MeetimeIntercomFragment");
        transaction.commitNowAllowingStateLoss();
    }

    private boolean isMenuMainActivityAlive() {
        ComponentName componentName = new ComponentName(getBaseContext(), "com.huawei.meetime.MainMenuActivity");
        // The activity counts as alive only when a message manager exists and returns a non-null
        // activity for that component; a missing manager gives false.
        return HiMsgManagerFactory.getMessageInstance().flatMap(messageManager -> messageManager.getActivityByComponentName(
            componentName.toString())).orElse(null) != null;
    }

    /**
     * newInstance
     *
     * @param intent intent
     * @return MeetimeIntercomFragment
     */
    public static MeetimeIntercomFragment newInstance(Intent intent) {
        MeetimeIntercomFragment fragment = new MeetimeIntercomFragment();
        // A null intent yields a fragment with no arguments at all.
        if (intent == null) {
            LogUtils.info(TAG, "intent is null");
            return fragment;
        }
        Bundle bundle = new Bundle();
        MeetimeIntercomHelper.getIntentFromInternal(bundle, intent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the main message tab after leaving when the fragment was opened from a
        // notification, or when mFragment is not an intercom fragment, for example null; otherwise
        // it only does the default back handling.
        if (mFragment instanceof MeetimeIntercomFragment) {
            MeetimeIntercomFragment intercomFragment = (MeetimeIntercomFragment)mFragment;
            if (intercomFragment.isFromNotification()) {
                super.onBackPressed();
                goToMainActivity();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
            goToMainActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        UiUtils.setActivityRingDisplayMode(this);
        changeStatusAndNavBarColor(false);
        UiUtils.setActivityUseNotchScreen(this, true);
        // Only a fresh start builds a fragment; otherwise the manager has already restored one,
        // and building another would place a duplicate in the container.
        if (savedInstanceState == null) {
            initMeetimeIntercomFragment();
        } else {
            LogUtils.info(TAG, "onCreate: savedInstanceState is not null");
            setContentView(R.layout.activity_meetime_intercom);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("MeetimeIntercomFragment");
            // mFragment stays null if the restored fragment is missing or of another type, which
            // sends back presses to the main page.
            if (fragment instanceof MeetimeIntercomFragment) {
                mFragment = fragment;
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("MeetimeIntercomFragment");
        if (fragment != null) {
            // Removes the fragment by tag with state loss allowed, since the activity may already
            // have saved its state.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.info(TAG, "onNewIntent");
        super.onNewIntent(intent);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE is cleared when present, so screens opened by a new intent can be
            // captured again.
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            // Colours are set directly without changing mIsTransParent.
            window.setStatusBarColor(getColor(R.color.emui_color_subbg));
            window.setNavigationBarColor(getColor(R.color.hibottomnavigationview_bg));
        }
        // Stored so later getIntent calls, including newInstance below, see the new intent.
        setIntent(intent);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An existing intercom fragment is kept and only its arguments are replaced with data
        // copied from the new intent, so no transaction is committed on this path.
        if (mFragment instanceof MeetimeIntercomFragment) {
            MeetimeIntercomFragment fragment = (MeetimeIntercomFragment)mFragment;
            Bundle bundle = new Bundle();
            MeetimeIntercomHelper.getIntentFromInternal(bundle, intent);
            fragment.setArguments(bundle);
            return;
        }
        // Without an intercom fragment, a new one is built from the new intent and swapped into
        // the container immediately.
        mFragment = newInstance(getIntent());
        transaction.replace(R.id.fragment_container, mFragment, "MeetimeIntercomFragment");
        transaction.commitNowAllowingStateLoss();
        LogUtils.info(TAG, "Intent in intercom activity");
    }
}
