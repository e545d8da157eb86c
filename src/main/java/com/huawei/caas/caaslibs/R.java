package com.huawei.caas.caaslibs;

/**
 * HwCaas resource.
 *
 */
public final class R {
    private R() {
    }

}
