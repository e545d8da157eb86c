/*
 * One row of the device manager list: either a category header (CATEGORY) carrying a device type
 * and a running device count, or a content row (CONTENT) wrapping a single device entity. The
 * adapter picks the row layout from getItemViewType, and a content row's divider flag is set
 * separately.
 */
package com.huawei.meetime.login.multilogin;

import androidx.annotation.NonNull;

import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;

/**
 * DeviceManagerItem
 *
 */
public class DeviceManagerItem {
    /**
     * 是否需要显示分隔线
     */
    private boolean mIsNeedDivider;
    /**
     * 设备类型，包含：PHONE/WATCH/...
     */
    private int mDeviceType;
    /**
     * 指定设备类型的设备数量
     */
    private int mCount;
    /**
     * 当前数据项
     */
    private ParcelLocalDeviceEntity mDeviceEntity;
    /**
     * 数据项类型,包含：分类分割线/内容
     */
    private int mItemViewType;

    /**
     * Values returned by getItemViewType.
     */
    public static final int CATEGORY = 0;
    public static final int CONTENT = 1;

    /**
     * Content rows take their type from the entity; their count stays 0 and the divider is off
     * until setNeedDivider is called.
     */
    public DeviceManagerItem(@NonNull ParcelLocalDeviceEntity deviceEntity) {
        mItemViewType = CONTENT;
        mDeviceType = deviceEntity.getDeviceType();
        mDeviceEntity = deviceEntity;
    }

    /**
     * A header starts at 1 for the device that created it, and addCount and removeCount adjust
     * that count as devices of the type are added or removed.
     */
    public DeviceManagerItem(int deviceType) {
        mItemViewType = CATEGORY;
        mDeviceType = deviceType;
        mCount = 1;
    }

    public void addCount() {
        mCount++;
    }

    public int getCount() {
        return mCount;
    }

    public ParcelLocalDeviceEntity getDeviceEntity() {
        return mDeviceEntity;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    public boolean isNeedDivider() {
        return mIsNeedDivider;
    }

    public void removeCount() {
        mCount--;
    }

    public void setNeedDivider(boolean isNeedDivider) {
        mIsNeedDivider = isNeedDivider;
    }
}
