/*
 * Checks that the NetStateListener singleton still hears Wi-Fi signal broadcasts after a start, a
 * stop and a second start on the same context. The broadcast is delivered by idling the main
 * looper. The RSSI it carries is then read from HwNetNotifyManager's current network info.
 */
package com.huawei.caas.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Login starts listening to the phone's network state and logout stops it; a Wi-Fi signal change
 * reaches the current network info while listening.
 */
@RunWith(RobolectricTestRunner.class)
public class NetStateListenerTest {
    @Test
    public void wifiSignalIsHeardAgainAfterListeningRestarts() {
        Context context = RuntimeEnvironment.getApplication();
        NetStateListener listener = NetStateListener.getInst();
        listener.startListenPhoneState(context);
        listener.stopListenPhoneState(context);
        listener.startListenPhoneState(context);
        try {
            context.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -61));
            // Broadcasts are delivered on the main looper, so wifiRssi is not updated until the
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(-61, HwNetNotifyManager.getInstance().mCurNetInfo.wifiRssi);
        } finally {
            // Stopping in finally keeps the shared listener from staying registered for later
            // tests.
            listener.stopListenPhoneState(context);
        }
    }
}
