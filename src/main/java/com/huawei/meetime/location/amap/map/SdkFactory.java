/*
 * Builds the AMap-backed implementations of the location interfaces, each create method returning
 * a new instance.
 */
package com.huawei.meetime.location.amap.map;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.location.map.ByCityPoiQueryApi;
import com.huawei.meetime.location.map.InBoundPoiQueryApi;
import com.huawei.meetime.location.map.LocationClientApi;
import com.huawei.meetime.location.map.LocationDetailsQueryApi;
import com.huawei.meetime.location.map.MapInitializerApi;
import com.huawei.meetime.location.map.SdkFactoryApi;

/**
 * Registers this class as the implementation of SdkFactoryApi; since each call builds a new
 * object, callers do not share state such as a LocationClient's client.
 */
@ApiDefine(uri = SdkFactoryApi.class)
public class SdkFactory implements SdkFactoryApi {

    @Override
    public MapInitializerApi createMapInitializer() {
        return new MapInitializer();
    }

    @Override
    public LocationClientApi createLocationClient() {
        return new LocationClient();
    }

    @Override
    public LocationDetailsQueryApi createLocationDetailsQuery() {
        return new LocationDetailsQuery();
    }

    @Override
    public InBoundPoiQueryApi createInBoundPoiQuery() {
        return new InBoundPoiQuery();
    }

    @Override
    public ByCityPoiQueryApi createByCityPoiQuery() {
        return new ByCityPoiQuery();
    }

}
