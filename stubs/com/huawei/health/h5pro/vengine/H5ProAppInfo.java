/*
 * Stand-in for the H5 engine's mini program info (com.huawei.health.h5pro.vengine.H5ProAppInfo).
 */
package com.huawei.health.h5pro.vengine;

public class H5ProAppInfo {
    public String pkgName;

    public H5ProAppInfo(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
