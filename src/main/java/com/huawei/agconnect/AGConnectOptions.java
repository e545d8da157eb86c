/*
 * Stands in for the AppGallery Connect core's options (com.huawei.agconnect.AGConnectOptions):
 * the route policy (the data region) of the instance.
 */
package com.huawei.agconnect;

public class AGConnectOptions {
    private final AGCRoutePolicy mRoutePolicy;

    public AGConnectOptions(AGCRoutePolicy routePolicy) {
        mRoutePolicy = routePolicy;
    }

    public AGCRoutePolicy getRoutePolicy() {
        return mRoutePolicy;
    }
}
