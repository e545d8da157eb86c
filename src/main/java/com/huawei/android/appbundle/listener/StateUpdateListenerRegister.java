/*
 * Keeps a set of state listeners and ties one broadcast receiver's lifetime to it. The receiver is
 * registered with LocalBroadcastManager when the set gains its first listener and unregistered
 * when the set becomes empty. Each matching broadcast goes to the subclass's onReceived, and
 * notifyListeners hands a state to every listener in the set. Registration changes are
 * synchronized, while notification iterates the concurrent set without taking the lock.
 */
package com.huawei.android.appbundle.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.android.appbundle.splitcompat.util.SplitLogger;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Register for receiving the status update from(to) service.
 *
 * @param <State> The status
 */
public abstract class StateUpdateListenerRegister<State> {
    protected final SplitLogger mSplitLogger;

    private final Context mContext;

    private final IntentFilter mIntentFilter;

    private final StateUpdatedReceiver mUpdateReceiver = new StateUpdatedReceiver(this);

    /**
     * Backed by ConcurrentHashMap, so notifyListeners can iterate while another thread adds or
     * removes listeners without ConcurrentModificationException; adding the same listener twice
     * keeps one entry.
     */
    private final Set<StateUpdatedListener<State>> mStateUpdatedListeners = Collections
            .newSetFromMap(new ConcurrentHashMap<StateUpdatedListener<State>, Boolean>());

    public StateUpdateListenerRegister(final SplitLogger splitLogger, final Context context,
            final IntentFilter intentFilter) {
        mSplitLogger = splitLogger;
        mContext = context;
        mIntentFilter = intentFilter;
    }

    /**
     * A listener that throws is logged and skipped, so the remaining listeners still receive the
     * state; listeners added or removed during the loop may or may not be visited.
     */
    public final void notifyListeners(final State state) {
        for (final StateUpdatedListener<State> listener : mStateUpdatedListeners) {
            try {
                listener.onStateUpdate(state);
            } catch (final Exception exception) {
                mSplitLogger.error(exception, "notifyListeners State %s", String.valueOf(state));
            }
        }
    }

    public abstract void onReceived(final Intent intent);

    /**
     * Registers a listener.
     *
     * @param listener The object to be registered.
     */
    public final synchronized void registerListener(final StateUpdatedListener<State> listener) {
        if (listener == null) {
            mSplitLogger.error("registerListener listener == null");
            return;
        }
        mSplitLogger.debug("registerListener");
        // Registers the receiver only on the change from zero to one listener: a duplicate add
        // returns false, and any later listener finds the size above one, so the receiver is not
        // registered twice.
        if (mStateUpdatedListeners.add(listener) && mStateUpdatedListeners.size() == 1) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mUpdateReceiver, mIntentFilter);
        }
    }

    /**
     * Unregisters a listener.
     *
     * @param listener The object to be unregistered.
     */
    public final synchronized void unregisterListener(final StateUpdatedListener<State> listener) {
        if (listener == null) {
            mSplitLogger.error("unregisterListener listener == null");
            return;
        }
        mSplitLogger.debug("unregisterListener");
        // Unregisters only when the last listener is removed; removing a listener that is not in
        // the set returns false and changes nothing.
        if (mStateUpdatedListeners.remove(listener) && mStateUpdatedListeners.isEmpty()) {
            // An unregistration failure is only logged and is not passed on to the caller.
            try {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUpdateReceiver);
            } catch (final IllegalArgumentException exception) {
                mSplitLogger.error("unregister mUpdateReceiver IllegalArgumentException");
            } catch (final RuntimeException exception) {
                mSplitLogger.error("unregister mUpdateReceiver RuntimeException");
            }
        }
    }

    /**
     * The receiver of state update broadcasts.
     */
    public static class StateUpdatedReceiver extends BroadcastReceiver {
        /**
         * The register for receiving the status update from(to) service.
         */
        private final StateUpdateListenerRegister mRegister;

        public StateUpdatedReceiver(final StateUpdateListenerRegister register) {
            mRegister = register;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                // Exceptions from the subclass's handling are caught and logged together with the
                // Intent, so they do not propagate out of onReceive.
                mRegister.onReceived(intent);
            } catch (final Exception exception) {
                mRegister.mSplitLogger.error(exception, "onReceive Intent %s", String.valueOf(intent));
            }
        }
    }
}
