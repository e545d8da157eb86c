/*
 * Filters only under the "quantity" policy, and then only when the tag and type are not enabled.
 */
package com.huawei.hianalytics.framework;

public class QuantityFilter extends EventFilter {
    @Override
    public boolean shouldFilter(String tag, String type, String policyName) {
        if (!policyName.equals("quantity")) {
            return false;
        }
        return !Framework.isEnabled(tag, type);
    }
}
