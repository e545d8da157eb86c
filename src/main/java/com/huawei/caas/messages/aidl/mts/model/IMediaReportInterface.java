/*
 * Contract for objects that hand over a list of MediaLogEntity records to report.
 */
package com.huawei.caas.messages.aidl.mts.model;

import java.util.List;

public interface IMediaReportInterface {
    /**
     * 获取上报信息
     * 
     * @return List<MediaLogEntity>
     */
    List<MediaLogEntity> getReportList();
}
