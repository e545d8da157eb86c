/*
 * Holds the values of an update command on top of BaseCmd: location text (address, city, province,
 * lat, lng), display and projection state, rtxType, vsSwitch and a share-video status. Each field
 * has a plain getter and setter with no validation. toString logs only the remote device id,
 * passed through MoreStrings.maskPhoneNumber, plus displayType, projectionState, vsSwitch and
 * rtxType.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class UpdateCmd extends BaseCmd {
    private String address;

    private String city;

    private int displayType;

    /**
     * Latitude and longitude are kept as strings, so no numeric parsing or range check happens
     * here.
     */
    private String lat;

    private String lng;

    private int projectionState;

    private String province;

    private int rtxType;

    /**
     * Starts at -1 rather than 0, so an update that never called setShareVideoStatus can be told
     * apart from one that set 0 explicitly; the other ints default to 0.
     */
    private int shareVideoStatus = -1;

    private int vsSwitch;

    public String getAddress() {
        return this.address;
    }

    public String getCity() {
        return this.city;
    }

    public int getDisplayType() {
        return this.displayType;
    }

    public String getLat() {
        return this.lat;
    }

    public String getLng() {
        return this.lng;
    }

    public int getProjectionState() {
        return this.projectionState;
    }

    public String getProvince() {
        return this.province;
    }

    public int getRtxType() {
        return this.rtxType;
    }

    public int getShareVideoStatus() {
        return this.shareVideoStatus;
    }

    public int getVsSwitch() {
        return this.vsSwitch;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setProjectionState(int projectionState) {
        this.projectionState = projectionState;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRtxType(int rtxType) {
        this.rtxType = rtxType;
    }

    public void setShareVideoStatus(int shareVideoStatus) {
        this.shareVideoStatus = shareVideoStatus;
    }

    public void setVsSwitch(int vsSwitch) {
        this.vsSwitch = vsSwitch;
    }

    @Override
    public String toString() {
        // The location fields and shareVideoStatus are left out of the log line.
        StringBuilder builder = new StringBuilder();
        builder.append("UpdateCmd { ");
        builder.append("remoteComId=");
        builder.append(MoreStrings.maskPhoneNumber(getRemoteDeviceComId()));
        builder.append(", displayType=");
        builder.append(this.displayType);
        builder.append(", projectionState=");
        builder.append(this.projectionState);
        builder.append(", vsSwitch=");
        builder.append(this.vsSwitch);
        builder.append(", rtxType=");
        builder.append(this.rtxType);
        builder.append(" }");
        return builder.toString();
    }
}
