/*
 * Holds one account's device data: a phone number, two lists of number strings, the local device's
 * info and entity, and a list of device entities. Each field is written and read through plain
 * accessors with no checks or copying. Any field stays null until its setter runs, and lists are
 * kept and handed back as the same references, so every holder of a list sees later edits to it.
 */
package com.huawei.meetime.login.settings;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;

import java.util.List;
import java.util.Optional;

public class OwnDevicesInfo {
    private String phoneNumber;

    private List<String> contactNumberList;

    private List<String> selectNumberList;

    private ParcelLocalDevInfoEntity localDevInfoEntity; // 当前设备信息

    private ParcelLocalDeviceEntity localDeviceEntity;

    private List<ParcelLocalDeviceEntity> deviceList; // 所有设备列表

    public List<String> getContactNumberList() {
        return contactNumberList;
    }

    public List<ParcelLocalDeviceEntity> getDeviceList() {
        return deviceList;
    }

    public ParcelLocalDevInfoEntity getLocalDevInfoEntity() {
        return localDevInfoEntity;
    }

    /**
     * Unlike the other getters, this one wraps its value, so an unset or null-set entity comes
     * back as an empty Optional rather than null.
     */
    public Optional<ParcelLocalDeviceEntity> getLocalDeviceEntity() {
        return Optional.ofNullable(localDeviceEntity);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List<String> getSelectNumberList() {
        return selectNumberList;
    }

    public void setContactNumberList(List<String> contactNumberList) {
        this.contactNumberList = contactNumberList;
    }

    public void setDeviceList(List<ParcelLocalDeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    public void setLocalDevInfoEntity(ParcelLocalDevInfoEntity localDevInfoEntity) {
        this.localDevInfoEntity = localDevInfoEntity;
    }

    public void setLocalDeviceEntity(ParcelLocalDeviceEntity localDeviceEntity) {
        this.localDeviceEntity = localDeviceEntity;
    }

    public void setPhoneNumber(
            String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSelectNumberList(List<String> selectNumberList) {
        this.selectNumberList = selectNumberList;
    }

    @Override
    public String toString() {
        // Only the phone number appears, passed through LogUtils.toLogSafePhoneNumber; the lists
        // and device entities are left out of the string.
        return LogUtils.toLogSafePhoneNumber(phoneNumber);
    }
}
