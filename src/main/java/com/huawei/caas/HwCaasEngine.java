/*
 * Starts the native USP modules once per process and keeps the Android context, the USP instance
 * id and the solution id in statics. HwCaasUtil reads these values, and HwCaasSysInterface
 * receives the native callbacks. Only init creates the engine, and it does so under the class
 * lock; getInstance returns whatever init stored. The constructor starts the modules in a fixed
 * order and begins a DNS and network refresh on a worker thread. Unless the work mode is 10, it
 * also copies the root certificate and the GSLB configuration from the assets into the conf folder
 * under the app path. destroy deactivates the modules and clears the singleton so that a later
 * init builds a new engine.
 */
package com.huawei.caas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.model.HwLogFileInfo;
import com.huawei.caas.common.rest.RestManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.ThreadExecutor;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiBase;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspKmc;
import com.huawei.usp.UspLogCfg;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspRest;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;
import com.huawei.usp.UspTls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Android入口操作引擎，启动Engine的所有底层模块
 *
 */
public class HwCaasEngine {
    private static final String CAAS_KIT_VERSION = "caaskit-android-4.2.0.104";

    /**
     * Asset path relative to the assets root; it is copied to conf/conf.json under the app path
     * and skipped there if already present.
     */
    private static final String GSLB_CONF_FILE = "conf/conf.json";

    private static final String LOG_TAG = "HwCaasEngine";

    /**
     * Bound to the main looper when the class loads, so posts through it run on the UI thread
     * whether or not init has run.
     */
    private static final Handler MAIN_DFLT_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Asset path of the root certificate, which is rewritten to conf/rootcert.pem under the app
     * path on every engine start.
     */
    private static final String ROOT_PEM_CER = "conf/rootcert.pem";

    private static Context sContext;

    /**
     * Stays 0 until UspSys.initial succeeds, and it is then replaced by the id the native layer
     * reports.
     */
    private static volatile int instanceId = 0;

    private static volatile HwCaasEngine sInstance;

    private static volatile int solutionId = 0;

    /**
     * Decides both whether UspTls is started and whether destroy deactivates UspKmc and UspTls.
     */
    private boolean mInitTls;

    private HwCaasEngine(Context context, boolean initTls) {
        // With a null context the constructor only logs, so no module starts, yet init still
        // stores and returns this object.
        if (context == null) {
            Log.e(LOG_TAG, "HwCaasEngine context is null.");
            return;
        }
        // This must be set before initialBaseModules, which builds HwCaasSysInterface and resolves
        // the app path from sContext.
        sContext = context;
        mInitTls = initTls;

        initialBaseModules();
        HwLogUtil.setLogMask();

        // Runs on a worker thread so the constructor does not wait for network lookups.
        ThreadExecutor.getInstance().execute(() -> NetUtils.freshDnsAndNetInfos(context, null, null));
        // The same work-mode check in initialBaseModules skips HTTP and REST, and here it skips
        // both asset copies.
        if (HwWorkMode.getWorkMode() != 10) {
            try {
                // An IOException thrown by the certificate copy skips the GSLB copy as well,
                // because both share one try block.
                copyCertFromAssets(context);
                copyGSLBConfFromAssets(context);
            } catch (IOException e) {
                HwLogUtil.e(LOG_TAG, "copyFilesFassets happened error.");
            }
        }
    }

