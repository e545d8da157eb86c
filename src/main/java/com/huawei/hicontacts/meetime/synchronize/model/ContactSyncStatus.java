/*
 * A mutable holder for one device's sync state: the strategy and switch status codes, the time the
 * switch was last opened and the server full-sync status. It has plain getters and setters and no
 * checks on the values.
 */
package com.huawei.hicontacts.meetime.synchronize.model;

/**
 * 同步状态实体类
 **/
public class ContactSyncStatus {
    /**
     * 主键
     */
    private Long id;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 同步策略状态
     */
    private int syncStrategyStatus;

    /**
     * 同步开关状态
     */
    private int syncSwitchStatus;

    /**
     * 同步开关上次开启的时间
     */
    private long syncSwitchLastOpenTime;

    /**
     * 服务端全量同步状态
     */
    private int serverFullSyncStatus;

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The key is boxed and stays null until it is set, while every other numeric field is a
     * primitive that defaults to 0.
     */
    public Long getId() {
        return id;
    }

    public int getServerFullSyncStatus() {
        return serverFullSyncStatus;
    }

    public int getSyncStrategyStatus() {
        return syncStrategyStatus;
    }

    /**
     * This is a primitive long, so a status whose switch was never opened reports 0 here.
     */
    public long getSyncSwitchLastOpenTime() {
        return syncSwitchLastOpenTime;
    }

    public int getSyncSwitchStatus() {
        return syncSwitchStatus;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setServerFullSyncStatus(final int serverFullSyncStatus) {
        this.serverFullSyncStatus = serverFullSyncStatus;
    }

    public void setSyncStrategyStatus(final int syncStrategyStatus) {
        this.syncStrategyStatus = syncStrategyStatus;
    }

    public void setSyncSwitchLastOpenTime(final long syncSwitchLastOpenTime) {
        this.syncSwitchLastOpenTime = syncSwitchLastOpenTime;
    }

    public void setSyncSwitchStatus(final int syncSwitchStatus) {
        this.syncSwitchStatus = syncSwitchStatus;
    }
}
