package com.huawei.caas.login;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int country = 0x7f030016;

        public static final int language = 0x7f030063;

        private array() {
        }
    }
}
