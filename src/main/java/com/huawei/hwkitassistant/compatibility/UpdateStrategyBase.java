/*
 * Default update rules as overridable methods that compare SDK and service versions and read the
 * table's forced-update flag.
 */
package com.huawei.hwkitassistant.compatibility;

import androidx.annotation.NonNull;

import com.huawei.hwkitassistant.util.common.Logger2;

public class UpdateStrategyBase {
    protected static final String TAG = "UpdateStrategyBase";

    public boolean shouldUpdateService(@NonNull Version sdkVer, @NonNull Version serviceVer,
                                       boolean forced) {
        // If not forced, the answer is always true; if forced, it is true only when the SDK's
        // first part is larger, for example SDK 5.1.0 against service 4.9.0.
        return !forced || hasMajorUpdate(sdkVer, serviceVer);
    }

    public boolean shouldUpdateAtOnce(@NonNull Version sdkVer, @NonNull Version serviceVer,
                                      boolean forced) {
        Logger2.info(TAG, "shouldUpdateAtOnce called from ", sdkVer, " to ", serviceVer,
                " forced ", forced);
        // Logs its arguments and returns true whatever they are.
        return true;
    }

    public boolean isForcedUpdate(int value) {
        // Only 0 means forced; any other value, including the default 1, does not.
        return value == 0;
    }

    public boolean hasMajorUpdate(@NonNull Version sdkVer, @NonNull Version serviceVer) {
        // A null argument gives false rather than an exception.
        if ((sdkVer == null) || (serviceVer == null)) {
            Logger2.error(TAG, "sdkversion or service version is null");
            return false;
        }

        boolean result = (sdkVer.getXVer() > serviceVer.getXVer());
        return result;
    }
}
