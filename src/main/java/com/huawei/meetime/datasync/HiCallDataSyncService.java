/*
 * Bound service that takes capability-update requests through a Messenger. Binding clients get the
 * binder of one static Messenger whose handler runs on the main looper. Every binding shares that
 * handler and Messenger, and both are created when the class loads. A message whose bundle action
 * equals ACTION_UPDATE_CAPABILITY goes to updateCapability. That method may set a preferences flag
 * and then hands the update itself to a background executor.
 */
package com.huawei.meetime.datasync;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.meetime.login.HiCallCloudCapabilityTracker;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * HiCall DataSync Module Service.
 *
 */
public class HiCallDataSyncService extends Service {
    private static final String TAG = HiCallDataSyncService.class.getSimpleName();

    private static final String EXTRA_ACTION = "action";

    private static final String EXTRA_NEED_GET_CLOUD_CAPA = "need_get_cloud_capability";

    private static final String ACTION_UPDATE_CAPABILITY = "com.huawei.meetime.datasync.UPDATE_CAPABILITY";

    private static Messenger sMessenger;

    /**
     * The constructor reads the main looper from the AppHolder context during class
     * initialisation, so that context must be available before this class is first used.
     */
    private static Handler sHandler = new DataSyncHandler();

    static {
        sMessenger = new Messenger(sHandler);
    }

    public HiCallDataSyncService() {
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Dispatch update capability event.
     *
     * @param data data
     */
    public static void dispatchUpdateCapability(Bundle data) {
        HiCallDataSyncService.updateCapability(data);
    }

    /**
     * Reads need_get_cloud_capability, false when absent. When true, it first stores the
     * need-update flag in preferences. It then queues the tracker update with that flag and the
     * value 120 that the log line reports, so the update never runs on the main-looper handler
     * thread.
     */
    private static void updateCapability(Bundle data) {
        boolean needGetCloudCapability = BundleHelper.getBoolean(data,
                EXTRA_NEED_GET_CLOUD_CAPA, false);
        LogUtils.info(TAG, "updateCapability needGetCloudCapa: " + needGetCloudCapability);
        if (needGetCloudCapability) {
            SharedPreferencesUtils.putNeedUpdateCapability(AppHolder.getInstance().getContext(), true);
        }
        LogUtils.info(TAG, "Policy modify scenario = 120");
        ThreadExecutor.getInstance().execute(() -> {
            HiCallCloudCapabilityTracker.getInstance().updateComplexCapability(
                    needGetCloudCapability, 120);
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return sMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Handler for HiCallDataSyncService
     */
    public static class DataSyncHandler extends Handler {
        public DataSyncHandler() {
            super(AppHolder.getInstance().getContext().getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null || msg.getData() == null) {
                LogUtils.warn(HiCallDataSyncService.getTag(), "receive invalid msg");
                return;
            }
            Bundle bundle = msg.getData();
            // A missing action becomes the empty string, which matches no action, so the message
            // is silently ignored.
            String action = BundleHelper.getString(bundle, EXTRA_ACTION, "");
            if (ACTION_UPDATE_CAPABILITY.equals(action)) {
                dispatchUpdateCapability(bundle);
            }
        }
    }
}
