package com.huawei.caas.messages.aidl.user.model;

import java.util.List;

/**
 * User Output Data
 */
public interface UserOutputData extends DownloadStatusFilter {
    /**
     * Update Download Status
     *
     * @param status status
     * @param files files
     * @return UserOutputData
     */
    UserOutputData updateDownloadStatus(boolean status, List<UserFileEntity> files);
}
