/*
 * Receives the IMS service state broadcast, records the new registration state through VtLteUtils,
 * then passes the same intent to each listener in a static, process-wide list. Registration and
 * notification share the class lock, and the state is updated before any listener is called.
 */
package com.huawei.hicontacts.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hicontacts.log.HwLog;

import java.util.ArrayList;

public class ImsStateChangeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ImsStateChangeBroadcastReceiver";
    /**
     * Shared by all receiver instances; add does no checks, so null and duplicate entries can
     * occur, and a duplicate is called once per entry.
     */
    private static ArrayList<ImsStateChangeListener> sImsStateChangeListenerArrayList =
            new ArrayList<ImsStateChangeListener>();

    public interface ImsStateChangeListener {
        void onImsStateChange(Intent intent);
    }

    public static synchronized void addImsStateChangeListener(ImsStateChangeListener listener) {
        sImsStateChangeListenerArrayList.add(listener);
    }

    public static synchronized void removeImsStateChangeListener(ImsStateChangeListener listener) {
        sImsStateChangeListenerArrayList.remove(listener);
    }

    private void notifyImsStateChange(Intent intent) {
        synchronized (ImsStateChangeBroadcastReceiver.class) {
            ArrayList<ImsStateChangeListener> listeners =
                    new ArrayList<ImsStateChangeListener>(sImsStateChangeListenerArrayList);
            int count = listeners.size();
            for (int index = 0; index < count; index++) {
                ImsStateChangeListener listener = listeners.get(index);
                if (listener != null) {
                    listener.onImsStateChange(intent);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        HwLog.i(TAG, "onReceive action:" + action);
        if ("huawei.intent.action.IMS_SERVICE_STATE_CHANGED".equals(action)) {
            VtLteUtils.updateImsRegisterState(intent);
            notifyImsStateChange(intent);
        }
    }
}
