/*
 * Takes queued SIM-state intents and drops any whose "phone" slot fails SimFactoryManager's check
 * or that have no "simstate" string. For the rest, it tells SimFactoryManager about the slot
 * change on the job's own thread unless the device is Wi-Fi only, then passes the state to a
 * per-slot handler running on its own HandlerThread. Handlers are kept in a static map keyed by
 * slot, so the first message for a slot creates its thread and later messages reuse it.
 */
package com.huawei.hicontacts.sim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.AbsJobIntentService;
import androidx.core.app.JobIntentService;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.IntentHelper;

import java.util.HashMap;

public class SimJobIntentService extends AbsJobIntentService {

    private static final String TAG = "SimJobIntentService";

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 100;
    /**
     * Keyed by slot id and never cleared, so each slot gets at most one handler thread for the
     * life of the process.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, SimStateServiceHandler> sServiceHandlerMap =
            new HashMap<>(8);

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // Every request uses the same JOB_ID, so they all go into one JobIntentService work queue.
        JobIntentService.enqueueWork(context, SimJobIntentService.class, JOB_ID, work);
    }

    private void handleInBackground(int phoneId, String simState) {
        SimStateServiceHandler simStateServiceHandler;
        // If the slot already has a handler, that handler is reused, so messages for one slot
        // reach the same looper and are handled in send order.
        if (sServiceHandlerMap.containsKey(phoneId)) {
            simStateServiceHandler = sServiceHandlerMap.get(phoneId);
        } else {
            Context applicationContext = HiContactsApp.getContext();
            HandlerThread handlerThread = new HandlerThread("Sim Initialization Thread");
            handlerThread.setPriority(Thread.MAX_PRIORITY);
            handlerThread.start();

            // The thread must be started first; getLooper waits until the started thread has
            // prepared its looper.
            Looper looper = handlerThread.getLooper();
            simStateServiceHandler = new SimStateServiceHandler(looper, applicationContext, phoneId);
            sServiceHandlerMap.put(phoneId, simStateServiceHandler);
        }

        // send msg for background handler
        Message message = simStateServiceHandler.obtainMessage();
        // The state goes in the bundle under "simstate", the same key read from the incoming
        // intent.
        message.arg1 = 1;
        Bundle data = new Bundle();
        data.putString("simstate", simState);
        message.setData(data);
        simStateServiceHandler.sendMessage(message);

        Log.debug(TAG, "handleInBackground, send message to background handler");
    }

    private void notifySimFactory(int slotId) {
        if (!CommonUtilMethods.isWifiOnly(getApplicationContext())) {
            SimFactoryManager.notifySimStateChanged(slotId);
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        // Missing extras become -1; subId is only used for logging here.
        final int phoneId = IntentHelper.getIntExtra(intent, "phone", -1);
        final int subId = IntentHelper.getIntExtra(intent, "subscription", -1);
        // An invalid slot is rejected before any thread or handler is created for it.
        if (!SimFactoryManager.isValidSlotId(phoneId)) {
            return;
        }
        String simState = IntentHelper.getStringExtra(intent, "simstate");
        if (TextUtils.isEmpty(simState)) {
            return;
        }

        Log.info(TAG, "onHandleWork, state:" + simState + ", slotId :" + phoneId + ", subId = " + subId);
        // Notify the SIM factory from the foreground.
        notifySimFactory(phoneId);
        // Handle most of the work in background to keep the foreground
        // light and to save time.
        handleInBackground(phoneId, simState);
    }
}
