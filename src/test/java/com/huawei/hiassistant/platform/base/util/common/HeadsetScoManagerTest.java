/*
 * Points IAssistantConfig at the test application and sets a listener that records booleans. It
 * then feeds an SCO disconnected intent straight to the singleton's private receiver and expects
 * the listener to get false.
 */
package com.huawei.hiassistant.platform.base.util.common;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The headset's SCO audio state reaches the listener of connectAudioSco.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetScoManagerTest {
    @Test
    public void audioDisconnectedReachesTheListener() throws Exception {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        List<Boolean> results = new ArrayList<>();
        HeadsetScoManager.getInstance().setHeadsetListener(results::add);
        // The singleton's receiver was registered with the application of the first test that made it.
        Field receiver = HeadsetScoManager.class.getDeclaredField("mHeadsetBroadcastReceiver");
        // Calling onReceive on the field's object reaches the receiver whatever context it was
        // registered on, without sending a broadcast.
        receiver.setAccessible(true);

        ((BroadcastReceiver) receiver.get(HeadsetScoManager.getInstance())).onReceive(RuntimeEnvironment.getApplication(),
            new Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED));

        // Exactly one false shows a disconnected audio state is reported once, as false.
        assertEquals(List.of(false), results);
    }
}
