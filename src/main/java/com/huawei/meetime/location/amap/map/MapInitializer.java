package com.huawei.meetime.location.amap.map;

import android.content.Context;

import com.huawei.meetime.location.map.MapInitializerApi;

@SuppressWarnings("PMD.UseUtilityClass")
public class MapInitializer implements MapInitializerApi {

    public MapInitializer() {
        // only for zelda lint.
    }

    @Override
    public void initMap(Context context) {
        // nothing to initialize for AMap
    }
}
