/*
 * Builds a delegate by reflection from the class name in its starting intent, then forwards
 * create, activity results, key releases, configuration changes and destroy to it. When the name
 * is missing or does not resolve to an IBridgeActivityDelegate, the screen finishes at once. An
 * activity result the delegate does not claim also ends the screen.
 */
package com.huawei.hmskit.kitactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.huawei.hmskit.kitsupport.log.HMSLog;

/**
 * A transparent screen that hosts one delegate of the kit client (named in its intent), hands it
 * its life cycle and results, and finishes where there is no delegate.
 */
public class BridgeActivity extends Activity {
    /**
     * Extra: the class name of the delegate to host.
     */
    public static final String EXTRA_DELEGATE_CLASS_NAME = "intent.extra.DELEGATE_CLASS_OBJECT";

    /**
     * Log tag for the failures of building the delegate.
     */
    private static final String TAG = "BridgeActivity";

    /**
     * Null when no delegate could be built; every forwarding method checks this before calling it.
     */
    private IBridgeActivityDelegate mDelegate;

    /**
     * The intent that starts this screen with a delegate of the given class.
     */
    public static Intent getIntentStartBridgeActivity(Context context, String delegateClassName) {
        // Callers start the bridge with this intent so the extra key always matches what onCreate
        // reads.
        return new Intent(context, BridgeActivity.class).putExtra(EXTRA_DELEGATE_CLASS_NAME, delegateClassName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null here, which createDelegate turns into a null delegate.
        mDelegate = createDelegate(getIntent().getStringExtra(EXTRA_DELEGATE_CLASS_NAME));
        if (mDelegate == null) {
            // The screen has nothing to host, so it closes instead of staying as an empty window.
            finish();
            return;
        }
        // The delegate gets this activity, so it can start screens for a result and finish the
        // bridge itself.
        mDelegate.onBridgeActivityCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A delegate that returns true owns the result and decides when the bridge closes.
        if (mDelegate != null && mDelegate.onBridgeActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Reached with no delegate, or when the delegate does not claim the request code, so an
        // unclaimed result always ends the bridge.
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mDelegate != null) {
            // The delegate only observes key releases; super.onKeyUp still runs, so the delegate
            // cannot consume the event.
            mDelegate.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDelegate != null) {
            // Called after super, so the activity's own configuration is already updated when the
            // delegate hears of it.
            mDelegate.onBridgeConfigurationChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (mDelegate != null) {
            // The delegate is told before super.onDestroy, so it can drop its references while the
            // activity is still whole.
            mDelegate.onBridgeActivityDestroy();
        }
        super.onDestroy();
    }

    private static IBridgeActivityDelegate createDelegate(String className) {
        if (className == null) {
            return null;
        }
        try {
            // Needs a no-argument constructor the caller can reach. A private one makes
            // newInstance throw IllegalAccessException, caught below.
            Object delegate = Class.forName(className).getDeclaredConstructor().newInstance();
            // A class that builds fine but is not a delegate also gives null, so onCreate finishes
            // the screen.
            return delegate instanceof IBridgeActivityDelegate ? (IBridgeActivityDelegate) delegate : null;
        } catch (ReflectiveOperationException e) {
            HMSLog.e(TAG, "no delegate " + className);
            return null;
        }
    }
}
