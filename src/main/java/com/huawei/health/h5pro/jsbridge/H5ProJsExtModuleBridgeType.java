/*
 * Stand-in for the H5 engine's extension-module bridge types
 * (com.huawei.health.h5pro.jsbridge.H5ProJsExtModuleBridgeType).
 */
package com.huawei.health.h5pro.jsbridge;

public enum H5ProJsExtModuleBridgeType {
    BRIDGE_TYPE_NONE
}
