package com.huawei.caas.p2p;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static final int language = 2130903139;
        public static final int country = 2130903062;
    }
}
