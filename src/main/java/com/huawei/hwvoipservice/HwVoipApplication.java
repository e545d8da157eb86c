package com.huawei.hwvoipservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.hicaas.common.core.InitHelper;

/**
 * The VoIP sub-module ("hiapp.submodule.hwvoipservice"): SubAppManager builds it with the
 * application context and runs its onCreate on its own thread, which starts the VoIP service
 * side (CaaS SDK, services, service pool and push) through InitHelper.
 */
public class HwVoipApplication extends IAppContract.SubApplication {
    private static final String TAG = "HwVoipApplication";

    private final Context mContext;

    public HwVoipApplication(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate() {
        // InitHelper posts its later steps to this handler: the thread SubAppManager runs us on,
        // or the main thread when it has no looper.
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        boolean isInited = InitHelper.getInstance().init(mContext, handler);
        Log.i(TAG, "onCreate, init " + isInited);
    }
}
