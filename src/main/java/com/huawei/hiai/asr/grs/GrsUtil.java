/*
 * Resolves an ASR service URL through the GRS client and returns an empty string when the context
 * is null, the feature flag is off, or the client classes are absent at runtime.
 */
package com.huawei.hiai.asr.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.helper.FeatureFlags;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

public class GrsUtil {

    public static String getAsrDomain(Context context, int targetType, String abilityId) {
        if (context == null) {
            AsrLog.e("GrsUtil", "getAsrDomain context is null");
            return "";
        }
        if (!FeatureFlags.isFlagOn()) {
            return "";
        }
        // Only targetType 0 together with abilityId inputmethod_short_v1 selects service IMEAS;
        // any other combination, such as targetType 1 with the same id, selects AS, and both query
        // country CN.
        return (targetType == 0 && "inputmethod_short_v1".equals(abilityId)) ? queryGrsBySerCountry(context, "CN", "com.huawei.hiai.asr.sdk.china", "IMEAS") : queryGrsBySerCountry(context, "CN", "com.huawei.hiai.asr.sdk.china", "AS");
    }

    public static String queryGrsBySerCountry(Context context, String serCountry, String appName, String serviceName) {
        AsrLog.i("GrsUtil", "queryGrsBySerCountry");
        if (context == null) {
            AsrLog.e("GrsUtil", "context is null when queryGrsBySerCountry was invoked");
            return "";
        }
        String grsUrl = "";
        try {
            GrsBaseInfo baseInfo = new GrsBaseInfo();
            // A null or empty country leaves the serving country unset on the request info.
            if (!TextUtils.isEmpty(serCountry)) {
                baseInfo.setSerCountry(serCountry);
            }
            grsUrl = new GrsClient(context, baseInfo).synGetGrsUrl(appName, serviceName);
        } catch (NoClassDefFoundError exception) {
            AsrLog.e("GrsUtil", "queryGrsBySerCountry NoClassDefFoundError");
        }
        return grsUrl;
    }
}
