/*
 * Measures the wall-clock time of a series of steps and writes one debug log line. start records
 * an unlabeled first timestamp, each lap adds a labeled one, and stopAndLog adds a final unlabeled
 * one before logging the total and each step.
 */
package com.huawei.hicontacts.utils;

import com.google.common.collect.Lists;
import com.huawei.contacts.standardlib.log.Log;

import java.util.ArrayList;

/**
 * A stopWatch class to measure the performance.
 */
public class StopWatch {
    /**
     * These two lists run in parallel: the timestamp at an index belongs to the label at that
     * index, so initLap grows them together.
     */
    private final ArrayList<Long> mTimesList = Lists.newArrayList();
    private final ArrayList<String> mLapLabelsList = Lists.newArrayList();
    private final String mLabel;

    private StopWatch(String label) {
        mLabel = label;
        initLap("");
    }

    private void initLap(String label) {
        mTimesList.add(System.currentTimeMillis());
        mLapLabelsList.add(label);
    }

    public static StopWatch start(String label) {
        return new StopWatch(label);
    }

    /**
     * Record one lap time, placed after timed operation.
     */
    public void lap(String label) {
        initLap(label);
    }

    /**
     * Log the overall time for timed operations.
     */
    public void stopAndLog(String tag, int minimumLapTimeToLog) {
        lap("");
        long firstTime = mTimesList.get(0);
        long totalTime = mTimesList.get(mTimesList.size() - 1) - firstTime;

        StringBuilder message = new StringBuilder();
        message.append(mLabel).append(",").append(totalTime).append(": ");
        // Each duration is the gap from the previous timestamp. For example, times 100, 130, 180,
        // 185 with labels a and b and a minimum of 10 log "label,85: a,30 b,50 ", and the final 5
        // ms step is dropped.
        for (int i = 1, size = mTimesList.size(); i < size; i++) {
            long current = mTimesList.get(i);
            long lapTime = current - firstTime;
            if (lapTime >= minimumLapTimeToLog) {
                message.append(mLapLabelsList.get(i)).append(",").append(lapTime).append(" ");
            }
            firstTime = current;
        }
        Log.debug(tag, message.toString());
    }
}
