package com.huawei.hms.framework.wlac;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886293;

        private string() {
        }
    }

    public static final class style {
        public static final int TranslucentActivity = 2131952523;

        private style() {
        }
    }
}
