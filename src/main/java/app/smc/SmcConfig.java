package app.smc;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;

import app.smc2.HidscaPreferences;
import app.smc2.SmcFrameworkSettings;

public class SmcConfig {
    public static final String TAG = "a";

    public static Boolean productSwitchCache;

    public static Boolean receiveSwitchCache;

    /**
     * Get the battery level below which a warning is given
     *
     * @return battery warning value
     */
    public int getBatteryWarningValue() {
        return SmcFrameworkSettings.getInt("smc_battery_warning_value", 25);
    }

    /**
     * Get the default battery warning value
     *
     * @return default Battery Warning Value
     */
    public int getDefaultBatteryWarningValue() {
        return 25;
    }

    /**
     * Get the default support flag
     *
     * @return default isDefaultSupport
     */
    public boolean isDefaultSupport() {
        return true;
    }

    /**
     * Get service support for sending message, cached after the first read.
     *
     * @return Service Support
     */
    public static boolean isProductSwitchOn() {
        if (productSwitchCache == null) {
            productSwitchCache = HidscaPreferences.getBooleanWithAppContext("smc_product_switch", false);
        }
        return productSwitchCache;
    }

    /**
     * Get the Default Service Support
     *
     * @return Default Service Support
     */
    public boolean getDefaultIsSupport() {
        LogUtils.info(TAG, "getDefaultIsSupport");
        return false;
    }

    /**
     * Get the Default Service Support for receive message
     *
     * @return Default Service Support for receive message
     */
    public boolean getDefaultIsSupportReceive() {
        LogUtils.info(TAG, "getDefaultIsSupportReceive");
        return false;
    }

    /**
     * Get service support for receive message.
     */
    public static boolean isReceiveSupported() {
        if (receiveSwitchCache == null) {
            receiveSwitchCache = SmcFrameworkSettings.getBoolean(
                    "smc_support_receive", false);
        }
        return receiveSwitchCache;
    }

    /**
     * Whether sending voice messages is supported
     *
     * @return isSupport
     */
    public static boolean isSendVoiceSupported() {
        return SmcFrameworkSettings.getBoolean("smc_support_send_voice", false);
    }

    /**
     * get default service support for voice
     *
     * @return Default Service Support for Voice
     */
    public boolean isDefaultSendVoice() {
        return false;
    }

    /**
     * Whether sending images is supported
     *
     * @return isSupport
     */
    public static boolean isSendImageSupported() {
        LogUtils.debug(TAG, "getIsSupportSmcSendImage in LBS");
        return SmcFrameworkSettings.getBoolean("smc_support_send_image", false);
    }

    /**
     * Get service support for image
     *
     * @return Default Service Support for image
     */
    public boolean isDefaultSendImage() {
        return false;
    }

    /**
     * Whether acknowledgements are supported
     *
     * @return isSupport
     */
    public boolean isAckSupport() {
        return SmcFrameworkSettings.getBoolean("ackSupport", true);
    }

    /**
     * get default value of tips
     *
     * @return default tips value
     */
    public boolean isDefaultTipsValue() {
        LogUtils.info(TAG, "isDefaultTipsValue");
        return false;
    }

    /**
     * Whether the fold tips should be shown
     *
     * @return isNeedFoldTips
     */
    public boolean isNeedFoldTips() {
        int value = SmcFrameworkSettings.getInt("smc_fold_tips_value", 0);
        LogUtils.info(TAG, "isNeedFoldTips: " + value);
        return value == 1;
    }

    /**
     * Clear Service Support cache.
     */
    public void clearCache() {
        productSwitchCache = null;
        receiveSwitchCache = null;
    }

    /**
     * Update Service Support for sending message
     *
     * @param productSwitch value from LBS or other
     */
    public static void updateServiceSupport(boolean productSwitch) {
        LogUtils.info(TAG, "update isServiceSupport: " + productSwitch);
        // Only persist when the value changes
        if (productSwitchCache == null || productSwitchCache != productSwitch) {
            productSwitchCache = productSwitch;
            HidscaPreferences.saveBooleanWithAppContext("smc_product_switch", productSwitch);
        }
    }

    /**
     * Parse the configuration bundle and save the contained values
     *
     * @param bundle bundle
     */
    public void parseAndSave(@Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("isSupport")) {
            boolean isSupport = bundle.getBoolean("isSupport", false);
            SmcConfig.updateServiceSupport(isSupport);
            LogUtils.info(TAG, "parse and save :  isSupport is " + isSupport);
        }
        if (bundle.containsKey("sendInterval")) {
            SmcFrameworkSettings.putValue("smc_send_interval",
                    bundle.getInt("sendInterval", 60));
        }
        if (bundle.containsKey("batteryWarningValue")) {
            SmcFrameworkSettings.putValue("smc_battery_warning_value",
                    bundle.getInt("batteryWarningValue", 25));
        }

        if (bundle.containsKey("ackSupport")) {
            final int trueFlag = 1;
            boolean isRecAck = (bundle.getInt("ackSupport", trueFlag) == trueFlag);
            LogUtils.info(TAG, "parse and save :  isRecAck is " + isRecAck);
            SmcFrameworkSettings.putValue("ackSupport", isRecAck);
        }

        LogUtils.info(TAG, "bundle.containsKey " + bundle.containsKey("foldTips"));
        if (bundle.containsKey("foldTips")) {
            int value = bundle.getInt("foldTips", 0);
            LogUtils.info(TAG, "bundle.foldTipsValue " + value);
            SmcFrameworkSettings.putValue("smc_fold_tips_value",
                    value);
        }

        if (bundle.containsKey("rcvMsgSupport")) {
            final int trueFlag = 1;
            SmcFrameworkSettings.putValue("smc_support_receive",
                    bundle.getInt("rcvMsgSupport", 0) == trueFlag);
        }
        String sendImageSupportKey = "sendImageSupport";
        if (bundle.containsKey(sendImageSupportKey)) {
            final int trueFlag = 1;
            boolean sendImageSupport = (bundle.getInt(sendImageSupportKey, 0) == trueFlag);
            LogUtils.info(TAG, "LBS parseAndSave: SMC_SEND_IMAGE_SUPPORT: " + sendImageSupport);
            SmcFrameworkSettings.putValue("smc_support_send_image",
                    sendImageSupport);
        }
        parseAndSaveVoice(bundle);
    }

    public final void parseAndSaveVoice(Bundle bundle) {
        String sendVoiceSupportKey = "sendVoiceSupport";
        if (bundle.containsKey(sendVoiceSupportKey)) {
            final int trueFlag = 1;
            boolean isSendVoiceSupport = (bundle.getInt(sendVoiceSupportKey, 0) == trueFlag);
            LogUtils.info(TAG, "LBS parseAndSave: SMC_SEND_VOICE_SUPPORT: " + isSendVoiceSupport);
            SmcFrameworkSettings.putValue("smc_support_send_voice",
                    isSendVoiceSupport);
        }
        String sendVoiceLengthKey = "sendVoiceLength";
        if (bundle.containsKey(sendVoiceLengthKey)) {
            int sendVoiceLength = bundle.getInt(sendVoiceLengthKey, 10000);
            LogUtils.info(TAG, "LBS parseAndSave: SMC_SEND_AUDIO_LENGTH: " + sendVoiceLength);
            SmcFrameworkSettings.putValue("smc_send_voice_length",
                    sendVoiceLength);
        }
    }
}
