/*
 * Listener for ad state changes, where only progress carries values.
 */
package com.huawei.hms.ads;

public interface AdStateListener {
    void notifyStarted();

    /**
     * Progress is passed as a current count out of a total.
     */
    void notifyProgress(int current, int total);

    void notifyClosed();

    void notifyError();

    void notifyLoaded();

    void notifyPaused();

    void notifyResumed();
}
