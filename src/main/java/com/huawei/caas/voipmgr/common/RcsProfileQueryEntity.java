package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * 获取账号相关信息。
 *
 */
public class RcsProfileQueryEntity extends BaseRcsEntity{
    // 昵称
    private String nickName;

    // 设备型号
    private String deviceModel;

    // 设备comId标识
    private String deviceComId;

    // SDK版本号
    private String sdkVersion;

    // 是否自动接受邀请
    private int autoAcceptInvitation;

    // 运营商ID Carrier ID.
    private String carrierId;

    /**
     * 获取是否自动接受邀请。
     *
     * @return 是否自动接受邀请的值。
     */
    public int getAutoAcceptInvitation() {
        return autoAcceptInvitation;
    }

    /**
     * 获取运营商ID。
     *
     * @return carrierId
     */
    public String getCarrierId() {
        return carrierId;
    }

    /**
     * 获取设备DeviceComId。Get deviceComId.
     *
     * @return 设备DeviceComId。deviceComId.
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * 获取设备型号 Device model.
     *
     * @return 设备型号。Device model.
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * 获取昵称。Get nick name.
     *
     * @return 昵称。nickName.
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 获取SDK版本Sdk version.
     *
     * @return SDK版本号。Sdk version.
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 设置是否自动接受邀请。
     *
     * @param autoAcceptInvitation 是否自动接受邀请的值。
     */
    public void setAutoAcceptInvitation(int autoAcceptInvitation) {
        this.autoAcceptInvitation = autoAcceptInvitation;
    }

    /**
     * 设置运营商ID。
     *
     * @param carrierId 运营商ID carrier ID.
     */
    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    /**
     * 设置应用CoMID。Set device comId.
     *
     * @param deviceComId 应用CoMID。deviceComId.
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    /**
     * 设置设备型号。Set device model.
     *
     * @param deviceModel 设备型号。Device model.
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * 设置昵称。Set nick name.
     *
     * @param nickName 昵称。NickName.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 设置SDK版本。Set sdk version.
     *
     * @param sdkVersion SDK版本。Sdk version.
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * nickName and deviceComId are masked with toSafeString; deviceModel, sdkVersion and carrierId
     * are printed in full.
     */
    @Override
    public String toString() {
        return "RcsProfileQueryEntity{" +
                super.toString() +
                ", nickName = " + MoreStrings.toSafeString(nickName) +
                ", deviceModel = " + deviceModel +
                ", deviceComId = " + MoreStrings.toSafeString(deviceComId) +
                ", sdkVersion = " + sdkVersion +
                ", autoAcceptInvitation = " + autoAcceptInvitation +
                ", carrierId = " + carrierId +
                '}';
    }
}
