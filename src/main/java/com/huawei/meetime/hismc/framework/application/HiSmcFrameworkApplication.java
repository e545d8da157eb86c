/*
 * Sub-application hook that, when it is created, hands capability setup to the shared message
 * thread executor instead of doing it inline. The queued task checks whether the message feature
 * is supported and calls SmcCapacityManager.init only if it is; otherwise it logs and returns.
 * onCreate itself only logs and queues the task.
 */
package com.huawei.meetime.hismc.framework.application;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.meetime.util.AppConfig;

import com.huawei.meetime.hismc.framework.capacity.SmcCapacityManager;

public class HiSmcFrameworkApplication extends IAppContract.SubApplication {
    public static final String TAG = HiSmcFrameworkApplication.class.getSimpleName();

    public HiSmcFrameworkApplication(@NonNull Context context) {
        super(context);
    }

    /**
     * Static accessor for the log tag, used by the anonymous Runnable below.
     */
    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "onCreate");
        MsgThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The feature check runs inside the queued task, so onCreate does not wait for it
                // or for init.
                if (!AppConfig.getInstance().isSupportMessageFeature()) {
                    LogUtils.info(HiSmcFrameworkApplication.getTag(), "not support message feature");
                    return;
                }
                SmcCapacityManager.getInstance().init();
            }
        });
    }

}
