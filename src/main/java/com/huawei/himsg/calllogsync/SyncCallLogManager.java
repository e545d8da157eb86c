/*
 * Process-wide singleton that links system call log changes to SyncMessageCallLogService.
 * registerCallLogObserver lazily builds one CallLogContentObserver bound to the service's Handler.
 * It adds that observer as a calls database change listener through ObserverMgrProxyApi, but only
 * when call log permission is held; unregisterCallLogObserver removes it. Each change notification
 * then posts a handleSync request onto that Handler.
 */
package com.huawei.himsg.calllogsync;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;

/**
 * Watches the system call log and triggers a call log sync when it changes
 *
 */
public class SyncCallLogManager {
    private static final String TAG = SyncCallLogManager.class.getSimpleName();
    public static final String SYNC_CALL_LOG_SERVICE_PKG_NAME = "com.huawei.himsg.calllogsync.SyncMessageCallLogService";
    public static final int JOB_ID_SYNC_CALL_LOG = 107;
    private ContentResolver mResolver = null;
    private CallLogContentObserver mCallLogObserver = null;

    private static SyncCallLogManager sInstance;

    private SyncCallLogManager() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized SyncCallLogManager getsInstance() {
        if (sInstance == null) {
            sInstance = new SyncCallLogManager();
        }
        return sInstance;
    }

    /**
     * Register send call log sync Observer
     *
     * @param context The context.
     */
    public void registerCallLogObserver(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "context is null");
            return;
        }
        LogUtils.info(TAG, "Register call log Observer.");
        // The observer is created once and kept after unregistering, so later registrations reuse
        // the same object and the Handler fetched the first time.
        if (mCallLogObserver == null) {
            LogUtils.info(TAG, "init call log observer.");
            mCallLogObserver = new CallLogContentObserver(SyncMessageCallLogService.getInstance().getHandler());
        }
        // Without permission the observer still exists but is not added; nothing here retries, so
        // registration must be called again once permission is granted.
        if (PermissionsUtil.hasCallLogPermissions(context)) {
            ObserverMgrProxyApi.create().addCallsDbChangeListener(mCallLogObserver);
        } else {
            LogUtils.warn(TAG, "No call log permission.");
        }
    }

    /**
     * Unregister call log observer
     */
    public void unregisterCallLogObserver() {
        if (mCallLogObserver != null) {
            LogUtils.info(TAG, "Unregister call log observer.");
            ObserverMgrProxyApi.create().removeCallsDbChangeListener(mCallLogObserver);
        }
    }

    /**
     * 监听系统通话记录数据库变化
     */
    public class CallLogContentObserver implements BaseObserver {
        Handler mHandler;

        /**
         * CallLogContentObserver
         *
         * @param handle Handle
         */
        public CallLogContentObserver(Handler handle) {
            this.mHandler = handle;
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "system CallLog changed");
            // Posting moves the sync onto the Handler's thread instead of running it inside the
            // notifying callback; selfChange is ignored and each change posts its own request.
            mHandler.post(() -> SyncMessageCallLogService.getInstance().
                    handleSync("after_first_sync_sys_call_log"));
        }
    }
}
