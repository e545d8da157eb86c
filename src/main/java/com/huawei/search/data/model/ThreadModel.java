/*
 * Adds global group id, thread name, remark name and local name to the inherited ThreadItem, as
 * plain mutable properties that are null until set.
 */
package com.huawei.search.data.model;

import com.huawei.himsg.model.ThreadItem;

public class ThreadModel extends ThreadItem {
    private String mGlobalGroupId;

    private String mThreadName;

    private String mRemarkName;

    private String mThreadLocalName;

    /**
     * Leaves all four added names null and the inherited id untouched.
     */
    public ThreadModel() {
    }

    /**
     * The id is stored through the inherited setId, so this class keeps no thread id field of its
     * own.
     */
    public ThreadModel(long threadId) {
        setId(threadId);
    }

    public String getGlobalGroupId() {
        return mGlobalGroupId;
    }

    public String getRemarkName() {
        return mRemarkName;
    }

    public String getThreadLocalName() {
        return mThreadLocalName;
    }

    public String getThreadName() {
        return mThreadName;
    }

    public void setGlobalGroupId(String globalGroupId) {
        mGlobalGroupId = globalGroupId;
    }

    public void setRemarkName(String remarkName) {
        mRemarkName = remarkName;
    }

    public void setThreadLocalName(String threadLocalName) {
        mThreadLocalName = threadLocalName;
    }

    public void setThreadName(String threadName) {
        mThreadName = threadName;
    }
}
