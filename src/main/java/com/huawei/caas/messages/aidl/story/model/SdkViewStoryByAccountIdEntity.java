/*
 * Describes a request to view the stories of a given account: who is asking (account, device,
 * device type), which account to query, a starting topic id, a maximum count, and three integer
 * selectors named storyOrder, scenario and responseType. It crosses process boundaries as a
 * Parcel, with writeToParcel and the Parcel constructor using the same nine-step sequence.
 * toString passes the three account and device identifiers through MoreStrings.maskPhoneNumber and
 * prints the remaining values unchanged.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class SdkViewStoryByAccountIdEntity implements Parcelable {
    public static final Creator<SdkViewStoryByAccountIdEntity> CREATOR = new Creator<SdkViewStoryByAccountIdEntity>() {
        public SdkViewStoryByAccountIdEntity createFromParcel(Parcel parcel) {
            return new SdkViewStoryByAccountIdEntity(parcel);
        }

        public SdkViewStoryByAccountIdEntity[] newArray(int size) {
            return new SdkViewStoryByAccountIdEntity[size];
        }
    };
    private String accountId;
    private String deviceId;
    private int deviceType;
    private String fromTopicId;
    private int maxNum;
    private String queryAccountId;
    private int responseType;
    private int scenario;
    private int storyOrder;

    /**
     * Returns 0 because only strings and ints are written.
     */
    public int describeContents() {
        return 0;
    }

    public SdkViewStoryByAccountIdEntity() {
    }

    /**
     * Reads in write order: accountId, deviceId, deviceType, queryAccountId, fromTopicId, then the
     * four ints maxNum, storyOrder, scenario, responseType. Because the last four are all ints,
     * swapping two of them raises no error and just exchanges their values; for example, maxNum 20
     * and storyOrder 1 would come back as 1 and 20.
     */
    public SdkViewStoryByAccountIdEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        this.queryAccountId = parcel.readString();
        this.fromTopicId = parcel.readString();
        this.maxNum = parcel.readInt();
        this.storyOrder = parcel.readInt();
        this.scenario = parcel.readInt();
        this.responseType = parcel.readInt();
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getQueryAccountId() {
        return this.queryAccountId;
    }

    public void setQueryAccountId(String queryAccountId) {
        this.queryAccountId = queryAccountId;
    }

    public String getFromTopicId() {
        return this.fromTopicId;
    }

    public void setFromTopicId(String fromTopicId) {
        this.fromTopicId = fromTopicId;
    }

    /**
     * Returns the value as set or as read from the Parcel; this class does no range check, so zero
     * or negative values pass through unchanged.
     */
    public int getMaxNum() {
        return this.maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getStoryOrder() {
        return this.storyOrder;
    }

    public void setStoryOrder(int storyOrder) {
        this.storyOrder = storyOrder;
    }

    public int getScenario() {
        return this.scenario;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public int getResponseType() {
        return this.responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkViewStoryByAccountIdEntity");
        sb.append("{");
        sb.append("accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", queryAccountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.queryAccountId));
        sb.append(", fromTopicId = ");
        // fromTopicId is printed as it is, unlike the identifiers above, and a null value appears
        // as null.
        sb.append(this.fromTopicId);
        sb.append(", maxNum = ");
        sb.append(this.maxNum);
        sb.append(", storyOrder = ");
        sb.append(this.storyOrder);
        sb.append(", scenario = ");
        sb.append(this.scenario);
        sb.append(", responseType = ");
        sb.append(this.responseType);
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.queryAccountId);
        parcel.writeString(this.fromTopicId);
        parcel.writeInt(this.maxNum);
        parcel.writeInt(this.storyOrder);
        parcel.writeInt(this.scenario);
        // Must remain the last write, since the constructor reads responseType last; a new field
        // has to be added at the same position in both methods.
        parcel.writeInt(this.responseType);
    }
}
