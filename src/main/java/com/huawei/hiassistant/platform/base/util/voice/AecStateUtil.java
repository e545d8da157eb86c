/*
 * Switches the audio system's "ASR_AEC" parameter on or off through AudioManager, and writes it
 * only when the requested state differs from the last known state. The last state requested
 * through this class is cached in isAppAecOn. While that cache is null, the current state is read
 * back from AudioManager.getParameters instead. A static lock makes the read, compare and write
 * steps atomic across threads.
 */
package com.huawei.hiassistant.platform.base.util.voice;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

/**
 * Aec工具类
 *
 */
public class AecStateUtil {
    private static final String ASR_AEC_KEY = "ASR_AEC";

    private static final String ASR_AEC_ON = "ON";

    private static final String TAG = "AecStateUtil";

    private static final Object LOCK = new Object();

    /**
     * null means no state has been requested through this class yet; volatile makes the latest
     * value visible across threads.
     */
    private static volatile Boolean isAppAecOn;

    /**
     * 尝试更新AEC开关状态
     *
     * @param isOn 是否开启AEC
     */
    public static void tryUpdateAecState(boolean isOn) {
        // Uses the application context held by IAssistantConfig and follows the same null checks
        // as the overload below.
        tryUpdateAecState(IAssistantConfig.getInstance().getAppContext(), isOn);
    }

    public static void tryUpdateAecState(Context context, boolean isOn) {
        if (context == null) {
            KitLog.error(TAG, "tryUpdateAecState context is null");
            return;
        }
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if (audioManager == null) {
            KitLog.error(TAG, "tryUpdateAecState audioManager is null");
            return;
        }
        synchronized (LOCK) {
            // Only an exact "ON" reply counts as enabled, so any other reply from getParameters is
            // treated as off.
            boolean aecOldIsOn = isAppAecOn != null ?
                    isAppAecOn :
                    ASR_AEC_ON.equals(audioManager.getParameters(ASR_AEC_KEY));
            // The cache is updated even when no write follows, so later calls compare against the
            // requested state rather than querying the device.
            isAppAecOn = isOn;
            // Example: if the cache holds true and isOn is true, nothing is written. If isOn is
            // false, "ASR_AEC=OFF" is sent.
            if (aecOldIsOn != isOn) {
                String updateStatus = isOn ? ASR_AEC_ON : "OFF";
                audioManager.setParameters(String.format(Locale.ROOT,
                        "%s=%s", ASR_AEC_KEY, updateStatus));
                KitLog.info(TAG, "[aec feature]updateAecState, before: " + aecOldIsOn
                        + " ,after: " + audioManager.getParameters(ASR_AEC_KEY));
            } else {
                KitLog.debug(TAG, "return, ASR_AEC is already : {}", isOn);
            }
        }
    }
}
