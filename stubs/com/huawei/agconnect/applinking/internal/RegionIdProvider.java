/*
 * Stands in for the App Linking SDK's region helper
 * (com.huawei.agconnect.applinking.internal.RegionIdProvider): the region id sent with a link
 * request, from the instance's route policy.
 */
package com.huawei.agconnect.applinking.internal;

import com.huawei.agconnect.AGCRoutePolicy;

public final class RegionIdProvider {
    private RegionIdProvider() {
    }

    public static String fromRoutePolicy(AGCRoutePolicy routePolicy) {
        return routePolicy == null ? AGCRoutePolicy.UNKNOWN.getRouteName() : routePolicy.getRouteName();
    }
}
