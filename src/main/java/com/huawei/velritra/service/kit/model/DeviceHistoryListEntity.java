/*
 * Holds one page of device history results as parsed by fastjson: the list of DeviceHistoryEntity
 * records along with the page number, page size, total count and a timeMills value. The JSON key
 * list maps onto mDeviceHistoryEntities, and each field is bound by @JSONField on the field and on
 * both accessors.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 设备历史列表
 */
public class DeviceHistoryListEntity {
    /**
     * Null when the list key is absent; nothing here checks its length against pageSize or
     * totalCount.
     */
    @JSONField(name = "list")
    public List<DeviceHistoryEntity> mDeviceHistoryEntities;
    /**
     * All numeric fields are longs and stay 0 when their key is missing from the JSON.
     */
    @JSONField(name = "pageNo")
    public long mPageNo;
    @JSONField(name = "pageSize")
    public long mPageSize;
    @JSONField(name = "timeMills")
    public long mTimeMills;
    @JSONField(name = "totalCount")
    public long mTotalCount;

    @JSONField(name = "list")
    public List<DeviceHistoryEntity> getDeviceHistoryEntities() {
        return mDeviceHistoryEntities;
    }

    @JSONField(name = "pageNo")
    public long getPageNo() {
        return mPageNo;
    }

    @JSONField(name = "pageSize")
    public long getPageSize() {
        return mPageSize;
    }

    @JSONField(name = "timeMills")
    public long getTimeMills() {
        return mTimeMills;
    }

    @JSONField(name = "totalCount")
    public long getTotalCount() {
        return mTotalCount;
    }

    @JSONField(name = "list")
    public void setDeviceHistoryEntities(List<DeviceHistoryEntity> deviceHistoryEntities) {
        this.mDeviceHistoryEntities = deviceHistoryEntities;
    }

    @JSONField(name = "pageNo")
    public void setPageNo(long pageNo) {
        this.mPageNo = pageNo;
    }

    @JSONField(name = "pageSize")
    public void setPageSize(long pageSize) {
        this.mPageSize = pageSize;
    }

    @JSONField(name = "timeMills")
    public void setTimeMills(long timeMills) {
        this.mTimeMills = timeMills;
    }

    @JSONField(name = "totalCount")
    public void setTotalCount(long totalCount) {
        this.mTotalCount = totalCount;
    }

    @Override
    public String toString() {
        // Wraps every value, numbers included, in single quotes, and prints the list through
        // List.toString, which falls back to Object.toString for each DeviceHistoryEntity because
        // that class does not override it.
        return "DeviceHistoryListEntity{"
            + "totalCount='"
            + mTotalCount
            + '\''
            + ", pageNo='"
            + mPageNo
            + '\''
            + ", pageSize='"
            + mPageSize
            + '\''
            + ", list='"
            + mDeviceHistoryEntities
            + '\''
            + ", timeMills='"
            + mTimeMills
            + '\''
            + '}';
    }
}
