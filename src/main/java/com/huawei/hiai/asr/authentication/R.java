package com.huawei.hiai.asr.authentication;

public final class R {
    private R() {
    }
}
