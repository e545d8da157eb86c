package com.huawei.audiodevicekit.gesturelistener;

public final class R {
    private R() {
    }
}
