package com.huawei.hip2p.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.login.core.LoginManager;
import com.huawei.hip2p.IP2pCallback;
import com.huawei.hip2p.IP2pService;
import com.huawei.hip2p.model.DeviceInfoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * A signed-in start of the P2P service registers its screen receiver (screen on and off) before
 * it binds the IMS transport; with no local com id stored the tunnel start fails with "params
 * error." (101). While the receiver is registered, screen on drops a pending network renewal and
 * screen off schedules none (the power kit network apply is off); a stop unregisters it before it
 * stops the tunnel in the native engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenActionReceiverTest {
    private static final int MSG_APPLY_NETWORK_FROM_POWERKIT = 1;

    @After
    public void tearDown() throws Exception {
        setLoginState(0);
    }

    private static void setLoginState(int state) throws Exception {
        Field field = LoginManager.class.getDeclaredField("mLoginState");
        field.setAccessible(true);
        field.setInt(LoginManager.getInstance(), state);
    }

    private static Handler p2pHandler() throws Exception {
        Field field = P2pServiceImpl.class.getDeclaredField("sHandler");
        field.setAccessible(true);
        return (Handler) field.get(null);
    }

    private static List<BroadcastReceiver> screenReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON));
    }

    @Test
    public void signedInStartRegistersScreenReceiverUntilStop() throws Exception {
        ContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        setLoginState(1);
        P2pService service = Robolectric.buildService(P2pService.class).create().get();
        IBinder binder = service.onBind(new Intent("com.huawei.hip2p.IP2pService"));
        IP2pService p2p = IP2pService.Stub.asInterface(binder);
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
        p2p.registerCallback(new IP2pCallback.Stub() {
            @Override
            public void onStartResponse(String deviceId, int errorCode, String errorMsg) {
                answers.add(deviceId + ":" + errorCode + ":" + errorMsg);
            }

            @Override
            public void onRemoteDeviceInfoResponse(String deviceId, List<DeviceInfoEntity> infos) {
            }

            @Override
            public void onLocalInfoResponse(String info) {
            }

            @Override
            public void onQueryRttResponse(String deviceId, int errorCode) {
            }

            @Override
            public void notifyDisconnect(String deviceId, String errorMsg) {
            }
        });

        p2p.start("peer-device");
        assertEquals("peer-device:101:params error.", answers.poll());
        List<BroadcastReceiver> receivers = screenReceivers();
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof P2pServiceImpl.ScreenActionReceiver);

        Handler handler = p2pHandler();
        handler.sendEmptyMessageDelayed(MSG_APPLY_NETWORK_FROM_POWERKIT, 290000L);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handler.hasMessages(MSG_APPLY_NETWORK_FROM_POWERKIT));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handler.hasMessages(MSG_APPLY_NETWORK_FROM_POWERKIT));

        try {
            p2p.stop("peer-device");
        } catch (UnsatisfiedLinkError nativeTunnelMissing) {
            // After unregistering, the stop goes on to the tunnel's native library (USP), not here.
        }
        assertTrue(screenReceivers().isEmpty());
    }
}
