/*
 * Mutable event holding a single integer update result, set at construction and replaceable
 * through setUpdateResult.
 */
package com.huawei.user.videoringtone.event;

public class VideoRingtoneUpdateEvent {
    private int updateResult;

    public VideoRingtoneUpdateEvent(int updateResult) {
        this.updateResult = updateResult;
    }

    public int getUpdateResult() {
        return updateResult;
    }

    public void setUpdateResult(int updateResult) {
        this.updateResult = updateResult;
    }
}
