/*
 * Immutable event holding one flag, fixed when it is built, that reports whether a sync upload
 * succeeded.
 */
package com.huawei.hicontacts.meetime.synchronize.event;

/**
 * 车机同步上传状态事件
 */
public class CarSyncStatusEvent {

    private final boolean isUploadSuccess;

    public CarSyncStatusEvent(boolean isUploadSuccess) {
        this.isUploadSuccess = isUploadSuccess;
    }

    public boolean isUploadSuccess() {
        return isUploadSuccess;
    }
}
