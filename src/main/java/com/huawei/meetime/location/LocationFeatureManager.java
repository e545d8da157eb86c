/*
 * Singleton that starts the map SDK only when the message feature is enabled: initMap gets the
 * feature's SdkFactoryApi, asks it for a MapInitializerApi, and runs that with the application
 * context.
 */
package com.huawei.meetime.location;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.AppConfig;
import com.huawei.meetime.location.map.MapInitializerApi;
import com.huawei.meetime.location.map.SdkFactoryApi;

import kotlin.NotImplementedError;

public class LocationFeatureManager {
    private static final String TAG = "LocationFeatureManager";
    
    private LocationFeatureManager() {
    }

    public static LocationFeatureManager getInstance() {
        return LocationFeatureManager.SingletonHolder.INSTANCE;
    }

    /**
     * The instance is built on the first getInstance call, and Java class initialization makes
     * that happen once, even across threads.
     */
    private static class SingletonHolder {
        static final LocationFeatureManager INSTANCE = new LocationFeatureManager();
    }

    public void initMap() {
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            LogUtils.info(TAG, "installMapSdkInternal:message feature is close.");
            return;
        }

        try {
            SdkFactoryApi sdkFactoryApi = SdkFactoryApi.create();
            MapInitializerApi mapInitializerApi = sdkFactoryApi.createMapInitializer();
            mapInitializerApi.initMap(AppHolder.getInstance().getContext());
        } catch (NotImplementedError e) {
            LogUtils.error(TAG, "installMapSdkInternal api create failed.");
        }
    }
}
