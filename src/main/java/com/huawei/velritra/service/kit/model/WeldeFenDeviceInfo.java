/*
 * Plain data for one device: ids, names, type, serial, role, status, home and room placement, BLE
 * MAC, metadata version and gateway child devices. Nothing here calls a service. WeldeFenDevice
 * extends this class and reads the device id, BLE MAC and product id when it makes remote calls.
 * The members are fields with matching getters and setters, plus one nested type for child
 * entries.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * No member of this class carries a JSONField annotation, unlike the nested ChildrenDeviceEntity.
 */
public class WeldeFenDeviceInfo {

    /**
     * A primitive long, so it reads 0, not null, when never set.
     */
    public long mRoomId;

    /**
     * 网关子设备
     */
    public List<ChildrenDeviceEntity> mChildrenDevice;

    /**
     * 设备图标Url
     */
    public String mDeviceIconUrl;

    /**
     * 设备id
     */
    public String mDeviceId;

    /**
     * 设备名称
     */
    public String mDeviceName;

    /**
     * 设备原始名称
     */
    public String mDeviceSpreadingName;

    public String mDeviceType;

    public String mSn;

    public String mNodeType;

    public String mRole;

    public String mStatus;

    /**
     * A primitive int that reads 0 when never set. No meaning is given to its values here.
     */
    public int mSwitchStatus;

    public String mQuickMenuText;

    /**
     *  家庭id
     * */
    public String mHomeId;

    /**
     * 房间名
     */
    public String mRoomName;

    /**
     * 设备ProductId
     */
    public String mProductId;

    /**
     * 设备ManufacturerId
     */
    public String mManufacturerId;

    /**
     * Passed as bleMac in every BLE, subscribe and command call in WeldeFenDevice; if it is null,
     * null is what gets sent.
     */
    public String mBleMac;

    /**
    *  元数据版本号
    **/
    public String mMetaVersion;

    public String getMetaVersion() {
        return mMetaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.mMetaVersion = metaVersion;
    }

    public String getBleMac() {
        return mBleMac;
    }

    public void setBleMac(String bleMac) {
        this.mBleMac = bleMac;
    }

    public String getSn() {
        return mSn;
    }

    public void setSn(String sn) {
        this.mSn = sn;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }


    /**
     * WeldeFenDevice.getMetaData sends this value as its lookup key, so metadata lookups fail to
     * match a product when it is null.
     */
    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public String getManufacturerId() {
        return mManufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.mManufacturerId = manufacturerId;
    }


    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getDeviceIconUrl() {
        return mDeviceIconUrl;
    }

    public void setDeviceIconUrl(String deviceIconUrl) {
        this.mDeviceIconUrl = deviceIconUrl;
    }

    /**
     * WeldeFenDevice sends this id in most of its remote calls. It is also the single entry of the
     * id list for attach, detach and getAttachInfo.
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceSpreadingName() {
        return mDeviceSpreadingName;
    }

    public void setDeviceSpreadingName(String deviceSpreadingName) {
        this.mDeviceSpreadingName = deviceSpreadingName;
    }

    public String getNodeType() {
        return mNodeType;
    }

    public void setNodeType(String nodeType) {
        this.mNodeType = nodeType;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public int getSwitchStatus() {
        return mSwitchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.mSwitchStatus = switchStatus;
    }

    public String getQuickMenuText() {
        return mQuickMenuText;
    }

    public void setQuickMenuText(String quickMenuText) {
        this.mQuickMenuText = quickMenuText;
    }

    public List<ChildrenDeviceEntity> getChildrenDevice() {
        return mChildrenDevice;
    }

    /**
     * Stores the given list reference as it is, and the getter returns that same object, so
     * changes to the list are seen through both.
     */
    public void setChildrenDevice(List<ChildrenDeviceEntity> childrenDevice) {
        this.mChildrenDevice = childrenDevice;
    }

    public String getHomeId() {
        return mHomeId;
    }

    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public void setRoomId(long roomId) {
        this.mRoomId = roomId;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public void setRoomName(String roomName) {
        this.mRoomName = roomName;
    }

    /**
     * One gateway child, read from a JSON object with the keys gatewayId and id. The key id maps
     * to mDeviceId, not to a field named id.
     */
    public static class ChildrenDeviceEntity {
        @JSONField(name = "gatewayId")
        public String mGatewayId;
        @JSONField(name = "id")
        public String mDeviceId;

        @JSONField(name = "gatewayId")
        public String getGatewayId() {
            return mGatewayId;
        }

        @JSONField(name = "id")
        public String getDeviceId() {
            return mDeviceId;
        }

        @JSONField(name = "gatewayId")
        public void setGatewayId(String gatewayId) {
            this.mGatewayId = gatewayId;
        }

        @JSONField(name = "id")
        public void setDeviceId(String deviceId) {
            this.mDeviceId = deviceId;
        }
    }
}
