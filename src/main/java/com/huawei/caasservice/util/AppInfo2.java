/*
 * Holds the package, app id, version and handler type of a calling application, built by copying
 * the matching fields of an AppInfoData record; StatisticalUtils2 reads these fields to fill its
 * usage report.
 */
package com.huawei.caasservice.util;

/**
 *
 * application info
 *
 */
public class AppInfo2 {

    public String packageName;

    public String appId;

    public String version;

    public int handlerType;

    public boolean reported = false;

    /**
     * Copies each field through the static AppInfoData getters, so a null appInfoData throws
     * NullPointerException on the first getter; reported always starts false.
     */
    public AppInfo2(AppInfo2.AppInfoData appInfoData) {
        this.packageName = AppInfo2.AppInfoData.getPackageName(appInfoData);
        this.appId = AppInfo2.AppInfoData.getAppId(appInfoData);
        this.version = AppInfo2.AppInfoData.getVersion(appInfoData);
        this.handlerType = AppInfo2.AppInfoData.getHandlerType(appInfoData);
        this.reported = false;
    }

    public static class AppInfoData {

        public String appId;

        public String packageName;

        public String version;

        public int handlerType;

        static public String getPackageName(AppInfo2.AppInfoData appInfoData) {
            return appInfoData.packageName;
        }

        static public String getAppId(AppInfo2.AppInfoData appInfoData) {
            return appInfoData.appId;
        }

        static public String getVersion(AppInfo2.AppInfoData appInfoData) {
            return appInfoData.version;
        }

        static public int getHandlerType(AppInfo2.AppInfoData appInfoData) {
            return appInfoData.handlerType;
        }
    }
}
