/*
 * Brings up the calling SDK in two stages and passes app state changes on to registered listeners.
 * init checks its arguments, records the caller's settings and resolves the server address, port
 * and version code. It then configures the engine, login, VoIP and contact managers in that order;
 * after the first success, later calls return success without doing any work. initService then
 * instantiates the service classes of every feature allowed by the customer feature mask,
 * dependencies first, using the lists held by FeatureId, and marks services ready. FeatureId
 * ignores edits to its service lists once isInit is true, so callers must make those edits before
 * init.
 */
package com.huawei.hicaas.base.main;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.contacts.HwContactManager;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.HwVoipManagerParaEntity;
import com.huawei.caas.voipmgr.common.QuicCfgParam;
import com.huawei.hicaas.base.R;
import com.huawei.hicaas.base.feature.FeatureId;
import com.huawei.hicaas.base.inf.IAppStateListener;
import com.huawei.hicaas.base.model.TrsConfig;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ThreadExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The CaasServiceApi is the external interface of the services feature.
 *
 */
public class CaasServiceApi {
    private static final String TAG = CaasServiceApi.class.getSimpleName();

    private static final boolean DEBUG = true;

    private static final int RESULT_SUCCESS = 0;

    private static final int RESULT_FAIL = 1;

    /**
     * Feature ids whose services have already been instantiated; a missing key reads as false, so
     * each feature is set up at most once across initService and the recursive initDepends calls.
     */
    private static final SparseBooleanArray FEATURE_INIT_MAP = new SparseBooleanArray();

    /**
     * Bitmask of allowed features, for example HIDFX|HWFEATURE = 16|128 = 144; it is set in init
     * and read when initService chooses features.
     */
    private static int sCustomerFeatures;

    /**
     * Set only after initBase finishes, so a caller that reads true through isInit sees the
     * configuration completed.
     */
    private static volatile boolean sInit;

    private static volatile boolean isSvcReady;

    /**
     * Copy-on-write, so the notify loops can iterate while another thread adds a listener.
     */
    private static List<IAppStateListener> sListenerList = new CopyOnWriteArrayList<>();

    private static String sVersionCode;

    private static String sServiceAddress;

    private static int sServicePort;

    private CaasServiceApi() {

    }

    /**
     * Add an app state listener.
     *
     * @param listener the app state listener
     */
    public static void addListener(IAppStateListener listener) {
        // A null listener is ignored; the same listener added twice is notified twice.
        if (null != listener) {
            sListenerList.add(listener);
        }
    }

    private static void collectUserSetting(String appName, int deviceType, int customerFeatures,
            String faAppId) {
        sCustomerFeatures = customerFeatures;
        CaasCommonUtil.setDeviceType(deviceType);
        CaasCommonUtil.setAppName(appName);
        CaasCommonUtil.setAppId(faAppId);
    }

    private static void doAfterAgreePrivacy() {
        if (DEBUG) {
            Log.i(TAG, "doAfterAgreePrivacy");
        }
        HwVoipManager.setDeviceId(CaasCommonUtil.getDeviceId());
    }

    private static void getParams(Context context) {
        // A stored address takes priority over the bundled resource, which is used only when the
        // stored value is null or empty.
        sServiceAddress = CaasSharedPreferencesUtil.getHiCallServiceAddress(context);
        if (TextUtils.isEmpty(sServiceAddress)) {
            sServiceAddress = context.getResources().getString(R.string.voip_server_address);
        }
        sServicePort = CaasSharedPreferencesUtil.getHiCallServicePort(context);
        // A stored port of 0 counts as unset and falls back to the bundled resource port.
        if (sServicePort == 0) {
            sServicePort = context.getResources().getInteger(R.integer.voip_server_port);
        }

        sVersionCode = String.valueOf(CaasCommonUtil.getVersionCode(context));
    }

    /**
     * Get hicall service ip address.
     *
     * @return ip address
     */
    public static String getServiceAddress() {
        return sServiceAddress;
    }

