/*
 * Process-wide receiver of broadcast session-state updates. Each intent's "session_state" bundle
 * becomes a SplitInstallSessionState. A post-installed state is handed to the session loader when
 * one exists; the SplitSessionStatusChanger created with this registry then carries the loading
 * outcome. Any other state goes straight to the registered listeners. The loader is read from
 * SplitSessionLoaderSingleton once, at construction, so SplitCompat.install must run before the
 * first getRegistry for that path to be active.
 */
package com.huawei.android.appbundle.splitinstall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.appbundle.listener.StateUpdateListenerRegister;
import com.huawei.android.appbundle.splitcompat.util.SplitLogger;
import com.huawei.haf.common.log.LogUtil;

final class SplitInstallListenerRegistry extends StateUpdateListenerRegister<SplitInstallSessionState> {

    private static volatile SplitInstallListenerRegistry sRegistry = null;

    private static final Object LOCK = new Object();

    private static final String TAG = "SplitInstallListenerRegistry";

    private final SplitSessionLoader mLoader;

    private static final int POST_INSTALLED = 10;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static SplitInstallListenerRegistry getRegistry(Context context) {
        // Double-checked locking on a volatile field. It stores the application context, so the
        // registry never keeps an Activity alive.
        if (sRegistry == null) {
            synchronized (LOCK) {
                if (sRegistry == null) {
                    sRegistry = new SplitInstallListenerRegistry(context.getApplicationContext());
                }
            }
        }
        return sRegistry;
    }

    private SplitInstallListenerRegistry(Context context) {
        this(context, SplitSessionLoaderSingleton.get());
    }

    private SplitInstallListenerRegistry(Context context, SplitSessionLoader splitSessionLoader) {
        super(new SplitLogger("SplitListenerRegistry"), context,
                new IntentFilter("com.huawei.android.appbundle.splitinstall.receiver.SplitInstallUpdateIntentService"));
        this.mLoader = splitSessionLoader;
    }

    @Override
    public void onReceived(Intent intent) {
        try {
            Bundle bundle = intent.getBundleExtra("session_state");
            if (bundle != null) {
                SplitInstallSessionState state = SplitInstallSessionState.createFrom(bundle);
                // 2: downloading; only log the start and end of a download
                if (state.status() != 2 || state.bytesDownloaded() == 0L
                        || state.bytesDownloaded() >= state.totalBytesToDownload()) {
                    mSplitLogger.info("onReceived: %s", state);
                }
                // Without a loader, a post-installed state is passed to listeners unchanged.
                if (state.status() == POST_INSTALLED && (this.mLoader != null)) {
                    this.mLoader.load(state.splitFileIntents(), new SplitSessionStatusChanger(this, state));
                } else {
                    notifyListeners(state);
                }
            } else {
                mSplitLogger.error("onReceived, bundle == null");
            }
        } catch (BadParcelableException e) {
            LogUtil.e(TAG, "Failed to received :" + LogUtil.toString(e));
        }
    }

    /**
     * Runs the task on the main thread.
     */
    public void post(Runnable task) {
        mMainHandler.post(task);
    }
}
