package com.huawei.hicallmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * VTCallPresenter
 */
public class VTCallPresenter {

    /**
     * Single shared instance; the listener list and visibility flag are not synchronized, so
     * callers are expected to stay on one thread.
     */
    private static VTCallPresenter sVTCallDisplayPresenter;

    private final List<VideoCallUiTimeOutListener> mVideoCallUiTimeOutListeners =
            new ArrayList<>();

    private boolean isConferenceManagerViewVisible = false;

    public static synchronized VTCallPresenter getInstance() {
        if (sVTCallDisplayPresenter == null) {
            sVTCallDisplayPresenter = new VTCallPresenter();
        }
        return sVTCallDisplayPresenter;
    }

    public boolean getConferenceManagerVisible() {
        return isConferenceManagerViewVisible;
    }

    public void setConferenceManagerVisible(boolean visible) {
        isConferenceManagerViewVisible = visible;
    }

    /**
     * Interface for receiving timeout events
     */
    public interface VideoCallUiTimeOutListener {
        void onVideoCallUiTimeOut(boolean isTranVideoAutoTimeOut);
    }

    public void addVideoCallUiTimeOutListener(final VideoCallUiTimeOutListener listener) {
        if (listener != null) {
            // Duplicates are not filtered, so a listener added twice is notified twice per
            // timeout.
            mVideoCallUiTimeOutListeners.add(listener);
        }
    }

    public void removeVideoCallUiTimeOutListener(final VideoCallUiTimeOutListener listener) {
        if (listener != null) {
            mVideoCallUiTimeOutListeners.remove(listener);
        }
    }

    /**
     * Notifies all registered listeners of a UI timeout.
     *
     * @param timeOut timeout flag passed to the listeners
     */
    public void onVideoCallUiTimeOut(boolean timeOut) {
        // The listeners are taken from a snapshot, so a listener may remove itself during the
        // callback without affecting the iteration.
        final List<VideoCallUiTimeOutListener> listeners =
                new ArrayList<>(mVideoCallUiTimeOutListeners);
        final int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onVideoCallUiTimeOut(timeOut);
        }
    }
}
