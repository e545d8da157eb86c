package com.huawei.caas.messages.common;

public final class R {

    private R() {
    }
}
