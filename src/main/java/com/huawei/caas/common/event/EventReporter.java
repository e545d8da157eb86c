/*
 * Fans events out to listeners through one eagerly created instance: addListener and
 * removeListener change the list, and report passes the type and entity to each listener in
 * registration order.
 */
package com.huawei.caas.common.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventReporter {
    public static final int REPORT_TYPE_FAULT = 1;
    public static final int REPORT_TYPE_NETWORK = 8;
    public static final int REPORT_TYPE_RADAR = 4;
    public static final int REPORT_TYPE_STATISTIC = 2;
    private static EventReporter sInstance = new EventReporter();
    /**
     * A copy-on-write list lets a listener add or remove listeners while report is iterating,
     * because the loop walks a snapshot.
     */
    private List<IEventListener> mListenerList = new CopyOnWriteArrayList<>();

    private EventReporter() {
    }

    public static synchronized EventReporter getInstance() {
        return sInstance;
    }

    public void addListener(IEventListener iEventListener) {
        if (iEventListener != null) {
            this.mListenerList.add(iEventListener);
        }
    }

    public void removeListener(IEventListener iEventListener) {
        if (iEventListener != null) {
            this.mListenerList.remove(iEventListener);
        }
    }

    /**
     * A null entity is dropped before any listener runs; an exception thrown by one listener ends
     * the loop for the listeners after it.
     */
    public void report(int reportType, EventEntity eventEntity) {
        if (eventEntity != null) {
            for (IEventListener iEventListener : this.mListenerList) {
                iEventListener.handle(reportType, eventEntity);
            }
        }
    }
}
