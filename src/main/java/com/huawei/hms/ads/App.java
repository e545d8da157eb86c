package com.huawei.hms.ads;

/**
 * The app that an ad request is made for: its package, name and version.
 */
public class App {
    private final String pkgName;

    private final String name;

    private final String version;

    public App(String pkgName, String name, String version) {
        this.pkgName = pkgName;
        this.name = name;
        this.version = version;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
