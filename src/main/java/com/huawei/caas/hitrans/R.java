package com.huawei.caas.hitrans;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int country = 2130903062;

        public static final int language = 2130903139;

        private array() {
        }
    }
}
