package com.huawei.hicontacts.meetime.synchronize.model;

/**
 * 用于存储号码分段信息
 */
public class ContactNumberTrunk {

    /**
     * 主键ID
     */
    private Long id;

    /**
     * 联系人号码的分段标识
     */
    private Long trunkNumber;

    /**
     * 摘要信息
     */
    private String abstractInfo;

    /**
     * 联系人号码
     */
    private String phoneNumber;

    /**
     * 设备唯一标识
     */
    private String deviceId;

    /**
     * 华为账号ID
     */
    private String hwAccountId;

    /**
     * 第一次建立索引的时间
     */
    private Long firstAddTimesTamp;

    /**
     * 获取主键ID
     *
     * @return 主键ID
     */
    public Long getId() {
        // Boxed id, so it is null before the row is stored.
        return id;
    }

    /**
     * 设置主键ID
     *
     * @param id 主键ID
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 获取联系人号码的分段标识
     *
     * @return 联系人号码的分段标识
     */
    public long getTrunkNumber() {
        // Unboxes the Long field, so this throws NullPointerException if trunkNumber was never set
        // or was set to null.
        return trunkNumber;
    }

    /**
     * 设置联系人号码的分段标识
     *
     * @param trunkNumber 联系人号码的分段标识
     */
    public void setTrunkNumber(Long trunkNumber) {
        this.trunkNumber = trunkNumber;
    }

    /**
     * 获取摘要信息
     *
     * @return 摘要信息
     */
    public String getAbstractInfo() {
        return abstractInfo;
    }

    /**
     * 设置摘要信息
     *
     * @param abstractInfo 摘要信息
     */
    public void setAbstractInfo(String abstractInfo) {
        this.abstractInfo = abstractInfo;
    }

    /**
     * 获取联系人号码
     *
     * @return 联系人号码
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 设置联系人号码
     *
     * @param phoneNumber 联系人号码
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * 获取设备唯一标识
     *
     * @return 设备唯一标识
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 设置设备唯一标识
     *
     * @param deviceId 设备唯一标识
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 获取华为账号ID
     *
     * @return 华为账号ID
     */
    public String getHwAccountId() {
        return hwAccountId;
    }

    /**
     * 设置华为账号ID
     *
     * @param hwAccountId 华为账号ID
     */
    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    /**
     * 获取第一次建立索引的时间
     *
     * @return 第一次建立索引的时间
     */
    public Long getFirstAddTimesTamp() {
        // Boxed, so it is null until the first index time is recorded.
        return firstAddTimesTamp;
    }

    /**
     * 设置第一次建立索引的时间
     *
     * @param firstAddTimesTamp 第一次建立索引的时间
     */
    public void setFirstAddTimesTamp(Long firstAddTimesTamp) {
        this.firstAddTimesTamp = firstAddTimesTamp;
    }
}
