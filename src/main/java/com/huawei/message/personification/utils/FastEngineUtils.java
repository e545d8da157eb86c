/*
 * Starts and stops the fast view SDK engine off the calling thread by submitting the work to the
 * shared thread pool in ModuleInstanceFactory.Tools. Both methods act only when the given context
 * is an Application; for any other context they log and do nothing else. Initialization reports
 * its result code to FastSdkInitCallback, which only logs it.
 */
package com.huawei.message.personification.utils;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

/**
 * 急速模式工具类
 */
public class FastEngineUtils {
    private static final String TAG = "FastEngineUtils";

    /**
     * 急速模式初始化引擎
     *
     * @param context 上下文环境
     */
    public static void startFastViewEngine(@NonNull Context context) {
        LogUtils.info(TAG, "start fast view engine");
        // An Activity or other non-Application context does nothing, so callers must pass the
        // application context.
        if (context instanceof Application) {
            Application application = (Application) context;
            ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
                FastSDKEngine.initialize(application, new FastSdkInitCallback());
            });
        }
    }

    /**
     * 急速模式释放引擎
     *
     * @param context 上下文环境
     */
    public static void releaseFastViewEngine(@NonNull Context context) {
        LogUtils.info(TAG, "release fast view engine");
        if (context instanceof Application) {
            // The destroy call runs asynchronously, so the engine may still be alive when this
            // method returns.
            ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> FastSDKEngine.destroy(context));
        }
    }

    /**
     * fast sdk初始化回调
     */
    public static class FastSdkInitCallback implements FastSDKEngine.IInitCallback {
        @Override
        public void initRes(int res) {
            // The result code is only logged; nothing here acts on success or failure.
            LogUtils.info(TAG, "initialize FastSDKEngine, result is -> " + res);
        }
    }
}
