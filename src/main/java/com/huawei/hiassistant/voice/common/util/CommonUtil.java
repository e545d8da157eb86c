package com.huawei.hiassistant.voice.common.util;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.northinterface.Constants;

/**
 * Values shared by the TTS engines' requests.
 */
public class CommonUtil {
    private CommonUtil() {
    }

    /**
     * The speaker (tone colour) used when the request names none.
     *
     * @return the default tone colour
     */
    public static int getSpeaker() {
        return Constants.Tts.DEFAULT_TONE_COLOR;
    }

    /**
     * The session of the current dialog.
     *
     * @return a session filled from the current flow ids
     */
    public static Session getSessionInfo() {
        return CommonDataUtil.createSession();
    }
}
