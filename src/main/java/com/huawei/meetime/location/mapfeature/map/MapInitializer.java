/*
 * Prepares the map provider: it turns on automatic provider switching and initializes the map SDK
 * only when the stored privacy status is true. It then reads the provider type and stores it in
 * shared preferences under map_feature_provider_type. That value is written even when
 * initialization was skipped or threw RemoteException, so readers of the key can't tell from it
 * whether the SDK started.
 */
package com.huawei.meetime.location.mapfeature.map;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.base.utils.LogUtils;
import com.huawei.featurelayer.sharedfeature.map.HwMapsInitializer;
import com.huawei.meetime.location.map.MapInitializerApi;
import com.huawei.meetime.location.mapfeature.LocationFeatureModule;
import com.huawei.meetime.util.SharedPreferencesUtils;

public class MapInitializer implements MapInitializerApi {

    /**
     * The tag comes from LocationFeatureModule, not this class, so these log lines carry that
     * module's tag.
     */
    public static final String TAG = LocationFeatureModule.class.getSimpleName();

    @Override
    public void initMap(Context context) {
        LogUtils.info(TAG, "enableAutoSwitch: " + HwMapsInitializer.enableAutoSwitchProvider(context));
        boolean privacyStatus = SharedPreferencesUtils.getPrivacyStatus();
        if (privacyStatus) {
            try {
                HwMapsInitializer.initialize();
            } catch (RemoteException e) {
                LogUtils.error(TAG, "onCreate: HwMapsInitializer initialize failed.");
            }
        }
        int providerType = HwMapsInitializer.getProviderType(context);
        LogUtils.info(TAG, "Provider type from HwMapsInitializer: " + providerType + ", privacyStatus: "
                + privacyStatus);
        SharedPreferencesUtils.put(context, "map_feature_provider_type", providerType);
    }
}
