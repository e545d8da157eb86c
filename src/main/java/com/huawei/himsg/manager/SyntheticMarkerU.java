package com.huawei.himsg.manager;

/**
 * SyntheticMarkerU
 */
public final class SyntheticMarkerU {
}
