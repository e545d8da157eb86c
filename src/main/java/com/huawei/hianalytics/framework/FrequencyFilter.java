/*
 * Decides whether an event of a tag and type is dropped by the frequency check. Enabled pairs pass
 * and get the current time stored as their last report time in the tag's framework config; all
 * other pairs are filtered.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;

public class FrequencyFilter extends EventFilter {
    @Override
    public boolean shouldFilter(String tag, String type, String policyName) {
        // Locking on this instance keeps the enabled check and the timestamp write together for
        // concurrent callers.
        synchronized (this) {
            if (Framework.isEnabled(tag, type)) {
                FrameworkConfig frameworkConfig = Framework.getFrameworkConfig(tag);
                if (frameworkConfig == null) {
                    HiLog.w("FrequencyController", "get framework config info error, TAG: " + tag);
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    frameworkConfig.lastReportTimes.put(type, Long.valueOf(currentTimeMillis));
                }
                return false;
            }
            return true;
        }
    }
}
