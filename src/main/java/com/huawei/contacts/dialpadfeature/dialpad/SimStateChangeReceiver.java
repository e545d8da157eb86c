/*
 * Receives SIM broadcasts for a dialpad fragment that it holds weakly. When the broadcast's slot
 * is a virtual SIM it refreshes that state first, then tells the fragment which subscription
 * changed or just updates its buttons, depending on the action. Broadcasts are dropped once the
 * fragment is gone or reports itself invalid.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi;
import com.huawei.simstate.SimFactoryManager;

import java.lang.ref.WeakReference;

class SimStateChangeReceiver extends BroadcastReceiver {
    private static final String TAG = SimStateChangeReceiver.class.getSimpleName();
    private static final String KEY_SUB_ID = "key_sub_id";
    /**
     * Weak so a registered receiver does not keep a destroyed fragment reachable; once cleared,
     * onReceive returns early.
     */
    private WeakReference<DialpadFragment> mDialpadWeakRef;

    public SimStateChangeReceiver(DialpadFragment dialpadFragment) {
        mDialpadWeakRef = new WeakReference<>(dialpadFragment);
    }

    private void onSimStateChange(@NonNull DialpadFragment dialpadFragment,
                                  @NonNull Intent intent) {
        // A broadcast without the sub id extra reaches the fragment as -1.
        int subId = IntentHelper.getIntExtra(intent, KEY_SUB_ID, -1);
        dialpadFragment.simStateChanged(subId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = IntentHelper.getAction(intent);
        DialpadFragment dialpadFragment = mDialpadWeakRef.get();
        if (dialpadFragment == null || !dialpadFragment.isFragmentValid() || action == null) {
            return;
        }
        String simSlotKey = PhoneConstantsApi.create().getSlotKey();
        // The slot defaults to 0 when the extra is absent, so such a broadcast is checked against
        // slot 0.
        int slotId = IntentHelper.getIntExtra(intent, simSlotKey, 0);
        // This runs before the action switch, so virtual SIM state is refreshed even for actions
        // that match no case.
        if (SimFactoryManager.isVirtualSimCard(slotId)) {
            SimFactoryManager.updateVirtualSimState(context);
        }
        switch (action) {
            case "com.huawei.simstate.ACTION_SIM_STATE_CHANGED":
            case "com.huawei.simstate.LOCAL_ACTION_SIM_CONTACTS_INIT":
                // Simcard add or remove, update button status
                onSimStateChange(dialpadFragment, intent);
                break;
            // Operator changes refresh the buttons without passing a subscription id.
            case "com.huawei.simstate.ACTION_DSDS_SUB_OPERATOR_CHANGED":
                dialpadFragment.updateButtonStates();
                break;
            default:
                Log.info(TAG, "no case matched in DialpadBroadcastReceiver.");
                break;
        }
    }

}
