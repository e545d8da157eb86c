package com.huawei.hiai.dm;

/**
 * Resource ids used by this package.
 */
public final class R {
    private R() {
    }

    /**
     * String resource ids.
     */
    public static final class string {
        public static final int app_name = 0x7f1200d5;

        private string() {
        }
    }
}
