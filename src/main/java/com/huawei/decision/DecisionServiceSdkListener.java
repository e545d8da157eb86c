package com.huawei.decision;

/**
 * Learns whether the decision service SDK could be created.
 */
public interface DecisionServiceSdkListener {
    /**
     * the SDK is connected to the service
     *
     * @param decisionServiceSdk the SDK
     */
    void onSuccess(DecisionServiceSdk decisionServiceSdk);

    /**
     * the SDK could not be created
     *
     * @param errorCode error code
     * @param errorMsg error message
     */
    void onError(int errorCode, String errorMsg);

    /**
     * Errors of the SDK creation.
     */
    enum Error {
        INIT_FAILED_INVALID_PARAMS(1, "init failed, invalid params"),
        INIT_FAILED_REENTRANT(2, "init failed, already initialized"),
        INIT_FAILED_UNKNOWN(3, "init failed, unknown error");

        private final int errorCode;

        private final String errorMsg;

        Error(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
