package com.huawei.hiai.nlu;

/**
 * R class: All string constants are defined here.
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886293;

        private string() {
        }
    }
}
