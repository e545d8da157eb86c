/*
 * Single callback telling that the task with this id took a new int status.
 */
package com.huawei.openalliance.ad.download;

public interface DownloadStatusListener {
    void onStatusChanged(String downloadTaskId, int newStatus);
}
