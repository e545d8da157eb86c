/*
 * Holds the string codes for rejection reasons and the default timings for front VAD. Helper
 * exposes the calculator and state-manager singletons through their interfaces. Both implementing
 * classes are package-private, so code outside this package reaches them only through Helper.
 */
package com.huawei.hiassistant.platform.base.commonrejection;

/**
 * 通用降级相关常量
 *
 */
public class CommonRejection {
    /**
     * Private constructor; only the nested members are meant to be used.
     */
    private CommonRejection() {
    }

    /**
     * CommonRejection常量
     *
     */
    public static class Constants {
        /**
         * 通用降级的结束原因
         */
        public static final String FINISH_REASON_REJECTION = "rejection";
        /**
         * slb过载降级
         */
        public static final String SLB_OVERLOAD = "slbOverload";
        /**
         * 云端识别过载降级
         */
        public static final String ASR_OVERLOAD = "asrOverload";
        /**
         * 网络IO异常导致的超时
         */
        public static final String NETWORK_IO_ERROR = "timeout";
        /**
         * 云服务异常
         */
        public static final String CLOUD_SERVICE_ERROR = "cloudServiceError";
        /**
         * 不降级
         */
        public static final String NO_REJECTION = "NO_REJECTION";
        /**
         * 开启VAD前端时可容忍的静音点时间默认值，默认为10s
         */
        public static final int VAD_FRONT_TIMEOUT = 10000;
        /**
         * 开启VAD前端时剩余可容忍的静音点时间不超过该值则判定为超时
         */
        public static final Long MIN_VAD_FRONT_TIME = 500L;
    }

    /**
     * CommonRejectionCalculatorInterface单例辅助类
     *
     */
    public static class Helper {
        /**
         * Returns the same process-wide calculator on every call, so all callers read and write
         * one set of timestamps.
         */
        public static CommonRejectionCalculatorInterface calculator() {
            return CommonRejectionCalculator.getInstance();
        }

        /**
         * Returns the single shared state manager, so rejection flags set anywhere are visible
         * everywhere.
         */
        public static CommonRejectionStateManagerInterface stateManager() {
            return CommonRejectionStateManager.getInstance();
        }
    }
}
