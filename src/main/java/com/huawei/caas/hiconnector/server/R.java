package com.huawei.caas.hiconnector.server;

public final class R {
    private R() {
    }

    /**
     * Array Resources
     */
    public static final class array {
        public static final int country = 2130903062;

        public static final int language = 2130903139;

        private array() {
        }
    }
}
