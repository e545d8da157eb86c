/*
 * Extends SrtpKey with private repeat-sequence, replay-window, MKI and auth-tag fields that no
 * code here reads.
 */
package com.huawei.rtc;

import com.huawei.usp.SrtpKey;

public class VideoSrtpKey extends SrtpKey {
    private int bAllowRepeatSeq;
    private int uiReplayCheckWindowSize;
    private int uiMkiLength;
    private byte[] uiMkiValue;
    private int ucAuthTagLen;
}
