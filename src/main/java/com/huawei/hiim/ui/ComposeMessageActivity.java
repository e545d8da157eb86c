/*
 * Hosts the compose screen: it prepares the contact and recipient caches, styles the system bars
 * and places ComposeMessageFragment in its container. Back presses and the touch-down of each
 * gesture go to the fragment first, so it can handle its own state or a floating menu before the
 * activity acts. A lifecycle callback can be stored statically for other code in the package to
 * read.
 */
package com.huawei.hiim.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hiim.HiImApp;
import com.huawei.hiim.R;
import com.huawei.hiim.ui.data.Contact;
import com.huawei.hiim.ui.data.RecipientIdCache;
import com.huawei.hiim.ui.util.CommonUtils;
import com.huawei.hiim.ui.util.SafeInsetsUtils;
import com.huawei.hiuikit.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * ComposeMessageActivity
 *
 */
public class ComposeMessageActivity extends BaseActivity {

    private static final String TAG = "ComposeMessageActivity";

    /**
     * Held weakly so the static field does not keep the callback alive after its owner drops it.
     */
    private static WeakReference<HiImApp.ActivityLifecycleCallback> sActivityLifecycleCallback = null;

    private ComposeMessageFragment mFragment;

    public static void setActivityLifecycleCallback(HiImApp.ActivityLifecycleCallback callback) {
        if (callback != null) {
            sActivityLifecycleCallback = new WeakReference<>(callback);
        } else {
            sActivityLifecycleCallback = null;
        }
    }

    /**
     * Returns null both when no callback was set and when the held one has been collected.
     */
    static HiImApp.ActivityLifecycleCallback getActivityLifecycleCallback() {
        return sActivityLifecycleCallback != null ? sActivityLifecycleCallback.get() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the application context, not this activity, to the cache setup.
        initCache();
        setTranslucentBarStyle();

        SafeInsetsUtils.setActivityRingDisplayMode(this);
        SafeInsetsUtils.setWindowInsetsSourceActivity(this);
        setContentView(R.layout.hi_im_compose_message_activity);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment = ComposeMessageFragment.newInstance();
        transaction.replace(R.id.compose_message_container, mFragment);
        // Committing now attaches the fragment synchronously, so mFragment is live for back and
        // touch handling as soon as onCreate returns.
        transaction.commitNowAllowingStateLoss();
    }

    private void initCache() {
        Context context = getApplicationContext();
        Contact.init(context);
        RecipientIdCache.init(context);
    }

    private void setTranslucentBarStyle() {
        Window window = getWindow();
        // Translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because the
        // status and navigation bar colours set below only take effect under those conditions.
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(CommonUtils.getToolBarColor(this));
        window.setNavigationBarColor(getColor(R.color.compose_bottom_layout_background));

        setFullScreenInLandscape();
    }

    private void setFullScreenInLandscape() {
        Window window = getWindow();
        // Tablets keep their flags untouched; phones hide the status bar only while in landscape.
        if (!CommonUtils.IS_TABLET) {
            if (CommonUtils.isLandscape(this)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation arrives here when the activity handles configuration changes itself, so the
        // fullscreen flag has to be recomputed.
        setFullScreenInLandscape();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        SafeInsetsUtils.removeWindowInsetsSourceActivity(this);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the press first; a true result means it handled it and the activity
        // stays open.
        if (mFragment != null && mFragment.onBackPressed()) {
            return;
        }
        Log.i(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // When a floating menu was open, the touch-down that hides it is consumed, so that tap
        // only dismisses the menu and reaches no view beneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mFragment != null) {
                if (mFragment.hideFloatMenu()) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
