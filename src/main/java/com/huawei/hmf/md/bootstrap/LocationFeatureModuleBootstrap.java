/*
 * Registers the map and location feature module under "LocationFeature". register pairs five
 * factory, checker and inflater classes with API name strings and builds one ApiSet. It then wraps
 * a new LocationFeatureModule in a ModuleProviderWrapper and bootstraps it. Unlike the other
 * bootstrap classes here, these API names sit under com.huawei.meetime.location rather than
 * com.huawei.meetime.platformapi.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.meetime.location.mapfeature.LocationFeatureModule;
import com.huawei.meetime.location.mapfeature.map.SdkFactory;
import com.huawei.meetime.location.mapfeature.tool.LocationPrivacyCheck;
import com.huawei.meetime.location.mapfeature.ui.MapLocationFragmentFactory;
import com.huawei.meetime.location.mapfeature.widget.HwSearchViewInflater;
import com.huawei.meetime.location.mapfeature.widget.HwTextureMapViewFactory;

/**
 * LocationFeatureModuleBootstrap.
 */
public final class LocationFeatureModuleBootstrap {
    public static final String name() {
        return "LocationFeature";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(SdkFactory.class, "com.huawei.meetime.location.map.SdkFactoryApi");
        // Three names end in a nested-looking part, such as MapView.FactoryApi. They are kept as
        // plain strings and are not checked against any type.
        builder.add(MapLocationFragmentFactory.class,
                "com.huawei.meetime.location.ui.AbstractMapLocationFragment.FactoryApi");
        builder.add(LocationPrivacyCheck.class, "com.huawei.meetime.location.tool.LocationPrivacyCheckApi");
        builder.add(HwTextureMapViewFactory.class, "com.huawei.meetime.location.widget.MapView.FactoryApi");
        builder.add(HwSearchViewInflater.class, "com.huawei.meetime.location.widget.LocationSearchView.InflaterApi");
        ApiSet productApi = builder.build();
        LocationFeatureModule example = new LocationFeatureModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
