package com.huawei.decision;

/**
 * 资源类
 *
 */
public final class R {
    private R() {
    }
}
