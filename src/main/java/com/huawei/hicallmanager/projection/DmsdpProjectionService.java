/*
 * Runs as a started service while a device other than the virtual camera is connected. On start it
 * looks for a secondary display named after the transferred device and shows a
 * DmsdpProjectionWindow on it. A static running flag links the static start and stop helpers to
 * onStartCommand. A start that arrives while the flag is false stops the service and, after a
 * short delay, disconnects all devices through the manager. While alive it follows camera
 * availability to report whether a virtual camera is in use, and refreshes the window's remote
 * surface when the remote side turns video on or off.
 */
package com.huawei.hicallmanager.projection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;

import java.lang.ref.WeakReference;

/**
 * Multiscreen interaction business management.
 * To create a new window
 */
public class DmsdpProjectionService extends Service implements
    InCallListenerDispatcher.VoipRemoteEnableVideoListener {
    private static final String TAG = "DmsdpProjectionService";
    /**
     * Camera ids that parse to this value or above count as virtual cameras in updateVirCamState.
     */
    private static final int MIN_VIRTUAL_CAMERA_ID = 1000;
    private static final String DEFAULT_DISPLAY_NAME = "HiSightPCDisplay";
    /**
     * Projection needs more displays than this; with only one display nothing is shown.
     */
    private static final int DEFAULT_DISPLAY_NUM = 1;
    private static final int SERVICE_START_ABNORMAL = 0;
    /**
     * Delay in milliseconds before SERVICE_START_ABNORMAL triggers the disconnect.
     */
    private static final int DISCONNECT_DELAY_TIME = 500;

    /**
     * Static rather than per instance: the start and stop helpers set it, and onStartCommand
     * checks it to tell a start made through startService from any other.
     */
    private static boolean sIsRunning = false;

    /**
     * Holds the service weakly so a delayed message does not keep a destroyed service reachable;
     * if the reference is cleared, the message is logged and dropped.
     */
    public static class MainThreadHandler extends Handler {
        private final WeakReference<DmsdpProjectionService> mRef;

        public MainThreadHandler(DmsdpProjectionService service) {
            mRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DmsdpProjectionService service = mRef.get();
            if (service == null) {
                Log.error(TAG, "HandleMessage return for invalid ref");
                return;
            }
            switch (msg.what) {
                case SERVICE_START_ABNORMAL:
                    // service start abnormal, we should disconnect with device
                    DmsdpProjectionManager.getInstance().disconnectAllDMSDPDevices();
                    break;
                default:
                    break;
            }
        }
    }

    private DmsdpProjectionWindow mWindow = null;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which for
     * a service is the main thread.
     */
    private final MainThreadHandler mHandler = new MainThreadHandler(this);

    /**
     * Unavailable means a client holds the camera, so isUsing is passed as true; available passes
     * false.
     */
    private final CameraManager.AvailabilityCallback callback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(@NonNull String cameraId) {
            super.onCameraAvailable(cameraId);
            updateVirCamState(cameraId, false);
        }

        @Override
        public void onCameraUnavailable(@NonNull String cameraId) {
            super.onCameraUnavailable(cameraId);
            updateVirCamState(cameraId, true);
        }
    };

    private Display[] getDisplays() {
        DisplayManager displayManager = getApplicationContext().getSystemService(DisplayManager.class);
        return displayManager != null ? displayManager.getDisplays() : null;
    }

    private static void setServiceStatus(boolean isRunning) {
        sIsRunning = isRunning;
    }

    /**
     * Runs only for a transferred item flagged as a dmsdp device and only when more than one
     * display exists.
     */
    private void showMultiDisplay() {
        DeviceItem deviceItem = HiCallDeviceTransferredUtil.getTransferredDeviceItem();
        if (deviceItem == null || !deviceItem.isDmsdpDevice()) {
            return;
        }
        Display[] displays = getDisplays();
        if (displays == null || displays.length <= DEFAULT_DISPLAY_NUM) {
            return;
        }
        for (Display display : displays) {
            int displayId = display.getDisplayId();
            String displayName = display.getName();
            Log.info(TAG, "Display name = " + displayName + ", id = " + displayId);
            // Each display with id above 0 whose name matches the device nickname or the default
            // name replaces any earlier window, so with several matches the last one in the array
            // stays shown.
            if (displayId > 0 && (deviceItem.getDeviceNickName().equals(displayName)
                    || displayName.equals(DEFAULT_DISPLAY_NAME))) {
                if (mWindow != null) {
                    mWindow.dismiss();
                }
                mWindow = new DmsdpProjectionWindow(InCallApp.getContext(), display);
                // The flag lets the window appear over the lock screen; a dialog with no window is
                // neither flagged nor shown.
                if (mWindow.getWindow() != null) {
                    mWindow.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    mWindow.show();
                }
            }
        }
    }

    /**
     * Start multiscreen interactive service
     */
    public static void startService() {
        Log.info(TAG, "startService sIsRunning = " + sIsRunning);
        //If you've already started, you'll restart it
        if (sIsRunning) {
            stopService();
        }
        // stopService clears the flag, so after a restart this check always passes.
        if (!sIsRunning) {
            InCallApp.getContext().startService(
                new Intent(InCallApp.getContext(), DmsdpProjectionService.class));
            setServiceStatus(true);
        }
    }

    /**
     * Stop multiscreen interactive service
     */
    public static void stopService() {
        Log.info(TAG, "stopService sIsRunning = " + sIsRunning);
        InCallApp.getContext().stopService(
            new Intent(InCallApp.getContext(), DmsdpProjectionService.class));
        setServiceStatus(false);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager != null) {
            // A null handler delivers callbacks on the current thread's looper; the same callback
            // object is passed to unregister in onDestroy.
            cameraManager.registerAvailabilityCallback(callback, null);
        }
        InCallListenerDispatcher.getInstance().addVoipRemoteEnableVideoListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager != null) {
            cameraManager.unregisterAvailabilityCallback(callback);
        }
        InCallListenerDispatcher.getInstance().removeVoipRemoteEnableVideoListener(this);
        // Dismissing and dropping the window keeps it from outliving the service.
        if (mWindow != null) {
            mWindow.dismiss();
        }
        mWindow = null;
    }

    @Override
    public void onRemoteEnableVideo() {
        Log.info(TAG, "onRemoteEnableVideo...");
        if (mWindow != null) {
            mWindow.setRemoteSurface();
        }
    }

    @Override
    public void onRemoteUnableVideo() {
        Log.info(TAG, "onRemoteUnableVideo...");
        if (mWindow != null) {
            mWindow.setRemoteSurface();
        }
    }

    /**
     * Non-numeric ids are logged and ignored, and ids below 1000 are ignored. Example: camera
     * "1001" becoming unavailable sets the manager's flag to true, so reopenDMSDPVirtualCamera
     * then sends nothing.
     */
    private void updateVirCamState(String cameraId, boolean isUsing) {
        try {
            int id = Integer.parseInt(cameraId);
            if (id >= MIN_VIRTUAL_CAMERA_ID) {
                DmsdpProjectionManager.getInstance().setIsVirCamOpened(isUsing);
            }
        } catch (NumberFormatException e) {
            Log.error(TAG, "parse cameraId exception, cameraId = " + cameraId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.info(TAG, "onStartCommand, sIsRunning = " + sIsRunning);
        // A start with the flag false was not made through startService, or was undone by
        // stopService, so the service stops itself instead of showing a window.
        if (sIsRunning) {
            showMultiDisplay();
        } else {
            Log.error(TAG, "Abnormal starting, stop self.");
            stopSelf();
            // The disconnect runs later through the weakly held handler; if the service has been
            // collected by then, the message is dropped.
            mHandler.sendEmptyMessageDelayed(SERVICE_START_ABNORMAL, DISCONNECT_DELAY_TIME);
        }

        // Uses the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }
}
