package com.huawei.caas.messages;

public final class R {
    public static final class array {
        public static final int country = 2130903062;

        public static final int language = 2130903139;

        private array() {
        }
    }

    private R() {
    }
}
