/*
 * Receives the outcome of an emoticon download: a status on success, a message on failure.
 */
package com.huawei.caas.messages.engine.user;

import com.huawei.caas.messages.aidl.user.model.DownloadStatus;

public interface IUserEmoticonListener {
    void onDownloadSuccess(DownloadStatus status);

    void onDownloadFailure(String msg);
}