    /**
     * Get hicall service port.
     *
     * @return port
     */
    public static int getServicePort() {
        return sServicePort;
    }

    /**
     * Initialize the SDK.
     *
     * @param context          the context
     * @param appName          the app name
     * @param deviceType       the type of application
     * @param customerFeatures the features allowed to be initialized
     * @param faAppId          the app id
     * @return value 0 success or 1 fail
     */
    public static synchronized int init(Context context, String appName, int deviceType,
            int customerFeatures, String faAppId) {
        // Rejects the call before it touches sInit, so a call with bad arguments never marks the
        // SDK as initialized.
        if (context == null || TextUtils.isEmpty(appName) || customerFeatures < 0) {
            Log.e(TAG, "init fail of params error");
            return RESULT_FAIL;
        }
        // Repeated calls return success without reapplying settings, so different arguments passed
        // on a second call are ignored.
        if (sInit) {
            return RESULT_SUCCESS;
        }
        Log.i(TAG, "init services start");
        collectUserSetting(appName, deviceType, customerFeatures, faAppId);
        initBase(context);
        sInit = true;
        if (DEBUG) {
            Log.i(TAG, "init services end");
        }
        return RESULT_SUCCESS;
    }

    private static void initBase(Context context) {
        // getParams must run first, because the login, VoIP and contact setup below all read the
        // address, port and version code it fills in.
        getParams(context);
        HwCaasEngine.init(context, true);
        initLoginModule();
        initVoipManager(context);
        initContactManager();
    }

    private static void initContactManager() {
        HwContactManager.init("user_Account", null, sVersionCode);
        // The same port is passed for each of the three port arguments.
        HwContactManager.getInstance().setContactServerCfg(sServiceAddress, sServicePort, sServicePort,
                sServicePort, 1);
    }

    private static void initDepends(int feature, SparseArray<List<String>> serviceMap) {
        int[] depends = FeatureId.getFeatureDependsMap().get(feature);
        if (depends != null) {
            for (int f : depends) {
                // Passes only when every bit of f is already set in the mask: with mask 144, HIDFX
                // (16) gives 16|144 = 144 and passes, while HILOGIN (256) gives 400 and is
                // skipped.
                if ((f | sCustomerFeatures) == sCustomerFeatures) {
                    if (!FEATURE_INIT_MAP.get(f)) {
                        // Recursing before this feature's own services are created puts
                        // dependencies first; for example, HIMEDIAEFFECT's HIDFX and HWFEATURE
                        // services are instantiated before the media effect service.
                        initDepends(f, serviceMap);
                    }
                }
            }
        }

        // Features that appear only in the dependency map, such as HICALL or HELPER, have no
        // service list here; they just bring in their own dependencies and are then marked.
        List<String> serviceList = serviceMap.get(feature);
        if (serviceList != null) {
            serviceList.forEach(CaasServiceApi::instanceService);
        }
        // The feature is marked only after its dependencies and services are set up.
        FEATURE_INIT_MAP.append(feature, true);
    }

    private static void initLoginModule() {
        HwLoginApi.init();
        // domain 0; item 1 is the server address, item 2 the server port
        HwLoginApi.setConfig(0, 1, sServiceAddress);
        HwLoginApi.setConfig(0, 2, String.valueOf(sServicePort));
        // Enabling this runs on the shared executor, so init does not wait for it to finish.
        ThreadExecutor.getInstance().execute(() -> HwLoginApi.enableWbs(true));
        // Each configuration pushed by the login module is parsed and stored by parseTrsConfig.
        HwLoginApi.registerTrsConfigListener(CaasServiceApi::parseTrsConfig);
    }

