package com.huawei.moments.story.utils;

import java.util.HashSet;

/**
 * is used to notify registered listeners when a moment has changed.
 *
 *
 */
public class MomentUpdateHelper {
    /**
     * Volatile so a thread that skips the lock in getInstance never sees a partly built instance.
     */
    private static volatile MomentUpdateHelper sInstance;
    private HashSet<OnMomentChangedListener> mChangeListeners = new HashSet<>(2);

    /**
     * get instance of {@link MomentUpdateHelper}
     *
     * @return instance of {@link com.huawei.moments.story.utils.MomentUpdateHelper}
     */
    public static MomentUpdateHelper getInstance() {
        // Double-checked locking: the outer check avoids taking the lock once the instance exists,
        // the inner one stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (MomentUpdateHelper.class) {
                if (sInstance == null) {
                    sInstance = new MomentUpdateHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * add a listener to listen this moment when changed
     *
     * @param listener listener of this moment changed
     */
    public synchronized void addMomentChangedListener(OnMomentChangedListener listener) {
        // Null listeners are ignored so notifyMomentChange never calls through null; the contains
        // check is redundant for a HashSet but keeps duplicates out explicitly.
        if (listener == null || mChangeListeners.contains(listener)) {
            return;
        }
        mChangeListeners.add(listener);
    }

    /**
     * remove a listener to listen this moment when changed
     *
     * @param listener listener of this moment changed
     */
    public synchronized void removeMomentChangedListener(OnMomentChangedListener listener) {
        if (listener == null) {
            return;
        }
        mChangeListeners.remove(listener);
    }

    /**
     * notify the listener that the moment changed.
     */
    public synchronized void notifyMomentChange() {
        // Listeners run while the lock is held, in no defined order; a listener that adds or
        // removes a listener from another thread will block until this loop ends.
        for (OnMomentChangedListener listener : new HashSet<>(mChangeListeners)) {
            listener.onMomentChanged();
        }
    }

    /**
     * this moment alter interface.
     */
    public interface OnMomentChangedListener {

        /**
         * Notifies the listener that the information about the corresponding moment has changed
         */
        void onMomentChanged();
    }
}
