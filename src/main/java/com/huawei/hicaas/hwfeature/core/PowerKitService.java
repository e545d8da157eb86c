/*
 * Wraps the PowerKit client obtained in the constructor and exposes it under two service
 * interfaces bound through ServiceFactory. A connection callback keeps a volatile connected flag,
 * and each public method checks it before forwarding to PowerKit. While disconnected or without a
 * client, calls return false instead of reaching PowerKit. Apply and release calls translate the
 * caller's resource type through getTargetType and log a summary of the request with its result.
 */
package com.huawei.hicaas.hwfeature.core;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.powerkit.HuaweiPowerKit;
import com.huawei.android.powerkit.PowerKitConnection;
import com.huawei.caas.ResourceApplier;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hwfeature.api.IPowerKitService;

public class PowerKitService implements IPowerKitService, ResourceApplier {
    private static final String TAG = "PowerKitService";

    /**
     * Set once in the constructor and volatile so other threads see it; each method still checks
     * it for null before use.
     */
    private volatile HuaweiPowerKit mPowerKit;

    /**
     * Written only by the connection callback and starts false, so calls made before
     * onServiceConnected fires return false.
     */
    private volatile boolean mIsPowerKitConnected;

    public PowerKitService() {
        // The client exists once this returns, but the methods below treat it as usable only after
        // onServiceConnected sets the flag.
        mPowerKit = HuaweiPowerKit.getInstance(ContextHolder.getInstance().getContext(),
                new PowerKitConnection() {
                    @Override
                    public void onServiceConnected() {
                        Log.i(TAG, "service connected");
                        mIsPowerKitConnected = true;
                    }

                    @Override
                    public void onServiceDisconnected() {
                        Log.w(TAG, "service disconnected!");
                        mIsPowerKitConnected = false;
                    }
                });

        // The same instance is bound to both interface types, so both share one client and one
        // connection flag.
        ServiceFactory.bindService(IPowerKitService.class, this);
        ServiceFactory.bindService(ResourceApplier.class, this);
    }

    // Maps the caller's resource type to the PowerKit resource type
    private int getTargetType(int type) {
        // For example, type 2 yields 512, and type 7 falls to the default and yields -1, which the
        // callers still pass on to PowerKit.
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 512;
            case 3:
                return 65535;
            default:
                return -1;
        }
    }

    @Override
    public boolean applyForResourceUse(String reason, int targetType, long duration, String description) throws RemoteException {
        // The summary is built before the connection check so a skipped request is logged with the
        // same details, e.g. "applyResource <module:m, res:2, duration:100>  skip as not connect".
        StringBuilder sb = new StringBuilder("applyResource <module:");
        sb.append(reason).append(", res:").append(targetType).append(", duration:").append(duration);
        if (description != null) {
            sb.append(", reason:").append(description);
        }
        sb.append("> ");
        if (!mIsPowerKitConnected || null == mPowerKit) {
            HwLogUtil.w(TAG, sb.append(" skip as not connect").toString());
            return false;
        }
        // PowerKit receives the mapped type while the log keeps the caller's original type.
        boolean ret = mPowerKit.applyForResourceUse(reason, getTargetType(targetType), duration, description);
        HwLogUtil.i(TAG, sb.append(" ret = ").append(ret).toString());
        return ret;
    }

    @Override
    public boolean isDeviceInSleepMode() throws RemoteException {
        if (mPowerKit == null) {
            Log.e(TAG, "isDeviceInSleepMode powerKit is null");
            return false;
        }
        // Short-circuit && means a disconnected client returns false without calling
        // isUserSleeping.
        return mIsPowerKitConnected &&
                mPowerKit.isUserSleeping();
    }

    @Override
    public boolean unapplyForResourceUse(String reason, int targetType, String description) throws RemoteException {
        // Unlike applyForResourceUse, a disconnected call returns false without logging, and the
        // null check comes second.
        if (!mIsPowerKitConnected) {
            return false;
        }
        if (mPowerKit == null) {
            Log.e(TAG, "unapplyForResourceUse powerKit is null");
            return false;
        }
        // Logged only after the call, with the caller's unmapped type and the result.
        boolean ret = mPowerKit.unapplyForResourceUse(reason, getTargetType(targetType), description);
        StringBuilder sb = new StringBuilder("unapplyResource <module:");
        sb.append(reason).append(", res:").append(targetType);
        if (description != null) {
            sb.append(", reason:").append(description);
        }
        HwLogUtil.i(TAG, sb.append("> ret = ").append(ret).toString());
        return ret;
    }
}
