package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.content.ComponentName;

/**
 * Huawei ActivityListener
 */
public interface ActivityListener {
    /**
     * activityPaused
     *
     * @param name component name
     */
    void activityPaused(ComponentName name);

    /**
     * activityResumed
     *
     * @param name component name
     */
    void activityResumed(ComponentName name);
}
