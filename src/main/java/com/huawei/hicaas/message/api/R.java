package com.huawei.hicaas.message.api;

public final class R {
    private R() {
    }
}
