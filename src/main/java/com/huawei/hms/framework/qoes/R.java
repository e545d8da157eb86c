package com.huawei.hms.framework.qoes;

public final class R {
    private R() {
    }
}
