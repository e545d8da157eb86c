/*
 * Describes one package in an express listing: vendor names and logos, a tracking number and
 * state, cabinet fields, codes, an address, a phone number, time strings and a list of
 * TrackingDetailsBean steps. Every field starts null and is filled only through its setter. No
 * getter converts or checks a value, so times, flags and other values come back as the raw strings
 * they were set with. ItemsBean holds a list of these entries.
 */
package com.huawei.himsg.jscard.hag.helper.express;

import com.google.gson.JsonObject;

import java.util.List;

public class PackageInfoListBean {
    /**
     * Like hasItem and trackingFlag, this flag is a String, so callers test its text rather than a
     * boolean.
     */
    private String signFlag;

    private String role;

    private String onboxTime;

    private String orderId;

    /**
     * cpLogo and vendorLogo share the CpLogoBean type, each holding up to three LogoUrlBean sizes.
     */
    private CpLogoBean cpLogo;

    private String operateTime;

    private String sendCode;

    private String hasItem;

    private CpLogoBean vendorLogo;

    private String phoneNo;

    private String packageDescription;

    private String vendor;

    private String operateMessage;

    /**
     * state is free text; nothing here maps it to ExpressStatusEnum.
     */
    private String state;

    /**
     * Null until setTrackingDetails is called; getTrackingDetails returns this same list, so
     * changes made by callers show here.
     */
    private List<TrackingDetailsBean> trackingDetails;

    private String operateName;

    /**
     * Because the field is named getCode, its accessors are getGetCode and setGetCode.
     */
    private String getCode;

    /**
     * Kept as a Gson JsonObject, so callers read its keys themselves instead of getting typed
     * fields; cabinetLocation works the same way.
     */
    private JsonObject linkParam;

    private String cabinetName;

    /**
     * address and phoneNo are plain strings with no format check here.
     */
    private String address;

    private String cpName;

    private String operateDescription;

    private String scheduleDelivery;

    private String trackingFlag;

    private String vendorName;

    private String cp;

    private String trackingNo;

    private String cabinet;

    private JsonObject cabinetLocation;

    public String getAddress() {
        return address;
    }

    public String getCabinet() {
        return cabinet;
    }

    public JsonObject getCabinetLocation() {
        return cabinetLocation;
    }

    public String getCabinetName() {
        return cabinetName;
    }

    public String getCp() {
        return cp;
    }

    /**
     * May return null; no default logo is supplied when cpLogo is unset.
     */
    public CpLogoBean getCpLogo() {
        return cpLogo;
    }

    public String getCpName() {
        return cpName;
    }

    /**
     * Returns the field named getCode, not a computed code.
     */
    public String getGetCode() {
        return getCode;
    }

    public String getHasItem() {
        return hasItem;
    }

    public JsonObject getLinkParam() {
        return linkParam;
    }

    public String getOnboxTime() {
        return onboxTime;
    }

    public String getOperateDescription() {
        return operateDescription;
    }

    public String getOperateMessage() {
        return operateMessage;
    }

    public String getOperateName() {
        return operateName;
    }

    /**
     * operateTime and onboxTime are returned as the strings that were set, not parsed into times,
     * so their format is whatever the setter received.
     */
    public String getOperateTime() {
        return operateTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getRole() {
        return role;
    }

    public String getScheduleDelivery() {
        return scheduleDelivery;
    }

    public String getSendCode() {
        return sendCode;
    }

    public String getSignFlag() {
        return signFlag;
    }

    public String getState() {
        return state;
    }

    /**
     * Returns the stored list itself, or null when unset, never an empty list in its place.
     */
    public List<TrackingDetailsBean> getTrackingDetails() {
        return trackingDetails;
    }

    public String getTrackingFlag() {
        return trackingFlag;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public String getVendor() {
        return vendor;
    }

    public CpLogoBean getVendorLogo() {
        return vendorLogo;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCabinet(String cabinet) {
        this.cabinet = cabinet;
    }

    public void setCabinetLocation(JsonObject cabinetLocation) {
        this.cabinetLocation = cabinetLocation;
    }

    public void setCabinetName(String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setCpLogo(CpLogoBean cpLogo) {
        this.cpLogo = cpLogo;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setGetCode(String getCode) {
        this.getCode = getCode;
    }

    public void setHasItem(String hasItem) {
        this.hasItem = hasItem;
    }

    /**
     * The JsonObject is stored as given, so any later edits the caller makes to it show in the
     * bean.
     */
    public void setLinkParam(JsonObject linkParam) {
        this.linkParam = linkParam;
    }

    public void setOnboxTime(String onboxTime) {
        this.onboxTime = onboxTime;
    }

    public void setOperateDescription(String operateDescription) {
        this.operateDescription = operateDescription;
    }

    public void setOperateMessage(String operateMessage) {
        this.operateMessage = operateMessage;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageDescription(String packageDescription) {
        this.packageDescription = packageDescription;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScheduleDelivery(String scheduleDelivery) {
        this.scheduleDelivery = scheduleDelivery;
    }

    public void setSendCode(String sendCode) {
        this.sendCode = sendCode;
    }

    public void setSignFlag(String signFlag) {
        this.signFlag = signFlag;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Stores the reference given, so later changes to that list by the caller appear in this bean.
     */
    public void setTrackingDetails(List<TrackingDetailsBean> trackingDetails) {
        this.trackingDetails = trackingDetails;
    }

    public void setTrackingFlag(String trackingFlag) {
        this.trackingFlag = trackingFlag;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    /**
     * vendor and vendorName are separate fields; setting one leaves the other unchanged.
     */
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendorLogo(CpLogoBean vendorLogo) {
        this.vendorLogo = vendorLogo;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Lists every field in declaration order. String fields are wrapped in single quotes, so an
     * unset one prints as 'null'. cpLogo, vendorLogo, trackingDetails, linkParam and
     * cabinetLocation print through their own toString, and an unset one prints as null.
     */
    @Override
    public String toString() {
        return "PackageInfoListBean{"
                + "signFlag='" + signFlag + '\''
                + ", role='" + role + '\''
                + ", onboxTime='" + onboxTime + '\''
                + ", orderId='" + orderId + '\''
                + ", cpLogo=" + cpLogo
                + ", operateTime='" + operateTime + '\''
                + ", sendCode='" + sendCode + '\''
                + ", hasItem='" + hasItem + '\''
                + ", vendorLogo=" + vendorLogo
                + ", phoneNo='" + phoneNo + '\''
                + ", packageDescription='" + packageDescription + '\''
                + ", vendor='" + vendor + '\''
                + ", operateMessage='" + operateMessage + '\''
                + ", state='" + state + '\''
                + ", trackingDetails=" + trackingDetails
                + ", operateName='" + operateName + '\''
                + ", getCode='" + getCode + '\''
                + ", linkParam=" + linkParam
                + ", cabinetName='" + cabinetName + '\''
                + ", address='" + address + '\''
                + ", cpName='" + cpName + '\''
                + ", operateDescription='" + operateDescription + '\''
                + ", scheduleDelivery='" + scheduleDelivery + '\''
                + ", trackingFlag='" + trackingFlag + '\''
                + ", vendorName='" + vendorName + '\''
                + ", cp='" + cp + '\''
                + ", trackingNo='" + trackingNo + '\''
                + ", cabinet='" + cabinet + '\''
                + ", cabinetLocation=" + cabinetLocation
                + '}';
    }
}
