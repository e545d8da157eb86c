/*
 * Holds distance constants (a -1 not-found value plus meter-to-kilometer and meter-to-mile
 * factors) and a location-ready callback interface.
 */
package com.huawei.hicallmanager;

public abstract class DistanceHelper {

    public static final float DISTANCE_NOT_FOUND = -1;
    public static final float KILOMETERS_PER_METER = 0.001f;
    public static final float MILES_PER_METER = 0.000621371192f;

    public interface Listener {
        void onLocationReady();
    }
}
