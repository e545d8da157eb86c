package com.huawei.velritra.service;

public final class R {
    private R() {
    }
}
