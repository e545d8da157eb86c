package com.huawei.caas.messages.engine.common.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event Reporter
 *
 */
public class EventReporter {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one object.
     */
    private static EventReporter sInstance = new EventReporter();

    /**
     * A copy-on-write list lets report loop over listeners while other threads add or remove them,
     * with no ConcurrentModificationException. Adding the same listener twice adds it twice, so it
     * is then called twice per report.
     */
    private List<IEventListener> mListenerList = new CopyOnWriteArrayList<>();

    /**
     * getInstance
     *
     * @return the shared instance
     */
    public static synchronized EventReporter getInstance() {
        return sInstance;
    }

    /**
     * add event listener
     *
     * @param listener event listener
     */
    public void addListener(IEventListener listener) {
        // Null listeners are ignored, not stored.
        if (listener != null) {
            mListenerList.add(listener);
        }
    }

    /**
     * remove event listener
     *
     * @param listener event listener
     */
    public void removeListener(IEventListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }

    /**
     * do report
     *
     * @param type event type
     * @param id event id
     * @param saveParam report params
     */
    public void report(int type, String id, LinkedHashMap<String, String> saveParam) {
        // Nothing is reported when saveParam is null. A null id still reaches listeners.
        if (saveParam == null) {
            return;
        }
        // Listeners run one after another on the calling thread, in the order they were added.
        // They all receive the same map object. If one listener throws, the loop stops and the
        // rest are not called.
        for (IEventListener listener : mListenerList) {
            if (listener != null) {
                listener.handle(type, id, saveParam);
            }
        }
    }
}
