package com.huawei.hiai.cloudpdk.cloudstrategy;

import android.content.Context;

import com.huawei.hiai.cloudpdk.utils.PdkLog;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

/**
 * Finds the cloud addresses of the AI services through GRS, by the device's country.
 */
public class CloudStrategyManager {
    private static final String TAG = "CloudStrategyManager";

    private static final CloudStrategyManager INSTANCE = new CloudStrategyManager();

    private CloudStrategyManager() {
    }

    public static CloudStrategyManager getInstance() {
        return INSTANCE;
    }

    /**
     * The country code that GRS routes by.
     *
     * @param context context
     * @return the country code
     */
    public String grsGetCountryCode(Context context) {
        return GrsApi.getCountryCode(context, false).getCountryCode();
    }

    /**
     * Looks up the address of a service in the given country.
     *
     * @param context context
     * @param countryCode country code
     * @param serviceName GRS service name
     * @param serviceKey address key
     * @return the address, empty when GRS knows none
     */
    public String grsSyncProcess(Context context, String countryCode, String serviceName, String serviceKey) {
        GrsBaseInfo baseInfo = new GrsBaseInfo();
        baseInfo.setSerCountry(countryCode);
        String url = new GrsClient(context, baseInfo).synGetGrsUrl(serviceName, serviceKey);
        PdkLog.i(TAG, "grsSyncProcess " + serviceName + " found: " + (url != null && !url.isEmpty()));
        return url;
    }
}
