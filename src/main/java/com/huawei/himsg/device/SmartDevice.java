/*
 * Mutable holder for one smart device's profile, names, menu data, identifiers, type, status, bind
 * times, message service bits and ownership flags. Each field has one getter and one setter and
 * there is no other logic. Fields keep Java defaults (null, 0, false) until set, and setters store
 * values as given, without checks.
 */
package com.huawei.himsg.device;

import com.huawei.hicontacts.meetime.model.ProfileEntry;

/**
 * Data structure of a smart device.
 */
public final class SmartDevice {
    private ProfileEntry deviceProfile;

    private String deviceNickName;

    private String localAvatarPath;

    private String chatMenu;

    private String menuLanguage;

    private long menuUpdateTime;

    private String productId;

    /**
     * Kept separate from deviceComId; the message board upgrade queries by comId, not by this
     * value.
     */
    private String deviceUdid;

    /**
     * Compared against DeviceTypeEnum values, for example SMART_TV in the message board upgrade
     * and the type checks in SmartDeviceUtils.
     */
    private int deviceType;

    private String deviceModel;

    private String deviceName;

    private String deviceId;

    /**
     * meetime device comid
     */
    private String deviceComId;

    /**
     * meetime device phone number
     */
    private String devicePhoneNumber;

    private int deviceStatus;

    private int deviceOrdinal;

    private boolean isSameVibration;

    private long meetimeBindTime;

    private long weldefenBindTime;

    /**
     * Bit set of message capabilities. SmartDeviceUtils tests bits counted from the low end, for
     * example 16 for multimedia and 128 for personification. The upgrade also passes this value on
     * to the thread tag update.
     */
    private long deviceMsgService;

    private String userName;
    /**
     * Defaults to false; both the message board upgrade and isSupportMessageBoard skip devices
     * where it is false.
     */
    private boolean isMyDevice;
    private boolean isPrivate;

    public String getChatMenu() {
        return chatMenu;
    }

    /**
     * The message board upgrade uses this value as the source query address and as recv_address of
     * every copied row.
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * Returned as a primitive long, so passing it to the Long-taking SmartDeviceUtils checks boxes
     * it and never passes null.
     */
    public long getDeviceMsgService() {
        return deviceMsgService;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public int getDeviceOrdinal() {
        return deviceOrdinal;
    }

    /**
     * Used together with the comId when the TV's thread is created, and written to number and
     * recv_number of copied rows.
     */
    public String getDevicePhoneNumber() {
        return devicePhoneNumber;
    }

    public ProfileEntry getDeviceProfile() {
        return deviceProfile;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }

    /**
     * The accessors are spelled WeldeFen while the field is weldefenBindTime, so code that names
     * the field directly must use the lower-case form.
     */
    public long getWeldeFenBindTime() {
        return weldefenBindTime;
    }

    public String getLocalAvatarPath() {
        return localAvatarPath;
    }

    public long getMeetimeBindTime() {
        return meetimeBindTime;
    }

    public String getMenuLanguage() {
        return menuLanguage;
    }

    public long getMenuUpdateTime() {
        return menuUpdateTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Getter and setter (setMyDevice) drop the "is" prefix of the field name isMyDevice.
     */
    public boolean isMyDevice() {
        return isMyDevice;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isSameVibration() {
        return isSameVibration;
    }

    public void setChatMenu(String chatMenu) {
        this.chatMenu = chatMenu;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceMsgService(long deviceMsgService) {
        this.deviceMsgService = deviceMsgService;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public void setDeviceOrdinal(int deviceOrdinal) {
        this.deviceOrdinal = deviceOrdinal;
    }

    public void setDevicePhoneNumber(String devicePhoneNumber) {
        this.devicePhoneNumber = devicePhoneNumber;
    }

    public void setDeviceProfile(ProfileEntry deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public void setWeldeFenBindTime(long weldefenBindTime) {
        this.weldefenBindTime = weldefenBindTime;
    }

    public void setLocalAvatarPath(String localAvatarPath) {
        this.localAvatarPath = localAvatarPath;
    }

    public void setMeetimeBindTime(long meetimeBindTime) {
        this.meetimeBindTime = meetimeBindTime;
    }

    public void setMenuLanguage(String menuLanguage) {
        this.menuLanguage = menuLanguage;
    }

    public void setMenuUpdateTime(long menuUpdateTime) {
        this.menuUpdateTime = menuUpdateTime;
    }

    public void setMyDevice(boolean isMyDevice) {
        this.isMyDevice = isMyDevice;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSameVibration(boolean isSameVibration) {
        this.isSameVibration = isSameVibration;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
