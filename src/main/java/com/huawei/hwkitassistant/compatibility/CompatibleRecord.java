/*
 * One row of the compatibility table, holding an SDK version string, a service version string and
 * a forced-update flag, created only through fromJson.
 */
package com.huawei.hwkitassistant.compatibility;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hwkitassistant.util.common.NumberParser;

public class CompatibleRecord {
    private String sdkVer; // min value of sdk major update version
    private String serviceVer; // min supported value of ServiceCore version in this major SDK update
    private int forcedUpdateFlag;

    public String getSdkVer() {
        return sdkVer;
    }

    public String getServiceVer() {
        return serviceVer;
    }

    public int getForcedUpdateFlag() {
        return forcedUpdateFlag;
    }

    private CompatibleRecord(String sdkVer, String serviceVer, int forcedUpdateFlag) {
        this.sdkVer = sdkVer;
        this.serviceVer = serviceVer;
        this.forcedUpdateFlag = forcedUpdateFlag;
    }

    /**
     * optString gives an empty string for an absent key, so a null object or any missing or empty
     * field yields null. The version strings are not checked here. A flag is passed to
     * NumberParser.parseIntOrDefault with a default of 1.
     */
    public static CompatibleRecord fromJson(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }

        String sdkVer = object.optString("sdk_ver");
        String serviceVer = object.optString("service_ver");
        String flag = object.optString("forced_update_flag");
        if (TextUtils.isEmpty(sdkVer) ||
                TextUtils.isEmpty(serviceVer) || TextUtils.isEmpty(flag)) {
            return null;
        }

        int intFlag = NumberParser.parseIntOrDefault(flag, 1);

        return new CompatibleRecord(sdkVer, serviceVer, intFlag);
    }
}
