package com.huawei.hicontacts.sim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.SimContactsCache;

/**
 * The background handler of one SIM slot: SimJobIntentService hands it each state the slot
 * reports (message arg1 1, the state in the "simstate" entry of the data).
 */
public class SimStateServiceHandler extends Handler {
    private static final String TAG = "SimStateServiceHandler";

    private static final int MSG_SIM_STATE = 1;

    private final int mSlotId;

    private String mLastState;

    /**
     * @param context the application context (the slot's work needs no more than the application)
     */
    public SimStateServiceHandler(Looper looper, Context context, int slotId) {
        super(looper);
        mSlotId = slotId;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null || msg.arg1 != MSG_SIM_STATE) {
            return;
        }
        String simState = msg.getData().getString("simstate");
        if (simState == null || simState.equals(mLastState)) {
            return;
        }
        Log.info(TAG, "slot " + mSlotId + " state " + mLastState + " -> " + simState);
        mLastState = simState;
        // The SIM avatars show the slot's state, so they are drawn again.
        SimContactsCache.clearSimSmallBitmapCache();
    }
}
