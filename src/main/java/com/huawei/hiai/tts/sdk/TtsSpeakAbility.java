/*
 * Decides how a text reaches BaseService. A text that fits the service's length limit goes as one
 * speak or long-text request; a longer text goes as a batch of pieces from
 * TtsStringUtil.splitText. getVersionSetting must run first, because it loads the service version
 * and limit that the other methods read. mQueueSize records how many requests the last speak
 * issued.
 */
package com.huawei.hiai.tts.sdk;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.Collection;

class TtsSpeakAbility {
    private static final long DEFAULT_MAX_TEXT_LENGTH = 512;
    private static final String TAG = "TtsSpeakAbility";
    private BaseService mBaseService;
    private int mQueueSize = 0;
    private String mTtsSdkVersion;
    private long mTtsSupportMaxLen;

    public TtsSpeakAbility(BaseService baseService) {
        HiAILog.i(TAG, "enter TtsSpeakAbility");
        this.mBaseService = baseService;
        this.mQueueSize = 0;
    }

    private void doSpeakAdapterInner(String text, String utteranceId) {
        if (SystemPropertyUtils.compareVersion(this.mTtsSdkVersion, MethodVerConstants.CHINA_LONG_TEXT_VERSION_CODE) && this.mTtsSupportMaxLen >= 0 && !SystemPropertyUtils.isOversea()) {
            HiAILog.i(TAG, "doSpeakAdapterInner doSpeakLongText");
            this.mBaseService.doSpeakLongText(text, utteranceId);
            return;
        }
        HiAILog.i(TAG, "doSpeakAdapterInner doSpeak");
        this.mBaseService.doSpeak(text, utteranceId);
    }

    private long getSupportMaxLength() {
        // Services older than that version keep the limit at 512 without being asked.
        if (!SystemPropertyUtils.compareVersion(this.mTtsSdkVersion, MethodVerConstants.CHINA_LONG_TEXT_VERSION_CODE)) {
            return DEFAULT_MAX_TEXT_LENGTH;
        }
        return this.mBaseService.getSupportMaxLength();
    }

    /**
     * text must not be null. If getVersionSetting has not run, the limit is 0, which is treated as
     * 512.
     */
    public void doTextSpeak(String text, String utteranceId) {
        Collection splitText;
        int length = text.length();
        long supportMaxLength = this.mTtsSupportMaxLen;
        if (supportMaxLength <= 0) {
            supportMaxLength = DEFAULT_MAX_TEXT_LENGTH;
        }
        HiAILog.i(TAG, "doTextSpeak supportMaxLength " + supportMaxLength);
        if (length <= supportMaxLength) {
            this.mQueueSize = 1;
            doSpeakAdapterInner(text, utteranceId);
            return;
        }
        // text too long for one request: speak it as a batch of pieces
        splitText = TtsStringUtil.splitText(text);
        // The pieces are cut at splitText's fixed 512 limit, not at mTtsSupportMaxLen, so a larger
        // service limit does not produce larger pieces.
        this.mQueueSize = splitText.size();
        this.mBaseService.doBatchSpeak(new ArrayList(splitText), utteranceId);
    }

    public int getQueueSize() {
        return this.mQueueSize;
    }

    public void getVersionSetting() {
        this.mTtsSdkVersion = this.mBaseService.getVersion();
        this.mTtsSupportMaxLen = getSupportMaxLength();
        HiAILog.i(TAG, "mTtsSupportMaxLen:" + this.mTtsSupportMaxLen);
    }

    public void resetQueueSize() {
        this.mQueueSize = 0;
    }

    public void setQueueSize(int queueSize) {
        this.mQueueSize = queueSize;
    }
}
