package com.huawei.android.appbundle.listener;

/**
 * Listener for receiving state updates.
 * @param <State> the status of callback
 */
public interface StateUpdatedListener<State> {
    /**
     * Call back function to receive data.
     * @param state the status received
     */
    public void onStateUpdate(State state);
}
