package com.huawei.hicaas.hicom.api;

public final class R {
    private R() {
    }

    /**
     * array
     *
     */
    public static final class array {
        public static final int country = 0x7f030016;
        public static final int language = 0x7f030063;

        private array() {
        }
    }
}
