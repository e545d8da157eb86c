/*
 * Binds P2pService in process through onBind, wraps the binder with IP2pService.Stub.asInterface
 * and registers a callback that records only onStartResponse. start is then called with no login
 * set up. The test expects the refusal, code 103 with its message, to be delivered before start
 * returns.
 */
package com.huawei.hip2p.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hip2p.IP2pCallback;
import com.huawei.hip2p.IP2pService;
import com.huawei.hip2p.model.DeviceInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * A client binds the P2P service (action com.huawei.hip2p.IP2pService), registers its callback
 * and asks for a connection; the service hands the call to its implementation, which refuses it
 * while no account is logged in (code 103).
 */
@RunWith(RobolectricTestRunner.class)
public class P2pServiceTest {
    @Test
    public void startWithoutLoginIsAnsweredNotLoggedIn() throws RemoteException {
        ContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        P2pService service = Robolectric.buildService(P2pService.class).create().get();
        IBinder binder = service.onBind(new Intent("com.huawei.hip2p.IP2pService"));
        IP2pService p2p = IP2pService.Stub.asInterface(binder);
        assertNotNull(p2p);

        // poll does not wait: if no answer had arrived by the time start returned, the assertion
        // would see null.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
        p2p.registerCallback(new IP2pCallback.Stub() {
            @Override
            public void onStartResponse(String deviceId, int errorCode, String errorMsg) {
                answers.add(deviceId + ":" + errorCode + ":" + errorMsg);
            }

            // The remaining callbacks are required by the interface and are ignored here.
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
        // Answers are recorded as deviceId:errorCode:errorMsg, so this means device "peer-device"
        // with code 103.
        assertEquals("peer-device:103:p2p login or init error", answers.poll());
    }
}
