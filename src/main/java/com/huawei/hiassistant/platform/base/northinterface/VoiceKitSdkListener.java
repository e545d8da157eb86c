package com.huawei.hiassistant.platform.base.northinterface;

/**
 * VoiceKitSdkListener
 *
 */
public interface VoiceKitSdkListener {
    /**
     * 初始化VoiceKit sdk回调
     *
     * @param voiceKitSdk VoiceKitSdk对象
     */
    void onInit(VoiceKitSdk voiceKitSdk);

    /**
     * VoiceKit sdk错误回调
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    void onError(int errorCode, String msg);

    /**
     * 初始化sdk失败错误码
     */
    final class Error {
        /**
         * 启动sdk出现未知异常
         */
        public static final int CREATE_FAILED_UNKNOWN = 0;
        /**
         * 启动sdk发现重入
         */
        public static final int CREATE_FAILED_REENTRANT = 1;
        /**
         * SDK运行依赖的权限不够
         */
        public static final int CREATE_FAILED_PERMISSION_DENIED = 2;
        /**
         * 传入的参数无效<p>
         * 例如：Context为空，UserData中无有效的ak、sk
         */
        public static final int CREATE_FAILED_INVALID_PARAMS = 3;

        /**
         * Holder of constants only.
         */
        private Error() {
            // intentionally empty
        }
    }
}
