/*
 * Callback that receives one of the event codes below, together with a Bundle.
 */
package com.huawei.caas.optnet;

import android.os.Bundle;

public interface INetChangeListener {
    int EVENT_NET_CHANGED = 1;
    int EVENT_DUPAUDIO_ON = 10;
    int EVENT_DUPAUDIO_OFF = 11;

    void onNetChanged(int event, Bundle bundle);
}
