package com.huawei.audiodevicekit.gesturelistener;

/**
 * Listener for gesture event
 */
public interface IGestureListener {
    /**
     * When event is caught, this method is fired
     *
     * @param event GestureEvent
     */
    void onGestureEvent(GestureListener.GestureEvent event);
}
