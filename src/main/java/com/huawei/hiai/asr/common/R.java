package com.huawei.hiai.asr.common;

public final class R {
    private R() {
        // Private default constructor to hide implicit public one
    }
}
