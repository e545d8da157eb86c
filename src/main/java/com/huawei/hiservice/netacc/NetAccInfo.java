/*
 * Holds the state of one acceleration attempt for a pair of local IP and service IP: the last
 * recorded status and how many retries have been scheduled.
 */
package com.huawei.hiservice.netacc;

public class NetAccInfo {
    private int accelerationStatus;
    private String localIp;
    private int retryCount;
    private String serviceIp;

    public NetAccInfo(String localIp, String serviceIp) {
        this.localIp = localIp;
        this.serviceIp = serviceIp;
        this.retryCount = 0;
        // Starts at -2, the value NetAccProvider names STATUS_DEFAULT and treats as still worth
        // trying.
        this.accelerationStatus = -2;
    }

    public int getAccelerationStatus() {
        return this.accelerationStatus;
    }

    public String getLocalIp() {
        return this.localIp;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getServiceIp() {
        return this.serviceIp;
    }

    public void setAccelerationStatus(int accelerationStatus) {
        this.accelerationStatus = accelerationStatus;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setServiceIp(String serviceIp) {
        this.serviceIp = serviceIp;
    }
}
