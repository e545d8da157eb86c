package com.huawei.hicaas.hicall.core;

import android.content.Context;
import android.os.Bundle;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.utils.ContextHolder;

public abstract class HiCallBaseService {
    private static final String TAG = "HiCallBaseService";

    protected Context mContext;

    /**
     * The context is taken from ContextHolder when the object is built, so the holder must already
     * hold a context before any subclass is created.
     */
    public HiCallBaseService() {
        mContext = ContextHolder.getInstance().getContext();
    }

    /**
     * Called after the RTC engine is initialized.
     *
     * @return result of the work done after initialization
     */
    public abstract boolean doAfterRtcInited();

    /**
     * add a incoming call
     *
     * @param callSession incoming call session.
     * @param data incoming call session data.
     */
    public abstract void addNewInComingCall(HwCallSession callSession, Bundle data);

    /**
     * on New Push after rtc init.
     *
     * @param pushMsg push msg.
     */
    public abstract void onNewPush(String pushMsg);

    /**
     * destroy engine.
     */
    public abstract void destroyCallEngine();

    /**
     * isSupportEmergencyCall.
     *
     * @param callback  IHwResponseCallback， call back value.
     */
    public abstract void isSupportEmergencyCall(IHwResponseCallback callback);
}
