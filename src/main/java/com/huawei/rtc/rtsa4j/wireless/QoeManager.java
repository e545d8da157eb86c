package com.huawei.rtc.rtsa4j.wireless;

import android.content.Context;

import com.huawei.rtc.rtsa4j.model.QoeInfo;

/**
 * The wireless link quality (QoE) that the RTSA engine reports with its traces: the last quality
 * report of the network, kept here. No report source is connected on this device, so the values
 * stay at their zero defaults until one is set.
 */
public final class QoeManager {
    private static final QoeManager INSTANCE = new QoeManager();

    private volatile QoeInfo mQoeInfo = new QoeInfo();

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

    /**
     * Keeps a new quality report.
     */
    public void setQoeInfo(QoeInfo qoeInfo) {
        if (qoeInfo != null) {
            mQoeInfo = qoeInfo;
        }
    }
}
