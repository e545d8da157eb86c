/*
 * Schedules a one-time, delayed start of the fast view engine on a looper the caller chooses.
 * setHandlerLooper must run first; until then initializeFastEngine only logs and returns. When the
 * delayed task runs, it checks a process-wide static flag and whether the package in
 * FASTAPP_PACKAGE_NAME is installed. If both checks pass, it sets the flag and hands the start to
 * FastEngineUtils. The single instance lives in a nested holder class and is created when that
 * class is first used.
 */
package com.huawei.message.personification.utils;

import android.os.Handler;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.fastengine.fastview.download.utils.PackageUtils;

/**
 * 急速模式初始化引擎管理
 */
public class FastEngineManager {
    /**
     * 快应用包名
     */
    private static final String FASTAPP_PACKAGE_NAME = "com.huawei.fastapp";

    // 毫秒转换为秒
    private static final long MILLISECONDS_TO_SECONDS = 1000L;

    private static final String TAG = FastEngineManager.class.getSimpleName();
    /**
     * Static, so it is shared by every caller; it is read and written only inside tasks posted by
     * initializeFastEngine, and once true, later tasks skip the start.
     */
    private static boolean isInitialed = false;

    /**
     * Null until setHandlerLooper runs. Replacing it does not remove tasks already posted through
     * an earlier handler.
     */
    private Handler handler;

    private FastEngineManager() {
    }

    /**
     * get singleton class instance
     *
     * @return FastEngineManager singleton class
     */
    public static final FastEngineManager getInstance() {
        return FastEngineManagerInstance.getInstance();
    }

    /**
     * 急速模式延时初始化引擎
     *
     * @param className 触发初始化类
     * @param delayMilliSeconds 延时时间
     */
    public void initializeFastEngine(String className, long delayMilliSeconds) {
        if (handler == null) {
            LogUtils.info(TAG, "handler not set, can not initialize fast sdk engine");
            return;
        }

        // 快引擎延时初始化
        LogUtils.info(TAG, className + " start fast engine " + delayMilliSeconds / MILLISECONDS_TO_SECONDS + "s later ");
        handler.postDelayed(() -> {
            // The else branch is reached both when the flag is already set and when the package is
            // not installed. Tasks on one looper run one at a time, so the first task that passes
            // the check sets the flag before any later task on that looper reads it.
            if (!isInitialed && PackageUtils.isInstallByPackage(
                AppHolder.getInstance().getContext(), FASTAPP_PACKAGE_NAME)) {
                isInitialed = true;
                FastEngineUtils.startFastViewEngine(AppHolder.getInstance().getContext());
            } else {
                LogUtils.info(className, "fast engine has been already initialized ");
            }
        }, delayMilliSeconds);
    }


    /**
     * 设置延时初始化任务所用handler的looper
     *
     * @param looper handler绑定的looper
     */
    public void setHandlerLooper(Looper looper) {
        // Each call creates a new Handler. Later initializeFastEngine calls post to this looper.
        handler = new Handler(looper);
    }

    /**
     * FastEngineManager singleton class
     */
    public static class FastEngineManagerInstance {
        /**
         * Created when the holder class is initialized, which the JVM does once and thread-safely
         * on the first getInstance call.
         */
        private static final FastEngineManager INSTANCE = new FastEngineManager();

        private FastEngineManagerInstance() {
        }

        /**
         * FastEngineManager instance
         *
         * @return FastEngineManager
         */
        public static FastEngineManager getInstance() {
            return INSTANCE;
        }
    }
}
