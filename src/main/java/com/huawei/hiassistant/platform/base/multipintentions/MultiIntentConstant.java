/*
 * Shared values for the multi-intent code; intent indexes start at FIRST_INDEX, 1, and "0" marks a
 * successful response code.
 */
package com.huawei.hiassistant.platform.base.multipintentions;

public class MultiIntentConstant {
    public static final String TTS_OK = "0";

    public static final String DEFAULT_TTS_CODE = "-1";

    public static final String TTS_SPEAK_OK = "speak_success";

    public static final int FIRST_INDEX = 1;

    private MultiIntentConstant() {
    }
}
