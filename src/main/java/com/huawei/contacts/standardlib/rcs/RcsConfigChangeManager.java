/*
 * Lets callers listen for RCS carrier-config changes without depending on the receiver's listener
 * type. Each RcsChangeListener is wrapped in a MyChangeListener, registered with
 * CarrierConfigChangeBroadcastReceiver and remembered in sMap, so removal can find the same
 * wrapper. The map is a plain HashMap with no locking.
 */
package com.huawei.contacts.standardlib.rcs;

import com.huawei.rcs.CarrierConfigChangeBroadcastReceiver;

import java.util.HashMap;
import java.util.Set;

public final class RcsConfigChangeManager {
    /**
     * Maps each caller listener to the wrapper registered for it; removal needs that exact
     * wrapper.
     */
    private static HashMap<RcsChangeListener, CarrierConfigChangeBroadcastReceiver.ChangeListener> sMap = new HashMap<>();

    public interface RcsChangeListener {
        void onChange(boolean isRcsConfigChanged);
    }

    private static class MyChangeListener implements CarrierConfigChangeBroadcastReceiver.ChangeListener {
        private RcsChangeListener rcsChangeListener;

        private MyChangeListener(RcsChangeListener listener) {
            rcsChangeListener = listener;
        }

        @Override
        public void onChange(boolean isRcsConfigChanged) {
            rcsChangeListener.onChange(isRcsConfigChanged);
        }
    }

    private RcsConfigChangeManager() {
    }

    /**
     * The wrapper passed here is not stored in sMap, so removeChangeListener cannot unregister it.
     */
    public static void setOwnConfigs(Set<String> set, RcsChangeListener listener) {
        CarrierConfigChangeBroadcastReceiver.setOwnConfigs(set, new MyChangeListener(listener));
    }

    public static void addChangeListener(RcsChangeListener listener) {
        if (listener == null) {
            return;
        }
        MyChangeListener myListener = new MyChangeListener(listener);
        CarrierConfigChangeBroadcastReceiver.addChangeListeners(myListener);
        // Adding the same listener twice registers two wrappers, but the map keeps only the later
        // one, so a single removal leaves the first one registered.
        sMap.put(listener, myListener);
    }

    public static void removeChangeListener(RcsChangeListener listener) {
        if (listener == null) {
            return;
        }
        CarrierConfigChangeBroadcastReceiver.ChangeListener myListener = sMap.get(listener);
        if (myListener != null) {
            CarrierConfigChangeBroadcastReceiver.removeChangeListeners(myListener);
        }
        sMap.remove(listener);
    }
}
