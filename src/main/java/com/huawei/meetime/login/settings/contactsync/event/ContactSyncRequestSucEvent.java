/*
 * Event object reporting a successful sync request with three values: a switch state, a list of
 * bound device types and a local device info entity, all set together by the constructor.
 */
package com.huawei.meetime.login.settings.contactsync.event;

import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;

import java.util.List;

/**
 * ContactSyncRequestSucEvent
 */
public class ContactSyncRequestSucEvent {
    private boolean mIsSwitchState;
    private List<Integer> mBindDeviceType;
    private ParcelLocalDevInfoEntity mDevInfoEntity;

    /**
     * Keeps the list and entity references exactly as passed, so null is accepted and later
     * changes to the caller's list show through getBindDeviceType.
     */
    public ContactSyncRequestSucEvent(boolean isSwitchState, List<Integer> bindDeviceType,
        ParcelLocalDevInfoEntity devInfoEntity) {
        mIsSwitchState = isSwitchState;
        mBindDeviceType = bindDeviceType;
        mDevInfoEntity = devInfoEntity;
    }

    public List<Integer> getBindDeviceType() {
        return mBindDeviceType;
    }

    public ParcelLocalDevInfoEntity getDevInfoEntity() {
        return mDevInfoEntity;
    }

    public boolean isSwitchState() {
        return mIsSwitchState;
    }

    /**
     * Replaces the stored list reference outright; nothing is merged with the earlier list.
     */
    public void setBindDeviceType(List<Integer> bindDeviceType) {
        mBindDeviceType = bindDeviceType;
    }

    public void setDevInfoEntity(ParcelLocalDevInfoEntity devInfoEntity) {
        mDevInfoEntity = devInfoEntity;
    }

    public void setSwitchState(boolean switchState) {
        mIsSwitchState = switchState;
    }
}
