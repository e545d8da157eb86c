/*
 * Implements the AIDL service-pool binder that maps an integer service type to the IBinder of one
 * subservice. Types 1, 2, 4 and 9 come from singletons in this code base, and type 10 from the
 * static CaasTransService. Types 3 to 8, 11 and 12 are looked up in ServiceFactory. An unknown
 * type, or a service that cannot be found, yields null rather than an exception. The constructor
 * publishes the stub to ServicePoolHolder, so the holder is set only after the first getInstance
 * call.
 */
package com.huawei.hicaas.aidl.core;

import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hitrans.CaasTransService;
import com.huawei.hicaas.aidl.ICaasServicePool;
import com.huawei.hicaas.aidl.lib.ServicePoolHolder;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.hicall.core.CaasCallService;
import com.huawei.hicaas.login.core.CaasLoginService;
import com.huawei.hicaas.message.api.ICaasMessageService;
import com.huawei.hwvoipservice.calltransfer.ICaaSCallTransferService;
import com.huawei.hwvoipservice.mpc.IMultiPartyCallService;

public class CaasServicePoolImpl {
    private static final String TAG = CaasServicePoolImpl.class.getSimpleName();

    /**
     * The remote entry point. Callers hold this stub, whether they get it from onBind or from
     * ServicePoolHolder.
     */
    private final ICaasServicePool.Stub mCaasServicePoolBinder = new ICaasServicePool.Stub() {
        @Override
        public IBinder queryCaasService(int serviceType) throws RemoteException {
            // For example, queryCaasService(9) returns the CaasDataSyncService binder, and
            // queryCaasService(0) falls to default and returns null.
            switch (serviceType) {
                case 1:
                    return checkBinder(CaasRegisterService.getInstance().getBinder(), "Register");

                case 2:
                    return checkBinder(CaasLoginService.getInstance().getBinder(), "Login");

                case 4:
                    return checkBinder(CaasCallService.getInstance().getBinder(), "Call");

                case 9:
                    return checkBinder(CaasDataSyncService.getInstance().getBinder(), "DataSync");

                // message services are queried from the container
                case 3:
                case 5:
                case 6:
                case 7:
                case 8: {
                    // ServiceFactory can return null when no implementation is registered. The
                    // caller then gets null, and the failure is logged.
                    ICaasMessageService caasMessageService = ServiceFactory.get(ICaasMessageService.class);
                    if (caasMessageService == null) {
                        HwLogUtil.e(TAG, "get container fail for msg:" + serviceType);
                        return null;
                    }

                    // The serviceType is passed on, so the one message service chooses which of
                    // its binders to return.
                    return checkBinder(caasMessageService.getMessageService(serviceType), "msg " + serviceType);
                }
                case 11: {
                    IMultiPartyCallService service = ServiceFactory.get(IMultiPartyCallService.class);
                    if (service == null) {
                        HwLogUtil.e(TAG, "get MultipartyCall fail");
                        return null;
                    }

                    return checkBinder(service.getService(), "MultipartyCall");
                }
                case 10:
                    return checkBinder(CaasTransService.getBinder(), "HiTrans");

                case 12: {
                    ICaaSCallTransferService service = ServiceFactory.get(ICaaSCallTransferService.class);
                    if (service == null) {
                        HwLogUtil.e(TAG, "get CallTransfer fail");
                        return null;
                    }

                    return checkBinder(service.getService(), "CallTransfer");
                }
                default: {
                    HwLogUtil.i(TAG, "queryCaasService default is null.");
                    return null;
                }
            }
        }
    };

    /**
     * Only logs a null binder and returns the argument unchanged; scenary just labels the log
     * line.
     */
    private static IBinder checkBinder(IBinder binder, String scenary) {
        if (binder == null) {
            HwLogUtil.e(TAG, "checkBinder fail for scenary: " + scenary);
        }

        return binder;
    }

    // Singleton
    private static volatile CaasServicePoolImpl sInstance;

    private CaasServicePoolImpl() {
        // Publishes the same stub that getCaasServicePool returns, so the holder and onBind hand
        // out one binder.
        ServicePoolHolder.setCaasServicePool(mCaasServicePoolBinder);
        HwLogUtil.i(TAG, "CaasServicePool inited.");
    }

    /**
     * Double-checked locking on a volatile field. Constructing the instance also sets
     * ServicePoolHolder, so that happens exactly once.
     */
    public static CaasServicePoolImpl getInstance() {
        if (sInstance == null) {
            synchronized (CaasServicePoolImpl.class) {
                if (sInstance == null) {
                    sInstance = new CaasServicePoolImpl();
                }
            }
        }
        return sInstance;
    }

    public ICaasServicePool.Stub getCaasServicePool() {
        return mCaasServicePoolBinder;
    }

}
