/*
 * A bound service that exposes an IHwVoipManager binder to other processes. It answers with the
 * device communication ID stored in shared preferences and with CaasUtil's capability check.
 */
package com.huawei.meetime.hicall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hwvoipservice.IHwVoipManager;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

public class HiCallService extends Service {
    /**
     * Class.toString() puts "class " before the class name, so log lines carry that prefix.
     */
    private static final String TAG = HiCallService.class.toString();

    private final IHwVoipManager.Stub mBinderImpl = new IHwVoipManager.Stub() {
        @Override
        public String getCommunicationId() throws RemoteException {
            LogUtils.info(HiCallService.getTag(), "getCommunicationId");
            return SharedPreferencesUtils.getDeviceCommunicationID(AppHolder.getInstance().getContext());
        }

        @Override
        public boolean isSupportHiCallCapability() throws RemoteException {
            return CaasUtil.isSupportHiCallCapability();
        }
    };

    public static String getTag() {
        return TAG;
    }

    /**
     * Every bind returns the same stub instance, so all clients share one binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info(TAG, "on bind start hicall service.");
        return this.mBinderImpl;
    }
}
