package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the dialpad when the "big screen" (large display) mode of the device turns on or off, so
 * that the one-handed dialpad layout is set up again.
 */
public class ContactsPropertyChangeReceiver extends BroadcastReceiver {
    /** The broadcast of a change of the large display mode. */
    public static final String ACTION_BIG_SCREEN_CHANGED = "com.huawei.intent.action.BIG_SCREEN_CHANGED";
    private static final String EXTRA_ENABLED = "enabled";
    private static final List<BigScreenListener> LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Told the new state of the large display mode.
     */
    public interface BigScreenListener {
        void onEnabledStatusChanged(boolean enabled);
    }

    public static void registerBigScreenListener(BigScreenListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unRegisterBigScreenListener(BigScreenListener listener) {
        LISTENERS.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_BIG_SCREEN_CHANGED.equals(intent.getAction())) {
            return;
        }
        boolean isEnabled = intent.getBooleanExtra(EXTRA_ENABLED, false);
        for (BigScreenListener listener : LISTENERS) {
            listener.onEnabledStatusChanged(isEnabled);
        }
    }
}
