package com.huawei.hms5gkit.agentservice;

/**
 * Resource access class
 *
 */
public final class R {
    private R() {
    }
}
