/*
 * A mutable record that links a trunk number to its checksum and device. It is built either all at
 * once through the four-argument constructor, or empty and then filled in by setters.
 */
package com.huawei.hicontacts.meetime.synchronize.model;

/**
 * 联系人分段信息
 **/
public class ContactTrunkInfo {

    /**
     * 主键
     */
    private Long id;

    /**
     * 分段号
     */
    private long trunkNumber;

    /**
     * 校验和
     */
    private String checksum;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * Takes its arguments in field order; id may be null, but trunkNumber is a primitive and
     * cannot be.
     */
    public ContactTrunkInfo(final Long id, final long trunkNumber, final String checksum,
            final String deviceId) {
        this.id = id;
        this.trunkNumber = trunkNumber;
        this.checksum = checksum;
        this.deviceId = deviceId;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getId() {
        return id;
    }

    public long getTrunkNumber() {
        return trunkNumber;
    }

    public void setChecksum(final String checksum) {
        this.checksum = checksum;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setTrunkNumber(final long trunkNumber) {
        this.trunkNumber = trunkNumber;
    }

    /**
     * Leaves every reference field null and trunkNumber at 0 until the setters run.
     */
    public ContactTrunkInfo() {
    }
}
