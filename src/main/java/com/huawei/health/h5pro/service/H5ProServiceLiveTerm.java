/*
 * Stand-in for the H5 engine's service lifetimes (com.huawei.health.h5pro.service.H5ProServiceLiveTerm).
 */
package com.huawei.health.h5pro.service;

public enum H5ProServiceLiveTerm {
    APP,
    WEB_VIEW
}