    /**
     * Initialize the services which the FA used.
     */
    public static void initService() {
        if (DEBUG) {
            Log.i(TAG, "init feature services start");
        }

        SparseArray<List<String>> featureMap = FeatureId.getFeatureMap();
        // Iterates in SparseArray key order, which is ascending feature id; dependency recursion
        // decides the actual order of instantiation.
        for (int i = 0; i < featureMap.size(); i++) {
            int feature = featureMap.keyAt(i);
            if (((feature | sCustomerFeatures) == sCustomerFeatures)
                    && !FEATURE_INIT_MAP.get(feature)) {
                initDepends(feature, featureMap);
            }
        }
        // Set even when no feature matched the mask or a service class failed to load.
        isSvcReady = true;
        if (DEBUG) {
            Log.i(TAG, "init feature services end");
        }
    }

    private static void initVoipManager(Context context) {
        HwVoipManagerParaEntity voipManagerParameter = new HwVoipManagerParaEntity();
        voipManagerParameter.setUserAgent("user_Account");
        // Without privacy consent, the device id is left unset here; doAfterAgreePrivacy supplies
        // it once consent arrives.
        if (CaasCommonUtil.getHiCallPrivacyState()) {
            voipManagerParameter.setDeviceId(CaasCommonUtil.getDeviceId());
        } else {
            Log.w(TAG, "initVoipManager: disagree privacy, could not get deviceId");
        }
        voipManagerParameter.setVersion(sVersionCode);
        voipManagerParameter.setProfile("");
        voipManagerParameter.setDeviceType(CaasCommonUtil.getDeviceType());
        HwVoipManager.init(voipManagerParameter);
        HwVoipManager.getInstance().setServerCfg(sServicePort, sServiceAddress,
                true);
        String deviceModel = Build.MODEL;
        String platformVersion = CaasCommonUtil.getAppVersion(context);
        String appPackageName = context.getPackageName();
        String osVersion = Build.VERSION.RELEASE;
        String osImageVersion = HwCaasUtil.getOsVersion();
        HwVoipManager.getInstance().setBasicAppInfo(deviceModel, platformVersion, appPackageName,
                osVersion, osImageVersion);
        // QUIC settings are read from shared preferences off the calling thread; when no usable
        // address or positive port is stored, nothing is configured here.
        ThreadExecutor.getInstance().execute(() -> {
            String quicServerIp =
                    CaasSharedPreferencesUtil.getHiCallQuicServiceAddress(
                            ContextHolder.getInstance().getContext());
            int quicServerPort =
                    CaasSharedPreferencesUtil.getHiCallQuicServicePort(
                            ContextHolder.getInstance().getContext());
            if (TextUtils.isEmpty(quicServerIp) || quicServerPort <= 0) {
                Log.w(TAG, "initVoipManager: sp quic server config invalid, wait for grs.");
                return;
            }
            QuicCfgParam quicCfgParam = new QuicCfgParam(true, true,
                    true, quicServerPort, quicServerIp);
            HwVoipManager.getInstance().setQuicServerCfg(quicCfgParam);
        });
    }

    /**
     * Instantiate the service class with the given full name.
     *
     * @param serviceFullName the full name of the service class
     */
    public static void instanceService(String serviceFullName) {
        try {
            // Loads the class by name and calls its public no-arg constructor; only the listed
            // loading and access failures are logged and swallowed, so one missing class does not
            // stop the rest of the feature loop.
            Class<?> cls = Class.forName(serviceFullName);
            cls.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | NoClassDefFoundError e) {
            Log.e(TAG, "instanceService class fail with "
                    + serviceFullName + " " + e.getClass().getSimpleName());
        }
    }

    /**
     * Check whether the services are initialized.
     *
     * @return the value, value true is init or value false is uninit
     */
    public static synchronized boolean isInit() {
        return sInit;
    }

    /**
     * Check whether the services are ready or not.
     *
     * @return the value, value true is ready or value false is not ready
     */
    public static synchronized boolean isServiceReady() {
        return isSvcReady;
    }

