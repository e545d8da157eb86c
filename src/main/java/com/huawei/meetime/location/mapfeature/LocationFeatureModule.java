/*
 * Module provider that calls the base initialize first and then runs MapInitializer with the
 * application context, so map setup happens when the module initializes.
 */
package com.huawei.meetime.location.mapfeature;

import com.huawei.base.utils.AppHolder;
import com.huawei.hmf.services.ModuleProvider;
import com.huawei.meetime.location.mapfeature.map.MapInitializer;

/**
 * LocationFeatureModule
 */
public class LocationFeatureModule extends ModuleProvider {
    @Override
    public void initialize() {
        super.initialize();
        MapInitializer mapInitializer = new MapInitializer();
        mapInitializer.initMap(AppHolder.getInstance().getContext());
    }
}
