package com.huawei.hms.framework.wireless;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886293;

        private string() {
        }
    }
}
