package com.huawei.hicaas.aidl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.ICaasServicePool;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.utils.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app binds the service pool (action com.huawei.hicaas.login.core.ICaasServicePool) and asks
 * it for each CaaS service's binder by type: register (1), login (2), call (4), data sync (9) and
 * file transfer (10). The message services (3, 5 to 8) come from a registered message container,
 * and unknown types give no binder.
 */
@RunWith(RobolectricTestRunner.class)
public class CaasServicePoolTest {
    private static String descriptor(IBinder binder) throws RemoteException {
        assertNotNull(binder);
        return binder.getInterfaceDescriptor();
    }

    @Test
    public void poolHandsOutEachServiceByType() throws RemoteException {
        ContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        CaasServicePool service = Robolectric.buildService(CaasServicePool.class).create().get();
        IBinder binder = service.onBind(new Intent("com.huawei.hicaas.login.core.ICaasServicePool"));
        assertEquals("com.huawei.hicaas.aidl.ICaasServicePool", descriptor(binder));
        ICaasServicePool pool = ICaasServicePool.Stub.asInterface(binder);

        assertEquals("com.huawei.hicaas.aidl.ICaasRegisterService", descriptor(pool.queryCaasService(1)));
        assertEquals("com.huawei.hicaas.login.ICaasLoginService", descriptor(pool.queryCaasService(2)));
        assertEquals("com.huawei.hicaas.aidl.ICaasDataSyncService", descriptor(pool.queryCaasService(9)));
        assertNotNull(pool.queryCaasService(4));
        assertNotNull(pool.queryCaasService(10));
        // the same binder every time
        assertSame(pool.queryCaasService(1), pool.queryCaasService(1));

        // a plain application registers no message container (the call service's start does), and 99
        // is no service type
        assertNull(pool.queryCaasService(3));
        assertNull(pool.queryCaasService(99));
    }

    @Test
    public void configQueryWithoutItsRequestIsAnsweredAsAParamsError() throws RemoteException {
        ContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        CaasServicePool service = Robolectric.buildService(CaasServicePool.class).create().get();
        ICaasServicePool pool = ICaasServicePool.Stub.asInterface(
            service.onBind(new Intent("com.huawei.hicaas.login.core.ICaasServicePool")));
        ICaasRegisterService register = ICaasRegisterService.Stub.asInterface(pool.queryCaasService(1));
        List<Integer> codes = new ArrayList<>();

        // a client sends the config query with no request parcel
        register.getConfigSetInfoV2(null, new IHwResponseCallback.Stub() {
            @Override
            public void onRequestCallback(int resultCode, String message, Bundle bundle) {
                codes.add(resultCode);
            }
        });
        ShadowLooper.idleMainLooper();

        // the service answers with code 1 (params error) and keeps running
        assertEquals(Collections.singletonList(1), codes);
    }
}
