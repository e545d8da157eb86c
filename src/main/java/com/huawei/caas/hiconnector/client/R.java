package com.huawei.caas.hiconnector.client;

/**
 * Auto generated resource ids
 */
@SuppressWarnings("all")
public final class R {
    private R() {
    }

    /**
     * auto generated id info
     *
     **/
    public static final class array {
        public static final int country = 0x7f030016;
        public static final int language = 0x7f030063;

        private array() {
        }
    }
}
