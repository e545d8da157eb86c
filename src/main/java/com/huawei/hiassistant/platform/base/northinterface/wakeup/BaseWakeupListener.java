package com.huawei.hiassistant.platform.base.northinterface.wakeup;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 唤醒监听器
 *
 */
public class BaseWakeupListener {
    /**
     * 唤醒接口错误码
     *
     */
    public static class ErrorCode {
        /**
         * 集成的sdk版本与服务版本不一致
         */
        public static final  int ERROR_VERSION_NOT_MATCH = -1;

        /**
         * 唤醒服务禁用
         */
        public static final int ERROR_WAKEUP_DISABLE = -2;

        /**
         * 参数错误
         */
        public static final int ERROR_INPUT_PARAMETER = -3;

        /**
         * 唤醒服务断连
         */
        public static final int ERROR_WAKEUP_SERVICE_DISCONNECTED = -4;

        /**
         * 唤醒服务被抢占
         */
        public static final int ERROR_WAKEUP_SERVICE_PREEMPTED = -5;

        /**
         * 未知错误
         */
        public static final int ERROR_OTHER = -6;

        /**
         * 没有使用唤醒的权限
         */
        public static final int ERROR_NO_USEWAKEUP_PERMISSION = -7;

        /**
         * 重复init
         */
        public static final int ERROR_REPEAT_INIT = -8;
    }

    /**
     * Default callbacks only log; override them to act on wakeup and recording events.
     */
    private static final String TAG = "BaseWakeupListener";

    /**
     * callback when init success
     *
     * @param info info
     */
    public void onInit(String info) {
        KitLog.debug(TAG, "onInit: {}", info);
    }

    /**
     * 远场语音唤醒成功回调接口
     *
     * @param isSupportWakeupSelfRecord whether is support wakeup self record
     * @param strKeyword the keyword value
     */
    public void onWakeup(boolean isSupportWakeupSelfRecord, String strKeyword) {
        // The keyword is logged as given.
        KitLog.debug(TAG, "onWakeup:{}, wakeupInfo:{}", isSupportWakeupSelfRecord, strKeyword);
    }

    /**
     * callback when start record
     */
    public void startRecord() {
        KitLog.debug(TAG, "startRecord");
    }

    /**
     * callback when stop record
     */
    public void stopRecord() {
        KitLog.debug(TAG, "stopRecord");
    }

    /**
     * callback when error happen
     *
     * @param errorCode the error code value
     * @param errorMessage the describle
     */
    public void onError(int errorCode, String errorMessage) {
        // The error code should be compared against the ErrorCode constants.
        KitLog.error(TAG, "onError: " + errorCode + ", msg: " + errorMessage);
    }
}
