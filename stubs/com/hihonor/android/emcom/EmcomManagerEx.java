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
    public void onehopRegisterModule(String module, IOnehopCallback callback) {
        if (module != null && callback != null) {
            modules.put(module, callback);
        }
    }

    public void onehopUnregisterModule(String module) {
        if (module != null) {
            modules.remove(module);
        }
    }

    /**
     * Device discovery finds nothing without the one-hop service.
     */
    public void onehopStartDeviceFind(String module, boolean isFind) {
    }

    public void registerDeviceStateSubscriberCb(IStateNotifyCallback callback) {
        stateCallback = callback;
    }

    public void unRegisterDeviceStateSubscriberCb() {
        stateCallback = null;
    }
}
