/*
 * Reports whether a contact upload succeeded; the flag is fixed by the constructor, with no
 * setter.
 */
package com.huawei.hicontacts.meetime.upload.event;

public class ContactUploadCompleteEvent {
    private boolean mIsUploadSuccess;

    public ContactUploadCompleteEvent(boolean isUploadSuccess) {
        mIsUploadSuccess = isUploadSuccess;
    }

    public boolean isUploadSuccess() {
        return mIsUploadSuccess;
    }
}
