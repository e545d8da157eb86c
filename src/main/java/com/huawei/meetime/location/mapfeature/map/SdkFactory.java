/*
 * Hands out this module's location client, location details query, by-city and in-bound POI
 * queries and map initializer under the SdkFactoryApi key given in the ApiDefine annotation. Each
 * create call builds a new instance, and nothing is cached or shared between calls.
 */
package com.huawei.meetime.location.mapfeature.map;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.location.map.ByCityPoiQueryApi;
import com.huawei.meetime.location.map.InBoundPoiQueryApi;
import com.huawei.meetime.location.map.LocationClientApi;
import com.huawei.meetime.location.map.LocationDetailsQueryApi;
import com.huawei.meetime.location.map.MapInitializerApi;
import com.huawei.meetime.location.map.SdkFactoryApi;

/**
 * Creates the map feature implementations of the location and POI query interfaces.
 */
@ApiDefine(uri = SdkFactoryApi.class)
public class SdkFactory implements SdkFactoryApi {
    @Override
    public LocationClientApi createLocationClient() {
        return new LocationClient();
    }

    @Override
    public LocationDetailsQueryApi createLocationDetailsQuery() {
        return new LocationDetailsQuery();
    }

    @Override
    public ByCityPoiQueryApi createByCityPoiQuery() {
        return new ByCityPoiQuery();
    }

    @Override
    public InBoundPoiQueryApi createInBoundPoiQuery() {
        return new InBoundPoiQuery();
    }

    @Override
    public MapInitializerApi createMapInitializer() {
        // A fresh initializer per call; its initMap reads the privacy status at the moment it
        // runs.
        return new MapInitializer();
    }
}
