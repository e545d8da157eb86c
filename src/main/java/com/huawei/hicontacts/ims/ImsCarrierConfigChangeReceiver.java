/*
 * Handles the carrier-config-changed broadcast. It first refreshes the IMS switch status, then
 * synchronously calls each registered ChangeListener, and finally starts ContactImsConfig's
 * background reload for the slot named in the intent. ChangeListeners therefore run before that
 * slot's icon-type cache is updated; ContactImsConfig's own listeners fire later.
 */
package com.huawei.hicontacts.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ImsCarrierConfigChangeReceiver extends BroadcastReceiver {
    private static ArrayList<ChangeListener> sCarrierConfigChangeListenerArrayList = new ArrayList();

    public interface ChangeListener {
        void onChange();
    }

    /**
     * Null is not filtered here, unlike the ContactImsConfig registry.
     */
    public static synchronized void addCarrierConfigChangeListener(ChangeListener changeListener) {
        sCarrierConfigChangeListenerArrayList.add(changeListener);
    }

    public static synchronized void removeCarrierConfigChangeListener(ChangeListener changeListener) {
        sCarrierConfigChangeListenerArrayList.remove(changeListener);
    }

    private synchronized void notifyCarrierConfigChange() {
        // The listeners are copied before the loop, so a listener may remove itself during
        // onChange.
        ArrayList<ChangeListener> listeners = new ArrayList<>(sCarrierConfigChangeListenerArrayList);
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).onChange();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored. The order of the three calls below sets which
        // listeners see fresh data.
        if (intent != null && "android.telephony.action.CARRIER_CONFIG_CHANGED".equals(intent.getAction())) {
            VtLteUtils.updateImsSwitchStatus(context);
            notifyCarrierConfigChange();
            ContactImsConfig.switchCardLoadCarrierConfigValue(context, intent);
        }
    }
}
