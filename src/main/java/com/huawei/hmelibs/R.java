package com.huawei.hmelibs;

/**
 * Class R Declaration.
 */
public final class R {
    private R() {
    }
}
