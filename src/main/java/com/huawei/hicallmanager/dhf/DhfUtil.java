package com.huawei.hicallmanager.dhf;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;

/**
 * Dhf util
 */
public class DhfUtil {
    /**
     * The way to open or close DHF
     */
    public static final String VOICE_WNR_ON_PARAMETER = "VOICE_DHF_Enable=true";
    /**
     * Strings in key=value form with the key VOICE_DHF_Enable, one to enable and one to disable.
     */
    public static final String VOICE_WNR_OFF_PARAMETER = "VOICE_DHF_Enable=false";

    /**
     * The way to judge DHF is valid or not
     */
    private static final String DHF_CONFIG_SWITCH = "dhf_switch";
    private static final String DHF_SUPPORT_KEY = "audio_capability#dhf_support";
    private static final String TAG = DhfUtil.class.getSimpleName();

    private static boolean sIsSupportDhf = false;

    /**
     * DHF sun view config
     */
    public static final int START_ANGLE = 270;
    public static final int SWEEP_ANGLE = 120;

    /**
     * DHF tip info
     */
    public static final String DHF_SHARED_PREFERENCES = "DHF";
    public static final String EXTRA_FIRST = "first";
    public static final String EXTRA_SHOW_TIP = "show_tip";

    private DhfUtil() {
    }

    /**
     * Init dhf ability.
     *
     * @param context context
     */
    public static void initDhfAbility(Context context) {
        if (context == null) {
            Log.warn(TAG, "initDhfAbility - context is null.");
            return;
        }
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if (audioManager == null) {
            Log.warn(TAG, "initDhfAbility - audioManager is null.");
            return;
        }

        String result = audioManager.getParameters(DHF_SUPPORT_KEY);
        if ("true".equals(result)) {
            sIsSupportDhf = true;
        } else if ("false".equals(result)) {
            sIsSupportDhf = false;
        } else {
            sIsSupportDhf = Settings.System.getInt(context.getContentResolver(),
                    DHF_CONFIG_SWITCH, 0) == 1;
        }
        Log.info(TAG, "Is support dhf: " + sIsSupportDhf);
    }

    /**
     * Get info if is support dhf.
     *
     * @return true if support dhf besides mirror link and video call
     */
    public static boolean isSupportDhf() {
        return sIsSupportDhf
                && !HiCarUtils.isMirrorLink()
                && !CallUtils.isCurrentVideoCall()
                && !CallUtils.isVoiceToVideo();
    }
}
