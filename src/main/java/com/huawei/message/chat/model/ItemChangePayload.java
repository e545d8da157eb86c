/*
 * Carries a download progress value and a change type used to update one view inside a list item.
 * Both are plain ints that default to 0 and are never range-checked.
 */
package com.huawei.message.chat.model;

/**
 * 改变Item中某个View
 */
public class ItemChangePayload {
    /**
     * 下载进度
     */
    private int mProgress;

    /**
     * 下载改变类型
     */
    private int mChangeType;

    public int getChangeType() {
        return mChangeType;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setChangeType(int value) {
        mChangeType = value;
    }

    public void setProgress(int value) {
        mProgress = value;
    }
}
