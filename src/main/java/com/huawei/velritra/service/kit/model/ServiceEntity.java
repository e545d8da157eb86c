/*
 * Holds one service record for fastjson, binding each field to a short JSON key: data, reportId,
 * sid for the service id, st for the service type and ts for the timestamp. All five values stay
 * plain strings, so the timestamp is neither parsed nor checked.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ServiceEntity {
    @JSONField(name = "data")
    public String mData;
    @JSONField(name = "reportId")
    public String mReportId;
    @JSONField(name = "sid")
    public String mServiceId;
    @JSONField(name = "st")
    public String mServiceType;
    /**
     * The field is mTimestamp but the accessors are getTimeStamp and setTimeStamp; the shared key
     * ts is what ties them together.
     */
    @JSONField(name = "ts")
    public String mTimestamp;

    @JSONField(name = "data")
    public String getData() {
        return this.mData;
    }

    @JSONField(name = "reportId")
    public String getReportId() {
        return this.mReportId;
    }

    @JSONField(name = "sid")
    public String getServiceId() {
        return this.mServiceId;
    }

    @JSONField(name = "st")
    public String getServiceType() {
        return this.mServiceType;
    }

    @JSONField(name = "ts")
    public String getTimeStamp() {
        return this.mTimestamp;
    }

    @JSONField(name = "data")
    public void setData(String data) {
        this.mData = data;
    }

    @JSONField(name = "reportId")
    public void setReportId(String reportId) {
        this.mReportId = reportId;
    }

    @JSONField(name = "sid")
    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    @JSONField(name = "st")
    public void setServiceType(String serviceType) {
        this.mServiceType = serviceType;
    }

    @JSONField(name = "ts")
    public void setTimeStamp(String timestamp) {
        this.mTimestamp = timestamp;
    }
}
