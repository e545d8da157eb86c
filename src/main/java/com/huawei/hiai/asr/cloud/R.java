package com.huawei.hiai.asr.cloud;

public final class R {
    private R() {
    }
}
