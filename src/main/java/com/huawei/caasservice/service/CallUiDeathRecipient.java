/*
 * Clears the in-call UI state when the UI's callback binder dies: it unlinks itself from that
 * binder, clears the calling flag, resets the app uid and drops the callback.
 */
package com.huawei.caasservice.service;

import android.os.IBinder;
import android.util.Log;

public class CallUiDeathRecipient implements IBinder.DeathRecipient {
    private static final String TAG = "ConnectionInCallUi";

    public final ConnectionInCallUi.InCallUiBinder binder;

    public CallUiDeathRecipient(ConnectionInCallUi.InCallUiBinder service) {
        binder = service;
    }

    @Override
    public void binderDied() {
        Log.e(TAG, "ui binder dead");
        if (ConnectionInCallUi.sHwCaasServiceCallback != null) {
            ConnectionInCallUi.sHwCaasServiceCallback.asBinder().unlinkToDeath(this, 0);
        }
        // Must come before setAppUid, which ignores changes while a call is flagged.
        ConnectionInCallUi.sIsCalling = false;
        ConnectionInCallUi.setAppUid(0);
        ConnectionInCallUi.sHwCaasServiceCallback = null;
    }
}
