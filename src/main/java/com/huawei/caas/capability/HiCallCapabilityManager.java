/*
 * Keeps one shared instance that, when created, loads conf/initcfg/feature.xml under the app's
 * file path into the USP feature configuration. It then answers capability queries by reading
 * numbered entries through a UspCfg tied to the engine's initial instance id. init must run before
 * getInstance, which throws HiCallCapabilityException while no instance exists. destroy drops the
 * reference, so a later init builds a fresh instance. All three static entry points lock on the
 * class object, so creation, lookup and teardown never overlap.
 */
package com.huawei.caas.capability;

import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHisign;

/**
 * Reads the HiCall capability switches from the feature configuration.
 */
public class HiCallCapabilityManager {
    /**
     * switch on.
     */
    public static final int SWITCH_ON = 1;

    private static final String FEATURE_CONFIG_FILE = "conf/initcfg/feature.xml";

    private static final String TAG = "HiCallCapabilityManager";

    private static final String NOT_INIT = "call capabilities is not initialized.";

    private static final int ERROR_CODE = -1;

    private static HiCallCapabilityManager sInstance;

    private UspCfg uspCfg;

    private HiCallCapabilityManager(String appFilePath) {
        // The config reader is built before the feature file is loaded, so it exists even when
        // initFeatureCfg returns early on an empty path.
        uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        initFeatureCfg(appFilePath);
    }

    /**
     * HiCallCapabilityManager init.
     *
     * @param appFilePath for get app file path
     * @return the HiCallCapabilityManager HiCallCapabilityManager
     */
    public static HiCallCapabilityManager init(String appFilePath) {
        synchronized (HiCallCapabilityManager.class) {
            // A repeated init returns the existing instance and ignores its appFilePath, so a
            // different path takes effect only after destroy.
            if (null == sInstance) {
                HwLogUtil.i(TAG, "create HiCallCapabilityManager");
                sInstance = new HiCallCapabilityManager(appFilePath);
            }
            return sInstance;
        }
    }

    /**
     * getInstance.
     *
     * @return the HiCallCapabilityManager instance
     */
    public static synchronized HiCallCapabilityManager getInstance() {
        if (sInstance == null) {
            HwLogUtil.e(TAG, "getInstance return null");
            throw new HiCallCapabilityException(NOT_INIT);
        }
        return sInstance;
    }

    /**
     * Releases the singleton instance.
     */
    synchronized public static void destroy() {
        HwLogUtil.i(TAG, "destroy HiCallCapabilityManager");
        // Callers that still hold the old instance can keep using it; only later getInstance calls
        // fail until init runs again.
        sInstance = null;
    }

    /**
     * load feature config file.
     *
     * @param appFilePath app file path
     */
    private void initFeatureCfg(String appFilePath) {
        if (TextUtils.isEmpty(appFilePath)) {
            HwLogUtil.e(TAG, "loadDecisionCfg empty featureCfgPath!");
            return;
        }
        // A slash is added only when missing: "/data/app" and "/data/app/" both become
        // "/data/app/conf/initcfg/feature.xml".
        String featureCfgFile =
                appFilePath.endsWith("/") ? appFilePath + FEATURE_CONFIG_FILE : appFilePath + "/"
                        + FEATURE_CONFIG_FILE;
        UspHisign.initFeatureConfig(featureCfgFile, null, null, HwCaasEngine
                .getInitialInstanceId());
    }

    /**
     * getHiCallCapabilityStatus.
     *
     * @param type capability type
     * @return the configured value, or -1 for an unknown type
     */
    public int getHiCallCapabilityStatus(HiCallCapabilityEnum type) {
        // Stays -1 when the type matches no case; a null type makes the enum switch throw
        // NullPointerException instead.
        int statuValue = ERROR_CODE;
        switch (type) {
            case P2P:
                statuValue = uspCfg.getUint(64);
                break;
            case MESSAGE:
                statuValue = uspCfg.getUint(65);
                break;
            case CALL_TRANSFER:
                statuValue = uspCfg.getUint(66);
                break;
            case LOW_LIGHT_EFFECT:
                statuValue = uspCfg.getUint(67);
                break;
            case SUPER_RESOL_EFFECT:
                statuValue = uspCfg.getUint(68);
                break;
            case BEAUTY:
                statuValue = uspCfg.getUint(69);
                break;
            default:
                break;
        }
        return statuValue;
    }
}
