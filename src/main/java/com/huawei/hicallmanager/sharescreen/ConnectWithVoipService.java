/*
 * Exposes a bound-service binder through which a remote caller asks whether the app may draw
 * overlays or capture the screen, and registers a share-screen callback. Binder calls do no UI
 * work themselves: they only queue messages on a shared UiHandler, which later starts the overlay
 * dialog activity or launches ScreenRecordActivity. The callback stored by registerCallback lives
 * in one field that the handler reads when the projection message is handled. onDestroy drops
 * queued messages and the callback, so nothing launches after the service is gone.
 */
package com.huawei.hicallmanager.sharescreen;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.Log;
import com.huawei.sharescreen.IShareScreenCallback;
import com.huawei.sharescreen.IShareScreenManagerForCaas;

import java.lang.ref.WeakReference;

/**
 * Connect with VoipService
 *
 */
public class ConnectWithVoipService extends Service {
    private static final String TAG = "ConnectWithVoipService";

    /**
     * Milliseconds the overlay dialog message waits in the queue; another request inside this
     * window replaces the pending one instead of adding a second dialog.
     */
    private static final int DISPLAY_OVERLAY_PERMISSION_DIALOG_DELAY_TIME = 300;
    private static final int MSG_DISPLAY_OVER_LAY_PERMISSION_DIALOG = 0;
    private static final int MSG_DISPLAY_PROJECTION_PERMISSION_DIALOG = 1;
    private UiHandler mHandler = new UiHandler(this);
    /**
     * Written by registerCallback and removeCallback on binder calls, and read by UiHandler only
     * when a projection message is handled, so the value current at that moment is used.
     */
    private IShareScreenCallback mShareScreenCallback;

    @Override
    public void onCreate() {
        Log.debug(TAG, "create...");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing queued messages here keeps a delayed dialog from starting after the service is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mShareScreenCallback = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.debug(TAG, "onStartCommand...");
        return super.onStartCommand(intent, flags, startId);
    }

    private void displayOverLayPermissionDialog() {
        Log.info(TAG, "displayOverLayPermissionDialog");
        try {
            Intent intent = new Intent(this, OverLayDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "activity not found.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh stub, but every stub is an inner object of this service and so
        // shares its one handler and callback field.
        return new ShareScreenManagerForCaas();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class ShareScreenManagerForCaas extends IShareScreenManagerForCaas.Stub {
        @Override
        public boolean getOverLayPermissionFromMeetime() throws RemoteException {
            boolean canDrawOverlays = Settings.canDrawOverlays(getApplicationContext());
            // The dialog is only scheduled when permission is missing; removing first collapses
            // rapid repeated calls into a single dialog 300 ms after the last one.
            if (!canDrawOverlays) {
                getHandler(ConnectWithVoipService.this).removeMessages(MSG_DISPLAY_OVER_LAY_PERMISSION_DIALOG);
                // The message is sent with a delay before the overlay dialog is shown.
                getHandler(ConnectWithVoipService.this).sendMessageDelayed(
                    getHandler(ConnectWithVoipService.this).obtainMessage(MSG_DISPLAY_OVER_LAY_PERMISSION_DIALOG),
                        DISPLAY_OVERLAY_PERMISSION_DIALOG_DELAY_TIME);
            }
            // The result reflects the current setting, not the outcome of the dialog, which is
            // still pending when false is returned.
            return canDrawOverlays;
        }

        @Override
        public void getProjectionPermissionFromMeetime() throws RemoteException {
            // Any still-queued projection request is dropped so only one ScreenRecordActivity
            // launch results from a burst of calls.
            getHandler(ConnectWithVoipService.this).removeMessages(MSG_DISPLAY_PROJECTION_PERMISSION_DIALOG);
            getHandler(ConnectWithVoipService.this).sendMessage(
                getHandler(ConnectWithVoipService.this).obtainMessage(
                    MSG_DISPLAY_PROJECTION_PERMISSION_DIALOG,
                    DISPLAY_OVERLAY_PERMISSION_DIALOG_DELAY_TIME));
        }

        @Override
        public void registerCallback(IShareScreenCallback callback) throws RemoteException {
            setShareScreenCallback(ConnectWithVoipService.this, callback);
        }

        @Override
        public void removeCallback() throws RemoteException {
            setShareScreenCallback(ConnectWithVoipService.this, null);
        }
    }

    public static class UiHandler extends Handler {
        /**
         * A weak reference means queued messages do not keep a destroyed service alive.
         */
        private WeakReference<ConnectWithVoipService> mRef;

        public UiHandler(ConnectWithVoipService connectWithVoipService) {
            mRef = new WeakReference<>(connectWithVoipService);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ConnectWithVoipService connectWithVoipService = mRef.get();
            // A collected service means the message is dropped without showing anything.
            if (connectWithVoipService == null) {
                Log.error(TAG, "handleMessage return for invalid ref");
                return;
            }
            switch (msg.what) {
                case MSG_DISPLAY_OVER_LAY_PERMISSION_DIALOG:
                    runDisplayOverLayPermissionDialog(connectWithVoipService);
                    break;
                case MSG_DISPLAY_PROJECTION_PERMISSION_DIALOG:
                    // The callback may be null here if it was never registered or was removed
                    // before this message ran.
                    ScreenRecordActivity.launch(connectWithVoipService.getApplicationContext(),
                        getShareScreenCallback(connectWithVoipService), true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static accessors let the static UiHandler and the binder stub reach the service's private
     * state.
     */
    public static UiHandler getHandler(ConnectWithVoipService connectWithVoipService) {
        return connectWithVoipService.mHandler;
    }

    public static void runDisplayOverLayPermissionDialog(
            ConnectWithVoipService connectWithVoipService) {
        connectWithVoipService.displayOverLayPermissionDialog();
    }

    public static IShareScreenCallback getShareScreenCallback(ConnectWithVoipService connectWithVoipService) {
        return connectWithVoipService.mShareScreenCallback;
    }

    public static void setShareScreenCallback(ConnectWithVoipService connectWithVoipService,
            IShareScreenCallback shareScreenCallback) {
        connectWithVoipService.mShareScreenCallback = shareScreenCallback;
    }
}
