/*
 * Combines the base identity with a list of MediaLogEntity records to report. The list is exposed
 * only through its getter and setter.
 */
package com.huawei.caas.messages.aidl.mts.model;

import java.util.List;

public class ReportMediaLogEntity extends BaseFileEntity {
    /**
     * 上报MediaLog列表
     */
    private List<MediaLogEntity> mediaLogList;

    public List<MediaLogEntity> getMediaLogList() {
        return mediaLogList;
    }

    public void setMediaLogList(List<MediaLogEntity> mediaLogList) {
        this.mediaLogList = mediaLogList;
    }
}
