/*
 * Immutable event carrying two flags fixed when it is built: whether a contact upload is in
 * progress and whether an upload has succeeded. Both are read only through getters.
 */
package com.huawei.hicontacts.meetime.synchronize.event;

/**
 * 联系人上传状态控制
 */
public class ContactSetUploadingStatusEvent {
    private final boolean isUploading;

    private final boolean hasUploadSuccess;

    public ContactSetUploadingStatusEvent(boolean isUploading, boolean hasUploadSuccess) {
        this.isUploading = isUploading;
        this.hasUploadSuccess = hasUploadSuccess;
    }

    public boolean isHasUploadSuccess() {
        return hasUploadSuccess;
    }

    public boolean isUploading() {
        return isUploading;
    }
}
