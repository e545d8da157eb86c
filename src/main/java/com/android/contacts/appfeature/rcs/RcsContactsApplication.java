/*
 * Starts and stops the RCS messaging service for the host. initRcsService publishes the context to
 * RcsApplication and initializes the XML parser and usage report. On the first call it also
 * obtains RcsMsgUtils and registers an observer on the "huawei_rcs_switcher" secure setting. The
 * observer delays each change by 200 ms on the main looper, then binds or unbinds the service
 * according to the switch. deInitRcsService undoes the registration and clears the utilities, so
 * the next init repeats the full setup.
 */
package com.android.contacts.appfeature.rcs;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.android.contacts.appfeature.rcs.provider.IRcsContactsApplication;
import com.huawei.hicontacts.log.HwLog;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;
import com.android.contacts.appfeature.rcs.util.report.RcsUsageReport;
import com.huawei.rcs.util.RcsXmlParser;

import java.lang.ref.WeakReference;

public class RcsContactsApplication implements IRcsContactsApplication {
    private static final String TAG = "RcsContactsApplication";
    /**
     * A null value means setup has not run or was torn down. It decides between first-time setup
     * and rebinding in initRcsService.
     */
    private RcsMsgUtils mRcsMsgUtils;
    private Context mHostContext = null;
    private RcsSwitchContentObserver mRcsSwitchContentObserver = null;

    @Override
    public void initRcsService(Context context) {
        // Returns before any field changes, so a null context leaves earlier state as it was.
        if (context == null) {
            HwLog.i(TAG, false, "initRcsService, context is null.");
            return;
        }
        HwLog.i(TAG, false, "initRcsService begin, mRcsMsgUtils is null: %{public}b",
                mRcsMsgUtils == null);
        // These four steps run on every call, including repeated ones.
        mHostContext = context;
        RcsApplication.setApplication(mHostContext);
        RcsXmlParser.initParser(mHostContext);
        RcsUsageReport.getInstance().init(mHostContext);
        // First call, or first call after deInitRcsService.
        if (mRcsMsgUtils == null) {
            mRcsMsgUtils = RcsMsgUtils.getInstance(context);
            mRcsSwitchContentObserver = new RcsSwitchContentObserver(mRcsMsgUtils);
            // The second argument is true, so changes to descendant URIs of this setting also
            // notify the observer.
            mHostContext.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("huawei_rcs_switcher"), true,
                    mRcsSwitchContentObserver);
            // The observer is registered even if getInstance returned null. Its handler then
            // ignores every message.
            if (mRcsMsgUtils != null) {
                mRcsMsgUtils.init(context);
            }
        } else if (RcsFeatureManager.isRcsSettingSwitchOn()) {
            if (mRcsMsgUtils != null) {
                mRcsMsgUtils.rebindService();
            }
        }
    }

    @Override
    public void deInitRcsService() {
        // If setup never ran, this does nothing, and mHostContext keeps its last value.
        if (mRcsMsgUtils != null && mHostContext != null) {
            mHostContext.getContentResolver().unregisterContentObserver(mRcsSwitchContentObserver);
            mRcsMsgUtils.end();
            mRcsMsgUtils = null;
        }
        HwLog.i(TAG, false, "deInitRcsService end");
    }

    /**
     * Collapses quick successive setting changes into one bind or unbind.
     */
    private static class RcsSwitchContentObserver extends ContentObserver {
        private static final String TAG = "ContactsApplication.RcsSwitchContentObserver";
        private static final int RCS_SWITCH_CHANGE_EVENT = 1;
        /**
         * A delay in milliseconds, as sendMessageDelayed expects.
         */
        private static final int RCS_SWITCH_CHANGE_MESSAGE_DELAY = 200;
        private Handler mObserverHandler;

        RcsSwitchContentObserver(RcsMsgUtils rcsMsgUtils) {
            // Passing a main-looper Handler makes onChange arrive on the main thread.
            super(new Handler(Looper.getMainLooper()));
            mObserverHandler = new RcsSwitchObserverHandler(rcsMsgUtils);
        }

        /*
         * @see ContentObserver#onChange(boolean)
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mObserverHandler == null) {
                return;
            }

            // Dropping the pending message restarts the delay. For example, changes at 0 ms and
            // 150 ms give a single handling at 350 ms.
            if (mObserverHandler.hasMessages(RCS_SWITCH_CHANGE_EVENT)) {
                mObserverHandler.removeMessages(RCS_SWITCH_CHANGE_EVENT);
            }

            Message message = mObserverHandler.obtainMessage();
            message.what = RCS_SWITCH_CHANGE_EVENT;
            mObserverHandler.sendMessageDelayed(message, RCS_SWITCH_CHANGE_MESSAGE_DELAY);
        }

        public static class RcsSwitchObserverHandler extends Handler {
            /**
             * A weak reference, so the handler does not keep RcsMsgUtils alive. If it has been
             * collected, the message does nothing.
             */
            private WeakReference<RcsMsgUtils> rcsMsgUtilsWeakReference;

            RcsSwitchObserverHandler(RcsMsgUtils rcsMsgUtils) {
                super(Looper.getMainLooper());
                rcsMsgUtilsWeakReference = new WeakReference<>(rcsMsgUtils);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The switch is read when the message is handled, not when the change happened, so
                // the final state after a burst wins.
                HwLog.i(TAG, "Rcs switch state: " + RcsFeatureManager.isRcsSettingSwitchOn());
                RcsMsgUtils rcsMsgUtils = rcsMsgUtilsWeakReference.get();
                if (RcsFeatureManager.isRcsSettingSwitchOn()) {
                    if (rcsMsgUtils != null) {
                        rcsMsgUtils.bindService();
                    }
                } else {
                    if (rcsMsgUtils != null) {
                        rcsMsgUtils.unbindService();
                    }
                }
            }
        }
    }
}
