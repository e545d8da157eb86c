/*
 * Adapts the com.huawei.dmsdp device-virtualization kit to the ICaasDvKit interface through one
 * lazily created shared instance that holds the kit's DvKit singleton. connect relays connect
 * results and disconnects to the caller through an anonymous IDvKitConnectCallback.
 * getVirtualDeviceManager fetches the kit's VirtualDeviceManager service and wraps it in an
 * HwVirtualDeviceManager.
 */
package com.huawei.hicaas.hicom.dmsdp.hw;

import android.content.Context;
import android.util.Log;

import com.huawei.dmsdp.devicevirtualization.DvKit;
import com.huawei.dmsdp.devicevirtualization.IDvKitConnectCallback;
import com.huawei.dmsdp.devicevirtualization.VirtualDeviceManager;
import com.huawei.dmsdp.devicevirtualization.VirtualManager;
import com.huawei.hicaas.hicom.dmsdp.ICaasDvKit;
import com.huawei.hicaas.hicom.dmsdp.ICaasDvKitCallback;
import com.huawei.hicaas.hicom.dmsdp.ICaasVirtualDeviceManager;

/**
 * HwDvKit
 *
 */
public class HwDvKit implements ICaasDvKit {
    private static final String TAG = HwDvKit.class.getSimpleName();
    /**
     * Built on the first getInstance call and then reused for the life of the process.
     */
    private static HwDvKit sInstance;
    private final DvKit mDvKit;

    private HwDvKit() {
        mDvKit = DvKit.getInstance();
    }

    /**
     * Get HwDvKit instance
     * @return an instance of HwDvKit
     */
    public static synchronized HwDvKit getInstance() {
        // The method is synchronized, so racing first calls still create a single instance.
        if (sInstance == null) {
            sInstance = new HwDvKit();
        }
        return sInstance;
    }

    @Override
    public int connect(Context context, final ICaasDvKitCallback callback) {
        if (callback == null) {
            Log.e(TAG, "connect fail, callback is null");
            // Fails with -1 before touching the kit, since there would be no receiver for the
            // events.
            return -1;
        }
        return mDvKit.connect(context, new IDvKitConnectCallback() {
            @Override
            public void onConnect(int result) {
                callback.onConnect(result);
            }

            @Override
            public void onDisconnect() {
                callback.onDisconnect();
            }
        });
    }

    @Override
    public void disConnect() {
        mDvKit.disConnect();
    }

    @Override
    public ICaasVirtualDeviceManager getVirtualDeviceManager() {
        VirtualManager manager = mDvKit.getKitService("VirtualDeviceManager");
        // A null lookup or a service of another type fails the instanceof test and produces null,
        // which callers have to check.
        if (manager instanceof VirtualDeviceManager) {
            return new HwVirtualDeviceManager((VirtualDeviceManager) manager);
        }
        Log.e(TAG, "getVirtualDeviceManager fail");
        return null;
    }
}
