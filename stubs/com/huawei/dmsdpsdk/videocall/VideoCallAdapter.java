package com.huawei.dmsdpsdk.videocall;

import android.content.Context;

import com.huawei.dmsdpsdk.DMSDPDevice;
import com.huawei.dmsdpsdk.DMSDPDeviceService;
import com.huawei.dmsdpsdk.DMSDPListener;
import com.huawei.dmsdpsdk.DiscoverListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stands in for the device virtualization SDK's video call adapter, through which a call uses the
 * camera of a nearby device. No device link exists here: discovery runs and finds nothing, a
 * device cannot be connected or its service started ("device not found", -2), and there are no
 * virtual cameras.
 */
public class VideoCallAdapter {
    /**
     * Answer of the SDK when the device asked for is not known.
     */
    public static final int ERROR_DEVICE_NOT_FOUND = -2;

    private final Set<DMSDPListener> mListeners = new CopyOnWriteArraySet<>();

    private final Set<DiscoverListener> mDiscoverListeners = new CopyOnWriteArraySet<>();

    /**
     * Hands the adapter to its user once the SDK's service is bound.
     */
    public interface VideoCallAdapterCallback {
        void onAdapterGet(VideoCallAdapter adapter);

        void onBinderDied();
    }

    /**
     * Binds the SDK's service and hands the adapter to the callback. The stand-in's service runs
     * in the app, so the adapter is handed on at once.
     */
    public static boolean createInstance(Context context, VideoCallAdapterCallback callback) {
        if (context == null || callback == null) {
            return false;
        }
        callback.onAdapterGet(new VideoCallAdapter());
        return true;
    }

    /**
     * The engine's capabilities, such as "Camera" when it can use a nearby device's camera; this
     * device has none.
     */
    public String getEngineCapability() {
        return "";
    }

    public int registerDMSDPListener(DMSDPListener listener) {
        return listener != null && mListeners.add(listener) ? 0 : -1;
    }

    public int unRegisterDMSDPListener(DMSDPListener listener) {
        return mListeners.remove(listener) ? 0 : -1;
    }

    public int startDiscover(int businessId, int protocol, int deviceFilter, DiscoverListener listener) {
        if (listener == null) {
            return -1;
        }
        mDiscoverListeners.add(listener);
        return 0;
    }

    public int stopDiscover(int businessId, DiscoverListener listener) {
        return mDiscoverListeners.remove(listener) ? 0 : -1;
    }

    public int connectDevice(int businessId, DMSDPDevice device) {
        return ERROR_DEVICE_NOT_FOUND;
    }

    public int disconnectDevice(int businessId, DMSDPDevice device) {
        return ERROR_DEVICE_NOT_FOUND;
    }

    public int startDeviceService(DMSDPDeviceService service, int serviceType) {
        return ERROR_DEVICE_NOT_FOUND;
    }

    /**
     * Fills the list with the ids of the virtual cameras; there are none here.
     */
    public int getVirtualCameraList(int serviceType, List<String> cameraIds) {
        return cameraIds == null ? -1 : 0;
    }

    public void releaseInstance() {
        mListeners.clear();
        mDiscoverListeners.clear();
    }
}
