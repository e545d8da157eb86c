/*
 * Stands in for the AppGallery Connect core's route policy (com.huawei.agconnect.AGCRoutePolicy):
 * the data region an instance's requests go to.
 */
package com.huawei.agconnect;

public final class AGCRoutePolicy {
    public static final AGCRoutePolicy UNKNOWN = new AGCRoutePolicy("UNKNOWN");

    private final String mRouteName;

    private AGCRoutePolicy(String routeName) {
        mRouteName = routeName;
    }

    public String getRouteName() {
        return mRouteName;
    }
}
