/*
 * Forwards data-sync triggers to a service in a fixed peer package. ECDH-loss events and cloud
 * capability changes both post sendMessage onto the main looper. sendMessage merges the capability
 * flag into a sticky static flag. It then binds to the peer's service after a signature check, or
 * sends at once if already connected. After a successful send the flag is cleared, the service is
 * unbound and the Messenger is dropped, so each trigger opens a fresh short binding. init must run
 * for any trigger to arrive.
 */
package com.huawei.hicaas.common.core.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.ICloudCapabilityListener;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.hicaas.base.utils.CheckApkSignaturesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.common.core.utils.CommonUtils;

public class DataSyncManager {
    private static final String TAG = "DataSyncManager";

    private static final String NEED_GET_CLOUD_CAPABILITY = "need_get_cloud_capability";
    private static final String DATA_SYNC_ACTION = "com.huawei.meetime.DATA_SYNC";
    private static final String UPDATE_CAPABILITY_ACTION = "com.huawei.meetime.datasync.UPDATE_CAPABILITY";
    private static final String BUNDLE_ACTION_KEY = "action";
    /**
     * All listener and connection callbacks post through this main-looper handler, so sMessenger
     * and the flag change in one ordered thread.
     */
    private static final Handler S_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Holds true if any trigger since the last successful send asked for cloud capability; only a
     * successful send resets it.
     */
    private static volatile boolean sIsNeedGetCloudCapability = false;
    /**
     * Non-null only from onServiceConnected until a successful send or a disconnect.
     */
    private static volatile Messenger sMessenger;

    private static DataSyncServiceConnection sConnection = new DataSyncServiceConnection();

    /**
     * An ECDH-loss event triggers a sync that does not ask for cloud capability.
     */
    private static HwVoipManager.IVoipEventListener sVoipEventLister = () -> {
        Log.i(TAG, "onUserEcdhInfoLost, notify regenerate ecdh key");
        S_HANDLER.post(() -> sendMessage("com.huawei.meetime", DATA_SYNC_ACTION, false));
    };

    /**
     * A capability change triggers a sync that does ask for cloud capability.
     */
    private static ICloudCapabilityListener sCloudCapabilityListener = () -> {
        Log.i(TAG, "onCapabilityChanged start");
        S_HANDLER.post(() -> sendMessage("com.huawei.meetime", DATA_SYNC_ACTION, true));
    };

    private DataSyncManager() {}

    public static void init() {
        HwVoipManager.getInstance().addVoipEventListener(sVoipEventLister);
        HwLoginApi.registerCloudCapabilityListener(sCloudCapabilityListener);
    }

    private static void sendMessage(String packageName, String action, boolean isNeedGetCloudCapability) {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "sendMessage fail, context is null");
            return;
        }

        Log.i(TAG, "old bool is" + sIsNeedGetCloudCapability + " new bool " + isNeedGetCloudCapability);
        // The flag only moves from false to true here. A pending true followed by a false trigger
        // stays true.
        if (!sIsNeedGetCloudCapability) {
            sIsNeedGetCloudCapability = isNeedGetCloudCapability;
        }
        // With no Messenger yet, the code binds instead of sending; onServiceConnected sends once
        // the bind completes.
        if (sMessenger == null) {
            Intent startIntent = CommonUtils.createIntent(context, packageName, action);
            // On a signature mismatch the method returns without binding, and the flag stays set
            // for a later trigger.
            if (!CheckApkSignaturesUtil.checkApkSignature(context, packageName,
                    "35DFD81CFAF2CA0126F00B6399F45FB2BBCF6630636C4660BF4C0A132EEEEE4B")) {
                Log.e(TAG, "invalid signature for package " + packageName);
                return;
            }
            if (startIntent != null) {
                try {
                    // Binds with the application context so that the binding does not depend on a
                    // shorter-lived context.
                    context.getApplicationContext().bindService(startIntent, sConnection, Context.BIND_AUTO_CREATE);
                } catch (SecurityException ex) {
                    Log.e(TAG, "bindService fail, SecurityException");
                } catch (IllegalStateException ex) {
                    Log.e(TAG, "bindService fail, IllegalStateException");
                } catch (IllegalArgumentException ex) {
                    Log.e(TAG, "bindService fail, IllegalArgumentException");
                }
            }
        } else {

            sendUpdateCapaMessage();
        }
    }

    private static void sendUpdateCapaMessage() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "sendUpdateCapaMessage fail, context is null");
            return;
        }

        // The message has no what code; the receiver reads the action and the flag from its
        // Bundle.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putBoolean(NEED_GET_CLOUD_CAPABILITY, sIsNeedGetCloudCapability);
        data.putString(BUNDLE_ACTION_KEY, UPDATE_CAPABILITY_ACTION);
        msg.setData(data);

        try {
            sMessenger.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, "send msg RemoteException");
            // Returning before the cleanup keeps the flag and the binding, so a later trigger can
            // try again through the same Messenger.
            return;
        }

        sIsNeedGetCloudCapability = false;
        Log.i(TAG, "send msg success clear bool");
        // Unbinding and nulling sMessenger make the next trigger bind again from scratch.
        context.getApplicationContext().unbindService(sConnection);
        sMessenger = null;
    }

    public static class DataSyncServiceConnection implements ServiceConnection {
        private DataSyncServiceConnection() {}

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Posting keeps the assignment and the send in order with sendMessage on the main
            // thread.
            S_HANDLER.post(() -> {
                sMessenger = new Messenger(iBinder);
                sendUpdateCapaMessage();
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            S_HANDLER.post(() -> {
                // With sMessenger null, the next sendMessage binds again rather than sending
                // through a dead Messenger.
                sMessenger = null;
            });
        }
    }
}
