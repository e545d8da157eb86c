package com.huawei.hiai.tts;

public final class R {

    public static final class string {
        public static final int app_name = 2131886293;

        private string() {
        }
    }

    private R() {
    }
}
