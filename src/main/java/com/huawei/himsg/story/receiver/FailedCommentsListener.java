package com.huawei.himsg.story.receiver;

/**
 * Listener to get list of failed comments
 *
 */
public interface FailedCommentsListener {
    /**
     * Called on the main thread after the failed comments set has changed.
     */
    void onCommentsChanged();
}
