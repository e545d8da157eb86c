package com.huawei.hicaas.helper.lib;

public final class R {
    private R() {
    }
}
