package com.huawei.featurelayer.sharedfeature.map;

/**
 * Coordinate system type. Supported are Baidu, MapBar, MapABC, SoSoMap, AliYun, Google, GPS, and GCJ02 coordinate systems.
 */
public enum HwCoordType {
    /**
     * Baidu coordinate
     */
    BAIDU,
    /**
     * MapBar coordinate
     */
    MAPBAR,

    /**
     * MapABC coordinate
     */
    MAPABC,

    /**
     * SOSO coordinate
     */
    SOSOMAP,

    /**
     * AliYun coordinate
     */
    ALIYUN,

    /**
     * Google coordinate
     */
    GOOGLE,

    /**
     * GPS
     */
    GPS,

    /**
     * GCJ02
     */
    GCJ02,
}
