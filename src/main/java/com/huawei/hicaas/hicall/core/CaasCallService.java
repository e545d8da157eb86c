/*
 * Exposes HiCall call capabilities to other processes through one binder stub held by a lazily
 * created singleton. The stub turns save-flow mode on in the call engine and stores the choice
 * with HiCallSpUtils. It answers most feature queries from the flags shared in
 * CaasCallFeatureManager, but feature 7 is worked out from the live call sessions. Special feature
 * 1 is passed to the HiCallBaseService that ServiceFactory provides.
 */
package com.huawei.hicaas.hicall.core;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseBooleanArray;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.hicall.ICaasCallService;
import com.huawei.hicaas.hicall.utils.HiCallSpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CaasCallService {
    private static volatile CaasCallService sInstance;

    private final ICaasCallService.Stub mBinder = new ICaasCallService.Stub() {
        @Override
        public void enableSaveFlowMode(boolean enable) throws RemoteException {
            // The engine is updated first and the choice is then stored; isEnableSaveFlowMode
            // reads only the stored value.
            HwCallApi.enableSaveFlowMode(enable);
            HiCallSpUtils.saveEnableSavingMobileDataMode(enable);
        }

        @Override
        public List<Integer> getSupportCallFeatures() throws RemoteException {
            // getFeatureArray creates an empty array when none is set, so the result is an empty
            // list, never null. For example, {3: true, 5: false, 9: true} yields [3, 9] in
            // ascending key order.
            SparseBooleanArray sparseBooleanArray = CaasCallFeatureManager.getFeatureArray();
            int length = sparseBooleanArray.size();
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                if (sparseBooleanArray.valueAt(i)) {
                    list.add(sparseBooleanArray.keyAt(i));
                }
            }
            return list;
        }

        @Override
        public boolean isEnableSaveFlowMode() throws RemoteException {
            return HiCallSpUtils.getEnableSavingMobileDataMode();
        }

        @Override
        public boolean isSupportCallFeature(int feature) throws RemoteException {
            // feature 7 depends on the state of the current call sessions
            if (feature == 7) {
                // A smart watch always gets false before any session is looked at.
                if (DeviceManager.isSmartWatch()) {
                    return false;
                }
                Set<HwCallSession> callSessionSet = CallManager.getInstance().getCallSessions();
                if (callSessionSet == null) {
                    return false;
                }
                for (HwCallSession session : callSessionSet) {
                    if (session == null) {
                        continue;
                    }

                    int state = session.getState();
                    // Sessions in any other state are skipped.
                    if (state == 5 || state == 9 || state == 10) {
                        long ability = session.getPeerSupportCallService();
                        // the first matching session whose peer has ability bit 0x10000 decides the result
                        if ((ability & 0x10000L) != 0L) {
                            int roomRtxType = session.getRoomRtxType();
                            // For example, ability 0x10010 has the bit set, so room RTX type 3
                            // gives true and type 8 gives false.
                            return roomRtxType != 8;
                        }
                    }
                }
                // If no session matches, the result is false, and the stored feature flags are not
                // consulted.
                return false;
            }
            // A feature id that was never set reads as false.
            return CaasCallFeatureManager.getFeatureEnable(feature);
        }

        @Override
        public void isSupportSpecialFeature(final int feature, final IHwResponseCallback callback) {
            // special feature 1 is the emergency call check
            if (feature == 1) {
                HiCallBaseService service = ServiceFactory.get(HiCallBaseService.class);
                // The callback is never invoked when the feature is not 1 or no service is
                // registered.
                if (service != null) {
                    service.isSupportEmergencyCall(callback);
                }
            }
        }
    };

    /**
     * get CaasCallService's singleton instance.
     *
     * @return instance of CaasCallService's
     */
    public static CaasCallService getInstance() {
        // Double-checked locking: sInstance is volatile, so a thread that skips the lock still
        // sees a fully built instance.
        if (sInstance == null) {
            synchronized (CaasCallService.class) {
                if (sInstance == null) {
                    sInstance = new CaasCallService();
                }
            }
        }
        return sInstance;
    }

    /**
     * get binder
     *
     * @return a remote service of HiCall
     */
    public IBinder getBinder() {
        return mBinder;
    }
}
