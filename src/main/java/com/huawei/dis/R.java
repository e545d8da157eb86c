package com.huawei.dis;

public final class R {

    private R() {
    }
}
