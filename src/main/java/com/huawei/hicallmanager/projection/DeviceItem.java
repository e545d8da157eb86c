/*
 * Describes one discovered device: its identifiers, nickname, type, transfer state and error
 * reason. The icon resource is kept in step with the type. Identity is the com ID alone: equals
 * and hashCode both use only mDeviceComId, so items that differ in state or name but share a com
 * ID are equal. copy builds a separate item with the same field values, and toString masks the
 * identifiers and nickname.
 */
package com.huawei.hicallmanager.projection;

import android.text.TextUtils;

import com.huawei.hicallmanager.R;

public class DeviceItem {

    /**
     * Printed by toString in place of an ID or nickname that is not empty.
     */
    private static final String ENCRYPT_STRING = "***";

    /**
     * Printed by toString when the ID or nickname is null or empty.
     */
    private static final String NULL_STRING = "null";

    private String mTransferErrorReason = null;

    private String mDeviceComId;

    private String mDeviceId;

    private String mDeviceNickName;

    private int mDeviceType;

    private boolean mIsDmsdpDevice = false;

    /**
     * Icon drawable derived from the type. It stays 0 on an item from the no-arg constructor until
     * setDeviceType is called.
     */
    private int mImageId;

    private int mTransferState;

    public DeviceItem() {}

    /**
     * Used only by copy. The icon is worked out again from the type instead of being copied.
     */
    private DeviceItem(String deviceId, String deviceComId, String deviceNickName,
                       int transferState, String transferErrorReason, int deviceType, boolean isDmsdpDevice) {
        mDeviceId = deviceId;
        mDeviceComId = deviceComId;
        mDeviceNickName = deviceNickName;
        mTransferState = transferState;
        mTransferErrorReason = transferErrorReason;
        mDeviceType = deviceType;
        mImageId = getImageIdByType(deviceType);
        mIsDmsdpDevice = isDmsdpDevice;
    }

    /**
     * Types 7, 10, 9, 4 and 17 each have their own icon. Any other type gets the generic transfer
     * icon.
     */
    private int getImageIdByType(int deviceType) {
        switch (deviceType) {
            case 7:
                return R.drawable.ic_tv;
            case 10:
                return R.drawable.ic_camera;
            case 9:
                return R.drawable.ic_pad;
            case 4:
                return R.drawable.ic_sounder;
            case 17:
                return R.drawable.ic_car;
            default:
                return R.drawable.ic_video_top_button_transfer;
        }
    }

    public DeviceItem copy() {
        return new DeviceItem(mDeviceId, mDeviceComId, mDeviceNickName, mTransferState, mTransferErrorReason,
                mDeviceType, mIsDmsdpDevice);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DeviceItem) {
            DeviceItem item = (DeviceItem) obj;
            // TextUtils.equals treats two null com IDs as equal, so two items without a com ID
            // compare equal.
            return TextUtils.equals(this.mDeviceComId, item.mDeviceComId);
        }
        return false;
    }

    public String getDeviceComId() {
        return mDeviceComId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceNickName() {
        return mDeviceNickName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getImageId() {
        return mImageId;
    }

    public String getTransferErrorReason() {
        return mTransferErrorReason;
    }

    public int getTransferState() {
        return mTransferState;
    }

    @Override
    public int hashCode() {
        // Hash on the com ID only, matching equals.
        return mDeviceComId == null ? 0 : mDeviceComId.hashCode();
    }

    public boolean isDmsdpDevice() {
        return mIsDmsdpDevice;
    }

    public void setDeviceComId(String deviceComId) {
        mDeviceComId = deviceComId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceNickName(String deviceNickName) {
        mDeviceNickName = deviceNickName;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
        // The icon is recomputed so it never lags behind a type change made through this setter.
        mImageId = getImageIdByType(deviceType);
    }

    public void setIsDmsdpDevice(boolean isDmsdpDevice) {
        mIsDmsdpDevice = isDmsdpDevice;
    }

    public void setTransferErrorReason(String transferErrorReason) {
        mTransferErrorReason = transferErrorReason;
    }

    public void setTransferState(int transferState) {
        mTransferState = transferState;
    }

    @Override
    public String toString() {
        // Only the ID fields and the nickname are masked. The transfer state, error reason, type
        // and DMSDP flag are printed as they are.
        return "DeviceItem{ mDeviceId='" + (TextUtils.isEmpty(mDeviceId) ? NULL_STRING
                : ENCRYPT_STRING) + '\'' + ", mDeviceComId='" + (
                TextUtils.isEmpty(mDeviceComId) ? NULL_STRING
                        : ENCRYPT_STRING) + '\'' + ", mDeviceNickName='" + (TextUtils.isEmpty(mDeviceNickName)
                ? NULL_STRING : ENCRYPT_STRING) + '\'' + ", mTransferState=" + mTransferState
                + ", mTransferErrorReason=" + mTransferErrorReason + ", mDeviceType=" + mDeviceType
                + ", mIsDmsdpDevice=" + mIsDmsdpDevice + '}';
    }
}
