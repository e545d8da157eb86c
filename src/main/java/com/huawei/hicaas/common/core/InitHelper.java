/*
 * Starts up the voip service in a fixed order from one eager singleton. init first stores the
 * context, registers it with ContextHolder and reads the app id from metadata, and it stops with
 * false if either is missing. Log path and SDK setup run on the calling thread. Token scheduling,
 * server address refresh and the analytics URL provider run on the shared ThreadExecutor. Config
 * files are placed through the caller's Handler. Every helper reads mContext, so each one must run
 * after init assigns it; unInit unregisters the MeeTime observer and destroys NetAccManager.
 */
package com.huawei.hicaas.common.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.capability.HiCallCapabilityManager;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.HwLogFileInfo;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.voipmgr.AnaUrlHolder;
import com.huawei.hicaas.aidl.core.CaasServicePoolImpl;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.NetworkUtil;
import com.huawei.hicaas.base.utils.ThreadExecutor;
import com.huawei.hicaas.common.core.compatible.DataBaseHelper;
import com.huawei.hicaas.common.core.push.HwVoipPushManager;
import com.huawei.hicaas.common.core.schedule.ScheduleManager;
import com.huawei.hicaas.common.core.statistical.DFXManager;
import com.huawei.hicaas.common.core.statistical.EventHandler;
import com.huawei.hicaas.common.core.sync.DataSyncManager;
import com.huawei.hicaas.common.core.utils.CaasLogUtils;
import com.huawei.hicaas.common.core.utils.CaasUtil;
import com.huawei.hicaas.common.core.utils.SharedPreferencesUtils;
import com.huawei.hicaas.helper.core.TokenHelper;
import com.huawei.hicaas.hms.R;
import com.huawei.hicaas.hms.core.HmsManager;
import com.huawei.hicaas.hms.grs.GrsUtils;
import com.huawei.hicaas.login.core.LoginManager;
import com.huawei.hiservice.netacc.NetAccManager;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;

import java.io.File;

public class InitHelper {
    private static final String TAG = "InitHelper";
    private static final String APP_NAME = "MEETime";
    private static final InitHelper INSTANCE = new InitHelper();
    private static final String CONF_DIR = "conf";
    private static final String INIT_CFG_DIR = "initcfg";
    private static final String FEATURE_CONFIG_FILE_NAME = "feature.xml";
    private static final String SOURCE_FEATURE_CONFIG_FILE = "conf/initcfg/feature.xml";
    private static final String SOURCE_P2P_CONFIG_FILE = "p2pconf.json";

    /**
     * Assigned only in init; the private helpers, the posted tasks and mGrsProvider all read it.
     */
    private Context mContext;

    // 用于标识向caas注册服务的appid
    private String mAppId;

    /**
     * Bridges AnaUrlHolder to a GRS lookup: asyncGetHiAnaUrl returns true as soon as the lookup is
     * issued, and the outcome arrives later through the callback as (false, null) or (true, url).
     */
    private final AnaUrlHolder.IAnaUrlProvider mGrsProvider = new AnaUrlHolder.IAnaUrlProvider() {
        @Override
        public boolean asyncGetHiAnaUrl(AnaUrlHolder.IGetUrlCallback callback) {
            IQueryUrlCallBack queryUrlCallBack = new IQueryUrlCallBack() {
                @Override
                public void onCallBackFail(int ret) {
                    Log.e(TAG, "asyncGetGrsUrl for AnaUrl fail. ret = " + ret);
                    if (callback != null) {
                        callback.onUrlFetched(false, null);
                    }
                }

                @Override
                public void onCallBackSuccess(String url) {
                    if (callback != null) {
                        callback.onUrlFetched(true, url);
                    }
                    Log.i(TAG,
                        "asyncGetGrsUrl for AnaUrl succ, len = " + ((url != null) ? url.length() : 0));
                }
            };

            // The GRS key comes from a string resource, so mContext must already be set when
            // AnaUrlHolder asks for a URL.
            GrsUtils.asyncGetGrsUrl(mContext.getString(R.string.hianalytics_base_pref), queryUrlCallBack);
            return true;
        }

        @Override
        public boolean updateHiAnaUrl() {
            // A URL refresh is a forced re-fetch of all service addresses from GRS, and it always
            // reports true.
            HmsManager.getInstance().forceUpdateServiceAddressFromGrs();
            return true;
        }
    };
    private InitHelper() {
    }

    /**
     * Tasks go to the shared ThreadExecutor, so they may run before or after the synchronous steps
     * of init that follow them.
     */
    private void asyncExecute(Runnable runnable) {
        ThreadExecutor.getInstance().execute(runnable);
    }

    /**
     * 获取实例对象
     *
     * @return InitHelper对象
     */
    public static InitHelper getInstance() {
        return INSTANCE;
    }

    private void initCapability() {
        String appPath = HwCaasUtil.getAppPath(mContext);
        if (!TextUtils.isEmpty(appPath)) {
            // One trailing separator is stripped so the join below does not double it, for example
            // "/data/app/" becomes "/data/app", and then "/data/app/conf/initcfg/feature.xml".
            if (appPath.endsWith(File.separator)) {
                appPath = appPath.substring(0, appPath.length() - 1);
            }

            File configFile = new File(appPath + File.separator + SOURCE_FEATURE_CONFIG_FILE);
            // The asset is copied only when the file is absent, so an existing feature.xml is
            // kept.
            if (!configFile.exists()) {
                String capabilityDir = appPath + File.separator + CONF_DIR + File.separator + INIT_CFG_DIR;
                CaasUtil.copyConfigFileFromAssets(mContext, capabilityDir, FEATURE_CONFIG_FILE_NAME,
                    SOURCE_FEATURE_CONFIG_FILE);
            }
        }

        // 初始化能力
        HiCallCapabilityManager.init(appPath);
    }

