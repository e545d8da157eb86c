package com.huawei.message.threads.utils;

/**
 * refresh thread event
 *
 */
public class RefreshThreadEvent {
    /**
     * Event carrying the id of the thread to refresh.
     */
    private long mThreadId;

    /**
     * RefreshThreadEvent constructor
     *
     * @param threadId thread id
     */
    public RefreshThreadEvent(long threadId) {
        // The id is stored as given; zero and negative values are not checked.
        this.mThreadId = threadId;
    }

    /**
     * get thread id
     *
     * @return thread id
     */
    public long getThreadId() {
        return mThreadId;
    }
}
