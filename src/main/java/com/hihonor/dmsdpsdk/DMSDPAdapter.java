package com.hihonor.dmsdpsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the device virtualization SDK's adapter. No device link exists here: listeners
 * are kept per business and data type, and deliverData hands a block of data to the listener
 * registered for its type, as the SDK does when a device sends one.
 */
public class DMSDPAdapter {
    private final Map<String, DataListener> mListeners = new ConcurrentHashMap<>();

    private static String key(int businessId, int dataType) {
        return businessId + "/" + dataType;
    }

    public int registerDataListener(int businessId, DMSDPDevice device, int dataType, DataListener listener) {
        if (listener == null) {
            return -1;
        }
        mListeners.put(key(businessId, dataType), listener);
        return 0;
    }

    public int unRegisterDataListener(int businessId, DMSDPDevice device, int dataType) {
        return mListeners.remove(key(businessId, dataType)) != null ? 0 : -1;
    }

    /**
     * Hands data of a type to the listener registered for it.
     *
     * @return whether a listener took the data
     */
    public boolean deliverData(int businessId, DMSDPDevice device, int dataType, byte[] data) {
        DataListener listener = mListeners.get(key(businessId, dataType));
        if (listener == null) {
            return false;
        }
        listener.onDataReceive(device, dataType, data);
        return true;
    }
}
