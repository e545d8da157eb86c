/*
 * Gates SMC behaviour on a product flag read from a system property and runs SMC setup in a fixed
 * order. Switch data is loaded into SmcEncryptor first, and SmcServiceManager starts only if
 * feature display is then allowed.
 */
package com.huawei.meetime.hismc.framework.capacity;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.meetime.hismc.framework.security.SmcEncryptor;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;

/**
 * 协同逐级能力管理类
 */
public class SmcCapacityManager {
    private static final String TAG = SmcCapacityManager.class.getSimpleName();

    /**
     * Read once when the class initializes, and false when the property is unset; later property
     * changes are not seen.
     */
    private static final boolean IS_SMC_PRODUCT =
            SystemPropertiesF.getBoolean("hw_sc.rsmc_switch", false);

    private SmcCapacityManager() {
    }

    /**
     * The holder class gives lazy creation on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final SmcCapacityManager INSTANCE = new SmcCapacityManager();
    }

    public static SmcCapacityManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 是否是支持rsmc的产品
     *
     * @return true rsmc产品
     */
    public static boolean isSupportedSmcByProduct() {
        return IS_SMC_PRODUCT;
    }

    /**
     * 初始化
     */
    public void init() {
        if (!IS_SMC_PRODUCT) {
            LogUtils.info(TAG, "is not smc product, init nothing.");
            return;
        }
        SmcEncryptor.getInstance().initAllSmcSwitchData();
        if (!SmcEncryptor.getInstance().isAllowSmcFeatureDisplay()) {
            return;
        }
        SmcServiceManager.getInstance().init();
    }

    /**
     * 判断手机是否允许smc接受应答指令
     *
     * @return true 是
     */
    public boolean isAllowRecAck() {
        if (!IS_SMC_PRODUCT) {
            LogUtils.info(TAG, "is not smc product, isAllowRecAck is false.");
            return false;
        }
        // All three must hold: SMC product, voice-capable device and the encryptor's receive-ack
        // flag.
        return SmcServiceManager.getInstance().isVoiceCapable()
                && SmcEncryptor.getInstance().isAllowRecAck();
    }
}
