package com.huawei.rtc.rtsa4j.wireless;

import android.content.Context;

import com.huawei.rtc.rtsa4j.model.QoeInfo;

/**
 * The wireless link quality (QoE) that the RTSA engine reports with its traces: the last quality
 * report of the network. The reports come from the system's wireless QoE service, which plain
 * Android lacks: no report source exists, so the values stay at their zero defaults.
 */
public final class QoeManager {
    private static final QoeManager INSTANCE = new QoeManager();

    private final QoeInfo mQoeInfo = new QoeInfo();

    private QoeManager() {
    }

    public static QoeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The last reported link quality.
     */
    public QoeInfo getQoeInfo(Context context) {
        return mQoeInfo;
    }
}
