/*
 * Posts message 2002, which fetches all story lists, whenever network availability changes, both
 * when it becomes available and when it is lost. Network type changes are ignored.
 */
package com.huawei.himsg.story.receiver.listener;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.base.utils.NetworkStatusManager;

/**
 * NetworkListener
 *
 */
public class NetworkListener implements NetworkStatusManager.NetworkStatusListener {
    private final Handler handler;

    /**
     * Constructor
     *
     * @param handler Handler
     */
    public NetworkListener(@NonNull Handler handler) {
        this.handler = handler;
    }

    /**
     * The isAvailable value is not checked, so losing the network also triggers a fetch.
     */
    @Override
    public void onAvailableChange(boolean isAvailable) {
        handler.sendEmptyMessage(2002);
    }

    @Override
    public void onNetworkTypeChange(int oldType) {
    }
}
