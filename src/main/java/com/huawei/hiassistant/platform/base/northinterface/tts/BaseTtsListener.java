package com.huawei.hiassistant.platform.base.northinterface.tts;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

/**
 * Base listener of tts interface.
 *
 */
public class BaseTtsListener {
    /**
     * Every callback here only logs or does nothing. Subclasses override the ones they need.
     */
    private static final String TAG = "BaseTtsListener";

    /**
     * callback when tts start.
     *
     * @param sessionId session id
     */
    public void onTtsStart(String sessionId) {
        KitLog.debug(TAG, "onTtsStart");
    }

    /**
     * callback when tts start.
     *
     * @param intent intent.
     */
    public void onTtsStart(Intent intent) {
        KitLog.debug(TAG, "onTtsStart");
    }

    /**
     * callback when download tts tone engine.
     *
     * @param resultCode resultCode
     * @param msg msg
     */
    public void onDownloadTtsToneEngine(int resultCode, String msg) {
        // Messages and session ids go through getSecurityString before they are logged.
        KitLog.debug(TAG, String.format(Locale.ROOT, "onDownloadTtsToneEngine::%s#%s", resultCode, KitLog.getSecurityString(msg)));
    }

    /**
     * callback when init tts success.
     */
    public void onInit() {
        KitLog.debug(TAG, "onInit success");
    }

    /**
     * callback when init tts fail
     */
    public void onInitFail() {
        KitLog.debug(TAG, "onInit fail");
    }

    /**
     * callback when tts phoneme finish
     *
     * @param sessionId sessionId
     * @param msg msg
     */
    public void onPhonemeFinish(String sessionId, String msg) {
        KitLog.debug(TAG, String.format(Locale.ROOT, "onPhonemeFinish::%s", KitLog.getSecurityString(sessionId)));
    }

    /**
     * callback when tts phoneme progress
     *
     * @param sessionId sessionId
     * @param phoneme phoneme
     * @param begin begin
     * @param length length
     */
    public void onPhonemeProgress(String sessionId, String phoneme, int begin, String length) {
    }

    /**
     * callback when tts complete
     *
     * @param sessionId sessionId
     */
    public void onTtsComplete(String sessionId) {
        KitLog.debug(TAG, "onTtsComplete");
    }

    /**
     * callback when tts data finish
     *
     * @param sessionId sessionId
     */
    public void onTtsDataFinish(String sessionId) {
        KitLog.debug(TAG, String.format(Locale.ROOT, "onTtsDataFinish::%s", KitLog.getSecurityString(sessionId)));
    }

    /**
     * callback when tts data progress
     *
     * @param sessionId sessionId
     * @param data data
     * @param length length
     */
    public void onTtsDataProgress(String sessionId, byte[] data, int length) {
    }

    /**
     * callback when tts error
     *
     * @param resultCode resultCode
     * @param sessionId sessionId
     * @param msg msg
     */
    public void onTtsError(int resultCode, String sessionId, String msg) {
        // Errors log at error level. The session id is not included; only the code and masked
        // message are.
        KitLog.error(TAG, String.format(Locale.ROOT, "onTtsError::%s#%s", resultCode, KitLog.getSecurityString(msg)));
    }

    /**
     * callback when tts progress changed
     *
     * @param sessionId sessionId
     * @param length length
     */
    public void onTtsProgressChanged(String sessionId, int length) {
    }
}
