/*
 * Reads the device's voice-mail number and the system default voice-mail label; each method
 * returns "" instead of null on every failure path.
 */
package com.huawei.hiassistant.platform.base.util;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 获取语音邮箱号工具类
 */
public class VoiceMailUtil {
    private static final String TAG = "VoiceMailUtil";

    private VoiceMailUtil() {
    }

    /**
     * 获取语音邮箱号
     *
     * @param context app上下文
     * @return 语音邮箱号
     */
    public static String getVoiceMailNumber(Context context) {
        if (context == null) {
            KitLog.warn(TAG, "context is null.");
            return "";
        }
        // Without READ_PHONE_STATE, the number is not requested and "" is returned.
        if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            KitLog.warn(TAG, "getVoiceMailNumber has no permission " + Manifest.permission.READ_PHONE_STATE);
            return "";
        }
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        if (tm == null) {
            KitLog.warn(TAG, "getVoiceMailNumber: get telephony service fail.");
            return "";
        }
        String voiceMailNumber;
        voiceMailNumber = tm.getVoiceMailNumber();
        KitLog.debug(TAG, "getVoiceMailNumber: voiceMailNumber: " + voiceMailNumber);
        // Turns a null or empty number into "".
        return TextUtils.isEmpty(voiceMailNumber) ? "" : voiceMailNumber;
    }

    /**
     * 标签名称
     *
     * @return 标签名称
     */
    public static String getVoiceMailTag() {
        // Looks up a framework string resource by name at runtime; getIdentifier returns 0 when no
        // such resource exists.
        int id = Resources.getSystem().getIdentifier(
                "defaultVoiceMailAlphaTag", "string", "android");
        String voiceMailTag = IAssistantConfig.getInstance().getString(id);
        KitLog.debug(TAG, "getVoiceMailTag: voiceMailTag: " + voiceMailTag);
        return TextUtils.isEmpty(voiceMailTag) ? "" : voiceMailTag;
    }
}
