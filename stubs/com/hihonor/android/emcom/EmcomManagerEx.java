package com.hihonor.android.emcom;

import com.hihonor.android.emcom.IOnehopCallback;
import com.hihonor.android.emcom.IStateNotifyCallback;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the system extension com.hihonor.android.emcom.EmcomManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class EmcomManagerEx {
    private static final EmcomManagerEx INSTANCE = new EmcomManagerEx();

    private final Map<String, IOnehopCallback> modules = new ConcurrentHashMap<>();

    private volatile IStateNotifyCallback stateCallback;

    private EmcomManagerEx() {
    }

    public static EmcomManagerEx getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the module's callback. There is no one-hop link here, so no device is ever reported.
     */
    public int onehopRegisterModule(String module, IOnehopCallback callback) {
        if (module != null && callback != null) {
            modules.put(module, callback);
            return 0;
        }
        return -1;
    }

    public int onehopUnregisterModule(String module) {
        return module != null && modules.remove(module) != null ? 0 : -1;
    }

    /**
     * Device discovery finds nothing without the one-hop service.
     */
    public int onehopStartDeviceFind(String module, boolean isFind) {
        return 0;
    }

    private final Map<String, com.hihonor.android.emcom.IConnectCallback> connectCallbacks = new ConcurrentHashMap<>();

    /**
     * Keeps the callback through which the one-hop service would report that a device's connection
     * dropped; no connection is ever made here.
     */
    public int registerDeviceConnectManagerCb(String deviceComId, String connectType, com.hihonor.android.emcom.IConnectCallback callback) {
        if (deviceComId == null || callback == null) {
            return -1;
        }
        connectCallbacks.put(deviceComId + "/" + connectType, callback);
        return 0;
    }

    public int unRegisterDeviceConnectManagerCb(String deviceComId, String connectType) {
        return connectCallbacks.remove(deviceComId + "/" + connectType) != null ? 0 : -1;
    }

    /**
     * The app's report of a device connection's state; there is no one-hop service to tell.
     */
    public void notifyConnectStateChanged(String connectType, String socketName, int state) {
    }
}
