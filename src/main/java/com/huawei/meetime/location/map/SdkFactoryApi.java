/*
 * Factory for the map-feature APIs: create() obtains, through ApiFactory, the implementation
 * registered under the LocationFeature module name, and its methods supply the initializer,
 * location client and query objects.
 */
package com.huawei.meetime.location.map;

import com.huawei.meetime.location.Constants;
import com.huawei.meetime.vendor.ApiFactory;

/**
 * SdkFactoryApi
 */
public interface SdkFactoryApi {
    static SdkFactoryApi create() {
        return ApiFactory.create(Constants.LOCATION_FEATURE_MODULE_NAME, SdkFactoryApi.class);
    }

    MapInitializerApi createMapInitializer();

    LocationClientApi createLocationClient();

    ByCityPoiQueryApi createByCityPoiQuery();

    InBoundPoiQueryApi createInBoundPoiQuery();

    LocationDetailsQueryApi createLocationDetailsQuery();
}
