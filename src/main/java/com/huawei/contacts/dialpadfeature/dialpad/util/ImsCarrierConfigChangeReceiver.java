/*
 * Handles carrier-config-changed broadcasts and ignores a null intent or any other action. On a
 * change it refreshes the IMS switch status and the encrypted-call carrier config, notifies the
 * optional listener, and only then reloads per-card carrier values from the intent.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.CarrierConfigManager;

import java.util.Optional;

public class ImsCarrierConfigChangeReceiver extends BroadcastReceiver {
    private final ChangeListener changeListener;

    public ImsCarrierConfigChangeReceiver(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void notifyCarrierConfigChange() {
        // A null listener, allowed by the constructor, is skipped.
        Optional.ofNullable(changeListener).ifPresent(ChangeListener::onChange);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED.equals(action)) {
            VtLteUtils.updateImsSwitchStatus(context);
            HapEncryptCallUtils.updateCmccEncryptCallCfgOfCarrier(context);
            // The listener runs before switchCardLoadCarrierConfigValue, so that per-card reload
            // has not yet happened when onChange is called.
            notifyCarrierConfigChange();
            ContactImsConfig.switchCardLoadCarrierConfigValue(context, intent);
        }
    }

    public interface ChangeListener {
        void onChange();
    }
}
