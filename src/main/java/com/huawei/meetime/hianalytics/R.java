package com.huawei.meetime.hianalytics;

public final class  R{
    private R() {
    }
}
