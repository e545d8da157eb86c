package com.huawei.hms.scene.math;

/**
 * resource file manager
 */
public final class R {
    private R() {

    }
}
