package com.huawei.caas.messages.engine;

public final class R {
    private R() {
    }
}
