/*
 * Filters an event unless the tag's storage policy approves the NETWORK check for its type, and
 * logs a warning when it blocks one.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;

public class NetworkFilter extends EventFilter {
    @Override
    public boolean shouldFilter(String tag, String type, String policyName) {
        if (Framework.getStoragePolicy(tag).decide("NETWORK", type)) {
            return false;
        }
        HiLog.w("NetworkFilter", "network is invalid, TAG: " + tag + ", TYPE: " + type);
        return true;
    }
}
