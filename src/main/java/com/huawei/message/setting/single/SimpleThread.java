/*
 * Mutable holder pairing a conversation id with a nullable tag, passed between the settings model,
 * presenter and view.
 */
package com.huawei.message.setting.single;

public class SimpleThread {

    private Long mThreadTag;

    private long mId;

    public void setId(long id) {
        mId = id;
    }

    public void setThreadTag(Long threadTag) {
        mThreadTag = threadTag;
    }

    public Long getThreadTag() {
        return mThreadTag;
    }

    public long getId() {
        return mId;
    }
}
