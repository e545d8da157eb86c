/*
 * Singleton that brings up an external camera through a VideoCallAdapter for the device whose id
 * is in targetDeviceId. Once the adapter arrives, discoverListener connects that device when it is
 * found with type 5 and disconnects every other found device. dmsdpListener then starts the
 * device's service, looks up a virtual camera id and reports success or failure for appUid to each
 * registered ExtCameraStateListener. serviceStarting and lastState keep a service from being
 * started twice, and destroy tears down the connection, discovery, listener and adapter.
 * targetDeviceId and appUid must be set before devices are reported, because both listeners read
 * them at that point.
 */
package com.huawei.caasservice.util;

import android.util.Log;

import com.huawei.dmsdpsdk.DMSDPDevice;
import com.huawei.dmsdpsdk.DMSDPDeviceService;
import com.huawei.dmsdpsdk.DMSDPListener;
import com.huawei.dmsdpsdk.DiscoverListener;
import com.huawei.dmsdpsdk.videocall.VideoCallAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExtCameraHelper {
    public static ExtCameraHelper sInstance = null;
    /**
     * Reset to false by destroy under the class lock; nothing else in this class writes it.
     */
    public static volatile boolean sRegistered = false;
    /**
     * Set by ExtCameraAdapterCallback.onAdapterGet; the discovery and service listeners and
     * destroy do nothing with the adapter while it is null.
     */
    public VideoCallAdapter videoCallAdapter;
    /**
     * The device connected by onDeviceFound; destroy disconnects it and clears it.
     */
    public DMSDPDevice connectedDevice;
    /**
     * Read inside listener callbacks, so it is volatile to make writes from the caller's thread
     * visible there.
     */
    public volatile int appUid;
    public volatile String targetDeviceId;
    /**
     * The last state for which a start was attempted; the initial -1 lets the first real state
     * through, and a repeat of the same state is ignored.
     */
    public int lastState = -1;

    public final DMSDPListener dmsdpListener = new DMSDPListener() {

        @Override // com.huawei.dmsdpsdk.DMSDPListener
        public void onDeviceChange(DMSDPDevice dmsdpDevice, int changeType, Map<String, Object> extra) {
            if (dmsdpDevice == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("onDeviceChange:");
            sb.append(changeType);
            sb.append(" deviceName:");
            sb.append(dmsdpDevice.getDeviceName());
            HwLog.i("ExtCameraManager", sb.toString());
        }

        @Override // com.huawei.dmsdpsdk.DMSDPListener
        public void onDeviceServiceChange(DMSDPDeviceService service, int state, Map<String, Object> extra) {
            if (ExtCameraHelper.this.videoCallAdapter == null || service == null) {
                HwLog.e("ExtCameraManager", "onDeviceServiceUpdate error.");
                return;
            }
            String deviceId = service.getDeviceId();
            HwLog.i("ExtCameraManager", "onDeviceServiceUpdate name:" + service.getDeviceName() + " state:" + state);
            // A service change is ignored while a start is in effect, when state repeats the
            // previous one or equals 205, or when the service belongs to a device other than
            // targetDeviceId; a null deviceId never matches.
            boolean isStop = state == ExtCameraHelper.this.lastState || state == 205;
            boolean isSame = deviceId != null && deviceId.equals(ExtCameraHelper.this.targetDeviceId);
            if (ExtCameraHelper.this.serviceStarting || isStop || !isSame) {
                HwLog.i("ExtCameraManager", "can not start dmsdp service.");
                return;
            }
            // The state is recorded before the attempt, so a failed start is not retried for the
            // same state.
            ExtCameraHelper.this.lastState = state;
            if (ExtCameraHelper.this.videoCallAdapter.startDeviceService(service, 2) == 0) {
                HwLog.i("ExtCameraManager", "start service success.");
                int extCameraId = ExtCameraHelper.this.getExtCameraId();
                // Success needs a camera id of at least 1000; a lower id, including -1 from a
                // failed lookup, reports failure even though the service started.
                if (extCameraId >= 1000) {
                    setServiceStarting(ExtCameraHelper.this, true);
                    for (ExtCameraStateListener listener : ExtCameraHelper.this.callbacks) {
                        listener.extCameraInitSuccess(ExtCameraHelper.this.appUid, extCameraId);
                    }
                    return;
                }
                // serviceStarting stays true on this path, so later service changes are also
                // ignored after the failure report.
                setServiceStarting(ExtCameraHelper.this, true);
                for (ExtCameraStateListener listener2 : ExtCameraHelper.this.callbacks) {
                    listener2.extCameraInitFail(ExtCameraHelper.this.appUid);
                }
                return;
            }
            // Only a failed startDeviceService clears serviceStarting, which lets a later state
            // change try again.
            setServiceStarting(ExtCameraHelper.this, false);
            for (ExtCameraStateListener listener3 : ExtCameraHelper.this.callbacks) {
                listener3.extCameraInitFail(ExtCameraHelper.this.appUid);
            }
        }
    };
    /**
     * Set through setServiceStarting once startDeviceService returns 0, and checked first in
     * onDeviceServiceChange.
     */
    public boolean serviceStarting;

    public final DiscoverListener discoverListener = new DiscoverListener() {

        @Override // com.huawei.dmsdpsdk.DiscoverListener
        public void onDeviceFound(DMSDPDevice device) {
            if (device == null || ExtCameraHelper.this.videoCallAdapter == null) {
                HwLog.e("ExtCameraManager", "onDevice callback but device is null.");
                return;
            }
            String deviceId = device.getDeviceId();
            int deviceType = device.getDeviceType();
            StringBuilder sb = new StringBuilder();
            sb.append("onDevice Found Name: ");
            sb.append(device.getDeviceName());
            sb.append(" Type:");
            sb.append(deviceType);
            HwLog.i("ExtCameraManager", sb.toString());
            // Only the target device with type 5 is connected and remembered; every other reported
            // device gets a disconnect call.
            if (deviceId != null && deviceId.equals(ExtCameraHelper.this.targetDeviceId) && deviceType == 5) {
                ExtCameraHelper.this.connectedDevice = device;
                ExtCameraHelper.this.videoCallAdapter.connectDevice(8, device);
                return;
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("disconnect. name:");
            sb2.append(device.getDeviceName());
            HwLog.i("ExtCameraManager", sb2.toString());
            ExtCameraHelper.this.videoCallAdapter.disconnectDevice(8, device);
        }

        @Override // com.huawei.dmsdpsdk.DiscoverListener
        public void onDeviceLost(DMSDPDevice dmsdpDevice) {
            if (dmsdpDevice != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("onDevice Lost Name:");
                sb.append(dmsdpDevice.getDeviceName());
                sb.append(" Type:");
                sb.append(dmsdpDevice.getDeviceType());
                HwLog.e("ExtCameraManager", sb.toString());
            }
        }

        @Override // com.huawei.dmsdpsdk.DiscoverListener
        public void onStateChanged(int state, Map<String, Object> extra) {
        }

        @Override // com.huawei.dmsdpsdk.DiscoverListener
        public void onDeviceUpdate(DMSDPDevice dmsdpDevice, int changeType) {
        }
    };
    /**
     * A concurrent set, so listeners can be added or removed while onDeviceServiceChange iterates
     * it; adding the same listener twice keeps one entry.
     */
    public final Set<ExtCameraStateListener> callbacks = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    public interface ExtCameraStateListener {
        void extCameraInitFail(int appUid);

        void extCameraInitSuccess(int appUid, int cameraId);
    }

    public static synchronized ExtCameraHelper getInstance() {
        ExtCameraHelper extCameraHelper;
        // The method is already synchronized on the class, so this block re-enters the same lock
        // and adds no further exclusion.
        synchronized (ExtCameraHelper.class) {
            if (sInstance == null) {
                sInstance = new ExtCameraHelper();
            }
            extCameraHelper = sInstance;
        }
        return extCameraHelper;
    }

    public void destroy() {
        HwLog.i("ExtCameraManager", "msdpDestory.");
        synchronized (ExtCameraHelper.class) {
            sRegistered = false;
        }
        // Without an adapter only the registration flag is reset.
        if (this.videoCallAdapter != null) {
            if (this.connectedDevice != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("disconnectDevice. name:");
                sb.append(this.connectedDevice.getDeviceName());
                HwLog.i("ExtCameraManager", sb.toString());
                this.videoCallAdapter.disconnectDevice(8, this.connectedDevice);
                this.connectedDevice = null;
            }
            this.videoCallAdapter.stopDiscover(16, this.discoverListener);
            this.videoCallAdapter.unRegisterDMSDPListener(this.dmsdpListener);
            this.videoCallAdapter.releaseInstance();
        }
    }

    // Returns the first non-empty virtual camera id, or -1 if none is available
    private int getExtCameraId() {
        int cameraId = -1;
        if (this.videoCallAdapter == null) {
            Log.e("ExtCameraManager", "mVideoCallAdapter is null.");
            return -1;
        }
        ArrayList<String> cameraList = new ArrayList<>();
        try {
            // A non-zero return code gives -1 without reading the list.
            int ret = this.videoCallAdapter.getVirtualCameraList(4, cameraList);
            if (ret != 0) {
                Log.e("ExtCameraManager", "get virtual camera list error: " + ret);
                return -1;
            }
            int listSize = cameraList.size();
            int i = 0;
            while (true) {
                if (i >= listSize) {
                    break;
                }
                String idStr = cameraList.get(i);
                // Only the first non-empty entry is parsed: ['', '1001'] gives 1001, while ['abc',
                // '1001'] throws NumberFormatException and gives -1 without trying '1001'.
                if (idStr != null && !idStr.isEmpty()) {
                    cameraId = Integer.parseInt(idStr);
                    break;
                }
                i++;
            }
            return cameraId;
        } catch (NumberFormatException | SecurityException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("get virtual camera id error: ");
            sb.append(e.getClass().getSimpleName());
            Log.e("ExtCameraManager", sb.toString());
        }
        return -1;
    }

    /**
     * A static setter that returns the value it stored; the shown callers ignore that value.
     */
    public static boolean setServiceStarting(ExtCameraHelper helper, boolean starting) {
        helper.serviceStarting = starting;
        return starting;
    }
}
