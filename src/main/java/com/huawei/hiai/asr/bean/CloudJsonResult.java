package com.huawei.hiai.asr.bean;

import java.util.List;

/**
 * A message of the cloud recognition socket: its type ("partial", "final", "error", "vad"...)
 * and the result with its directives, or the error code and message.
 */
public class CloudJsonResult {
    private String asrType;

    private AsrResult asrResult;

    public String getAsrType() {
        return asrType;
    }

    public AsrResult getAsrResult() {
        return asrResult;
    }

    /**
     * The result part: directives, or an error (code 0 is none).
     */
    public static class AsrResult {
        private int errorCode;

        private String errorMsg;

        private List<Directives> directives;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public List<Directives> getDirectives() {
            return directives;
        }
    }
}
