package com.huawei.caas.hiconnector.common;

/**
 * HiConnector模块的R文件
 */
public final class R {
    private R() {
    }

    /**
     * array资源
     */
    public static final class array {
        public static final int country = 0x7f030016;
        public static final int language = 0x7f030063;

        private array() {
        }
    }
}