    /**
     * Called when the HA state changes.
     *
     * @param isEnable the status of switching, true indicate yes and false indicate no
     */
    public static void onHaStateChanged(boolean isEnable) {
        // Listeners are notified only when the value actually changes; calling twice with true
        // fires once.
        if (CaasCommonUtil.getHAEnabled() == isEnable) {
            return;
        }
        CaasCommonUtil.setHAEnabled(isEnable);
        for (IAppStateListener listener : sListenerList) {
            listener.onHaStateChanged(isEnable);
        }
    }

    /**
     * The hicall login status changed.
     *
     * @param isLogin login state, true indicate yes and false indicate no
     */
    public static void onHiCallLoginStateChange(boolean isLogin) {
        // Only stores the state; no listener is notified.
        CaasCommonUtil.setHiCallLoginState(isLogin);
    }

    /**
     * The hicall privacy status changed.
     *
     * @param isSuccess privacy state, true indicate yes and false indicate no
     */
    public static void onHiCallPrivacyStateChange(boolean isSuccess) {
        CaasCommonUtil.setHiCallPrivacyState(isSuccess);
        // Unlike the HA and running-state handlers, this one has no change check, so listeners are
        // notified on every call, even with the same value.
        if (isSuccess) {
            doAfterAgreePrivacy();
        }
        for (IAppStateListener listener : sListenerList) {
            listener.onHiCallPrivacyStateChanged(isSuccess);
        }
    }

    /**
     * The HiCall running state changed.
     *
     * @param isResume running state, true indicate yes and false indicate no
     */
    public static void onHiCallStateChange(boolean isResume) {
        if (CaasCommonUtil.getHiCallState() == isResume) {
            return;
        }
        CaasCommonUtil.setHiCallState(isResume);
        for (IAppStateListener listener : sListenerList) {
            listener.onHiCallStateChanged(isResume);
        }
    }

    private static void parseTrsConfig(String configJson) {
        TrsConfig trsConfig = GsonUtils.parseObject(configJson, TrsConfig.class);
        // Unparseable JSON leaves both stored values untouched.
        if (trsConfig == null) {
            Log.e(TAG, "trsConfig invalid.");
            return;
        }
        Log.i(TAG, "parseTrsConfig " + trsConfig);
        Context context = ContextHolder.getInstance().getContext();

        if (!TextUtils.isEmpty(trsConfig.getVideoCapture())) {
            Log.i(TAG, "saveVideoCaptureTrsConfig " + trsConfig.getVideoCapture());
            CaasSharedPreferencesUtil.saveVideoCaptureTrsConfig(context,
                    trsConfig.getVideoCapture());
        } else {
            Log.i(TAG, "saveVideoCapture trs not config.");
            // An empty video capture value is stored as the NOT_CONFIG marker instead of being
            // skipped, so any earlier stored value is overwritten.
            CaasSharedPreferencesUtil.saveVideoCaptureTrsConfig(context,
                    "NOT_CONFIG");
        }

        if (trsConfig.getExtendedConfigMap() == null || trsConfig.getExtendedConfigMap().isEmpty()) {
            Log.i(TAG, "saveExtendedTrsConfig trs not config.");
            CaasSharedPreferencesUtil.saveExtendedTrsConfig(context, "NOT_CONFIG");
            return;
        }

        // A non-empty map is serialized back to a JSON string before it is saved.
        String extendedConfig = GsonUtils.parseJsonString(trsConfig.getExtendedConfigMap());
        CaasSharedPreferencesUtil.saveExtendedTrsConfig(context, extendedConfig);
    }

    /**
     * Set hicall service ip address.
     *
     * @param serviceAddress ip address
     */
    public static void setServiceAddress(String serviceAddress) {
        // Only updates the field; managers already set up by init keep the values they were given.
        CaasServiceApi.sServiceAddress = serviceAddress;
    }

    /**
     * Set hicall service port.
     *
     * @param servicePort port
     */
    public static void setServicePort(int servicePort) {
        CaasServiceApi.sServicePort = servicePort;
    }
}
