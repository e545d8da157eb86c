/*
 * Forwards device state and onehop calls to a platform-specific ICaasEmcomManager, chosen once
 * when the singleton is built. It uses the Huawei manager on a Huawei system, otherwise the Honor
 * manager on an Honor device, otherwise none. With no manager, each call logs an error and does
 * nothing: registerDeviceStateManagerCb returns 0 and the other int methods return -1.
 */
package com.huawei.hicaas.hicom.emcom;

import android.util.Log;

import com.huawei.hicaas.hicom.api.EmcomManagerApi;
import com.huawei.hicaas.hicom.emcom.honor.HonorEmcomManager;
import com.huawei.hicaas.hicom.emcom.hw.HwEmcomManager;
import com.huawei.hicaas.hicom.utils.CompatibleUtil;

public class EmcomManagerAdapter implements EmcomManagerApi {
    private static final String TAG = "EmcomManagerAdapter";

    private static EmcomManagerAdapter sInstance;

    /**
     * Stays null when neither platform matched, and since the instance is built only once, it
     * stays null for the process.
     */
    private ICaasEmcomManager mEmcomManager;

    private EmcomManagerAdapter() {
        if (CompatibleUtil.isHwSystem()) {
            mEmcomManager = HwEmcomManager.getInstance();
        } else if (CompatibleUtil.isHonorDevice()) {
            mEmcomManager = HonorEmcomManager.getInstance();
        } else {
            Log.w(TAG, "No support!");
        }
    }

    public static synchronized EmcomManagerAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new EmcomManagerAdapter();
        }
        return sInstance;
    }

    @Override
    public int registerDeviceStateManagerCb(String moduleName, String deviceId) {
        if (mEmcomManager == null) {
            Log.e(TAG, "registerDeviceStateManagerCb fail, emcomManager is null");
            // Unlike the other int methods, a missing manager yields 0 here rather than -1.
            return 0;
        }
        // Each call registers a new anonymous callback whose disconnectDevice only logs.
        return mEmcomManager.registerDeviceStateManagerCb(moduleName, deviceId, new ICaasConnectCallback() {
            @Override
            public void disconnectDevice(String moduleName, String deviceId) {
                Log.i(TAG, "disconnectDevice");
            }
        });
    }

    @Override
    public int unRegisterDeviceStateManagerCb(String moduleName, String deviceId) {
        if (mEmcomManager == null) {
            Log.e(TAG, "unRegisterDeviceStateManagerCb fail, emcomManager is null");
            return -1;
        }
        return mEmcomManager.unRegisterDeviceStateManagerCb(moduleName, deviceId);
    }

    @Override
    public void notifyDeviceConnectState(String moduleName, String deviceId, String state) {
        if (mEmcomManager == null) {
            Log.e(TAG, "notifyDeviceConnectState fail, emcomManager is null");
            return;
        }
        mEmcomManager.notifyDeviceConnectState(moduleName, deviceId, state);
    }

    /**
     * Used by EmcomClient's registration, discovery start and stop steps, which log the returned
     * code.
     */
    public int onehopRegisterModule(String moduleName, ICaasOnehopCallback callback) {
        if (mEmcomManager == null) {
            Log.e(TAG, "onehopRegisterModule fail, emcomManager is null");
            return -1;
        }
        return mEmcomManager.onehopRegisterModule(moduleName, callback);
    }

    public int onehopStartDeviceFind(String moduleName, boolean isSearchRange) {
        if (mEmcomManager == null) {
            Log.e(TAG, "onehopStartDeviceFind fail, emcomManager is null");
            return -1;
        }
        return mEmcomManager.onehopStartDeviceFind(moduleName, isSearchRange);
    }

    public int onehopUnregisterModule(String moduleName) {
        if (mEmcomManager == null) {
            Log.e(TAG, "onehopUnregisterModule fail, emcomManager is null");
            return -1;
        }
        return mEmcomManager.onehopUnregisterModule(moduleName);
    }
}