    private void copyCertFromAssets(Context context) throws IOException {
        // The asset is streamed in chunks of up to 1300 bytes, and each chunk is flushed as it is
        // written.
        byte[] byteBuffer = new byte[1300];
        String tempFilePath = HwCaasUtil.getAppPath(context) + "/conf";
        File file = new File(tempFilePath);
        // mkdir creates only the last folder, so it relies on the app path already existing.
        if (!file.exists()) {
            file.mkdir();
        }
        String fullPath = tempFilePath + "/rootcert.pem";
        File targetFile = new File(fullPath);
        // Unlike the GSLB file, an existing certificate is not kept: FileOutputStream truncates it
        // and the asset is copied again.
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }
        try (InputStream inputStream = context.getAssets().open(ROOT_PEM_CER);
             FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            int byteCount;
            while ((byteCount = inputStream.read(byteBuffer)) != -1) {
                outputStream.write(byteBuffer, 0, byteCount);
                outputStream.flush();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "copyCertFromAssets fail");
        }
        // The path is passed to UspCfg under the current instance id with the keys 8 and 5, even
        // when the copy above failed and only logged.
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 8, 5, fullPath);
    }

    private void copyGSLBConfFromAssets(Context context) throws IOException {
        byte[] byteBuffer = new byte[1300];
        String path = HwCaasUtil.getAppPath(context) + "/conf";
        String fullPath = path + "/conf.json";
        File targetFile = new File(fullPath);
        // An existing file returns early and is kept as is, which is why repairGSLBConf deletes it
        // first to force a fresh copy.
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        } else {
            return;
        }
        try (InputStream inputStream = context.getAssets().open(GSLB_CONF_FILE);
             FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            int byteCount;
            while ((byteCount = inputStream.read(byteBuffer)) != -1) {
                outputStream.write(byteBuffer, 0, byteCount);
                outputStream.flush();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "copy GSLB config fail, just delete it");
            // The partly written file is removed so that the next start finds no file and copies
            // again.
            targetFile.delete();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 直接获取USP初始化实例id
     *
     * @return 初始化实例id
     */
    public static int getInitialInstanceId() {
        return instanceId;
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static HwCaasEngine getInstance() {
        // This is null before init, and again after destroy.
        if (sInstance == null) {
            Log.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    public static Handler getMainHandler() {
        return MAIN_DFLT_HANDLER;
    }

    public static int getSolutionId() {
        return solutionId;
    }

    /**
     * Get the CaaS kit version
     */
    public static String getVersion() {
        return CAAS_KIT_VERSION;
    }

    /**
     * 创建实例，并初始化
     *
     * @param context 上下文
     * @param initTls 是否初始化TLS
     * @return 单例对象
     */
    public static HwCaasEngine init(Context context, boolean initTls) {
        // The class lock ensures concurrent first calls build one engine; later calls return it
        // and ignore their own context and initTls.
        synchronized (HwCaasEngine.class) {
            if (sInstance == null) {
                Log.i(LOG_TAG, "new HwCaasEngine");
                sInstance = new HwCaasEngine(context, initTls);
            }
            return sInstance;
        }
    }

    /**
     * Starts the modules in this order: log config, UspSys, UspProtocol, UspTls when enabled,
     * UspKmc, UspHiBase and its resource applier, then UspHttp, UspRest and RestManager. A nonzero
     * result stops the chain without undoing earlier modules, and the constructor carries on
     * regardless.
     */
    private void initialBaseModules() {
        Log.i(LOG_TAG, "initialBaseModules " + getVersion() + " mode:" + HwWorkMode.getWorkMode());
        HwLogFileInfo logFileInfo = HwLogUtil.getLogFileInfo();
        UspLogCfg uspLogCfg = new UspLogCfg(logFileInfo.getFileCount(), logFileInfo.getFileSize(),
                logFileInfo.getCacheSize());
        // The log limits are handed to UspSys before UspSys.initial runs.
        UspSys.setLogConfig(uspLogCfg);
        UspSysInterface uspSysInterface = new HwCaasSysInterface(sContext);
        if (UspSys.initial(HwCaasUtil.getAppPath(sContext), logFileInfo.getFileDir(), uspSysInterface) != 0) {
            Log.e(LOG_TAG, "UspSys initial fail.");
            return;
        }
        HwLogUtil.setUspLogInit();
        // Both ids are read only after UspSys starts; on failure they keep their previous values,
        // which is 0 on first use.
        instanceId = UspSys.getInitialInstanceId();
        solutionId = UspSys.instanceSolutionGet(instanceId);
        if (UspProtocol.initial() != 0) {
            HwLogUtil.e(LOG_TAG, "UspProtocol initial fail.");
            return;
        }
        if (mInitTls) {
            if (UspTls.initial() != 0) {
                HwLogUtil.e(LOG_TAG, "UspTls initial fail.");
                return;
            }
        }
        if (UspKmc.initial() != 0) {
            HwLogUtil.e(LOG_TAG, "UspKmc initial fail.");
            return;
        }
        if (UspHiBase.init(instanceId) != 0) {
            HwLogUtil.e(LOG_TAG, "hibase initial fail.");
            return;
        }
        // Resource requests from UspHiBase go to HwCaasUtil.applyResource, which acts only while
        // the screen is not interactive.
        UspHiBase.setResourceApplier(new UspHiBase.IResourceApplier() {
            @Override
            public void applyResource(int resType, String resName) {
                HwCaasUtil.applyResource(resType, resName);
            }
        });
        if (HwWorkMode.getWorkMode() != 10) {
            if (UspHttp.initial() != 0) {
                HwLogUtil.e(LOG_TAG, "UspHttp initial fail.");
                return;
            }
            if (UspRest.initial() != 0) {
                HwLogUtil.e(LOG_TAG, "UspRest initial fail.");
                return;
            }
            // RestManager receives the solution id read above, so it depends on UspSys having
            // started first.
            RestManager.init(solutionId, getContext());
        }
    }

    /**
     * Clears sInstance so the next init builds a new engine; sContext, instanceId and solutionId
     * keep their values.
     */
    public void destroy() {
        HwLogUtil.i(LOG_TAG, "destroy engine.");
        UspRest.deactivate();
        UspHttp.deactivate();
        if (mInitTls) {
            UspKmc.deactivate();
            UspTls.deactivate();
        }
        UspProtocol.deactivate();
        UspSys.deactivate();
        CaasCookieManager.reset();
        mInitTls = false;
        sInstance = null;
    }

    /**
     * Deletes the file first because copyGSLBConfFromAssets leaves an existing file untouched.
     */
    public void repairGSLBConf(Context context) {
        String path = HwCaasUtil.getAppPath(context) + "/conf";
        String fullPath = path + "/conf.json";
        File targetFile = new File(fullPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        try {
            copyGSLBConfFromAssets(context);
        } catch (IOException e) {
            Log.e(LOG_TAG, "repairGSLBConf fail");
        }
    }
}