    private void initComToken() {
        // The job is scheduled once now and again each time the token callback reports success; a
        // failed result schedules nothing.
        ScheduleManager.addUpdateComTokenJobScheduler(mContext);
        TokenHelper.getInstance().setUserComTokenCallback(isSuccess -> {
            if (isSuccess) {
                ScheduleManager.addUpdateComTokenJobScheduler(mContext);
            }
        });
    }

    private void initCompatible() {
        DataBaseHelper.autoSyncMeetimeData(mContext);
    }

    private void initLogPath() {
        CaasLogUtils.initCaasLogPath(mContext);
        HwLogFileInfo hwLogFileInfo = new HwLogFileInfo();
        // The directory prepared by initCaasLogPath is handed to HwLogUtil through a
        // HwLogFileInfo.
        hwLogFileInfo.setFileDir(CaasLogUtils.getLogPath(mContext));
        HwLogUtil.setLogFileInfo(hwLogFileInfo);
    }

    private void initP2pConfigFile() {
        Log.i(TAG, "initP2pConfigFile");

        String configFileDir = HwCaasUtil.getAppPath(mContext);
        if (!TextUtils.isEmpty(configFileDir)) {
            if (configFileDir.endsWith(File.separator)) {
                configFileDir = configFileDir.substring(0, configFileDir.length() - 1);
            }

            // This follows the same pattern as initCapability, but the target is
            // conf/p2pconf.json; nothing is copied when the app path is empty or the file already
            // exists.
            String destConfigFilePath = CONF_DIR + File.separator + SOURCE_P2P_CONFIG_FILE;
            File configFile = new File(configFileDir + File.separator + destConfigFilePath);
            if (!configFile.exists()) {
                String capabilityDir = configFileDir + File.separator + CONF_DIR;
                CaasUtil.copyConfigFileFromAssets(mContext, capabilityDir, SOURCE_P2P_CONFIG_FILE,
                    destConfigFilePath);
            }
        }
    }

    private void initSdk() {
        int deviceType = DeviceManager.getInstance(mContext).getDeviceType();
        // The device type and the mAppId read in init are passed to CaasServiceApi.init.
        CaasServiceApi.init(mContext, APP_NAME, deviceType, 28670, mAppId);
    }

    private void initVoipEventListener() {
        DataSyncManager.init();
        LoginManager.getInstance().addLogoutCallback(() -> {
            Log.i(TAG, "logout clear self");
            // On logout, the module's stored preferences are deleted through
            // deleteSharedPreferenceFromDe.
            SharedPreferencesUtils.deleteSharedPreferenceFromDe(mContext);
        });
    }

    private void updateServerAddress() {
        // A refresh happens only when the stored address has expired and the network is connected;
        // otherwise it is skipped.
        if (CaasSharedPreferencesUtil.isServiceAddressExpired(mContext)
            && NetworkUtil.checkConnectivityStatus(mContext)) {
            HmsManager.getInstance().forceUpdateServiceAddressFromGrs();
        }
    }

    /**
     * 初始化
     *
     * @param context context
     * @param handler handler
     * @return 初始化结果
     */
    public boolean init(Context context, Handler handler) {
        Log.i(TAG, "init start");

        // On a null context, init returns before touching any state.
        if (context == null) {
            Log.e(TAG, "init failed, context is null");
            return false;
        }
        mContext = context;
        ContextHolder.getInstance().init(mContext);
        mAppId = CaasCommonUtil.getAppIdFromMetaData(mContext);
        // By this point ContextHolder already holds the context, even if init now fails for lack
        // of an app id.
        if (TextUtils.isEmpty(mAppId)) {
            Log.e(TAG, "init failed, not get appId");
            return false;
        }

        // 异步初始化
        asyncExecute(() -> {
            // Both steps run in sequence on one worker thread: the token job is scheduled before
            // the address check.
            initComToken();
            updateServerAddress();
        });

        // 初始化log路径
        initLogPath();

        // 初始化SDK
        initSdk();

        // 异步初始化
        asyncExecute(() -> {
            // The provider is registered with AnaUrlHolder before DFXManager receives it, both
            // within the same task.
            AnaUrlHolder.setUrlProvider(mGrsProvider);
            DFXManager.init(mContext, mGrsProvider);
        });
        // Posting at the front of the queue makes the log switch, capability and config-file work
        // run before messages already queued and before the compatible block posted below.
        handler.postAtFrontOfQueue(() -> {
            // 初始化ap日志开关
            CaasLogUtils.syncApLogSwitch(mContext);
            // 初始化能力
            initCapability();
            // 初始化p2p配置文件
            initP2pConfigFile();
        });

        CaasServiceApi.initService();
        // 初始化服务池
        CaasServicePoolImpl.getInstance();
        // 初始化pushKit
        HwVoipPushManager.getInstance();
        // 初始化compatible
        handler.post(() -> {
            // Queued at the back of the handler, so this runs after the front-queued capability
            // and config work.
            initCompatible();

            EventReporter.getInstance().addListener(EventHandler.getInstance());
            initVoipEventListener();
        });
        Log.i(TAG, "init finish");
        // A true result means the startup steps were issued; the queued and asynchronous tasks may
        // still be pending.
        return true;
    }

    /**
     * Uninit
     */
    public void unInit() {
        DataBaseHelper.unregisterMeeTimeObserver(mContext);
        NetAccManager.getInstance().destroy();
    }
}
