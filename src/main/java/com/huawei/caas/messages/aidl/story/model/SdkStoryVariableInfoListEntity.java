/*
 * Holds a query for story information: the caller's account, device and device type, the account
 * being queried, a list of topic ids and an integer query type, and moves it across a Parcel.
 * writeToParcel and the Parcel constructor share one order in which topicIdList sits between
 * queryAccountId and queryType, so the two methods must change together. toString passes the three
 * identifiers through MoreStrings.maskPhoneNumber and prints the other values as they are.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class SdkStoryVariableInfoListEntity implements Parcelable {
    private static final String TAG = "SdkStoryVariableInfoListEntity";
    public static final Creator<SdkStoryVariableInfoListEntity> CREATOR = new Creator<SdkStoryVariableInfoListEntity>() {
        public SdkStoryVariableInfoListEntity createFromParcel(Parcel parcel) {
            return new SdkStoryVariableInfoListEntity(parcel);
        }

        public SdkStoryVariableInfoListEntity[] newArray(int size) {
            return new SdkStoryVariableInfoListEntity[size];
        }
    };
    private String accountId;
    private String deviceId;
    private int deviceType;
    private String queryAccountId;
    private int queryType;
    private List<String> topicIdList;

    /**
     * Returns 0 because the parcel carries only strings, ints and a string list, with no file
     * descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public SdkStoryVariableInfoListEntity() {
    }

    public SdkStoryVariableInfoListEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        this.queryAccountId = parcel.readString();
        // createStringArrayList reads the count written by writeStringList, and a count of -1 (a
        // null list) yields null, so callers of getTopicIdList must allow null. It must run before
        // the queryType read because that int follows the list in the stream.
        this.topicIdList = parcel.createStringArrayList();
        this.queryType = parcel.readInt();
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

    public List<String> getTopicIdList() {
        return this.topicIdList;
    }

    public void setTopicIdList(List<String> topicIdList) {
        this.topicIdList = topicIdList;
    }

    public int getQueryType() {
        return this.queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkStoryVariableInfoListEntity{");
        sb.append("accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", queryAccountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.queryAccountId));
        sb.append(", topicIdList = ");
        // Copies the field to a local so the null check and the toString call see the same
        // reference; a null list appends the text null.
        List<String> list = this.topicIdList;
        sb.append(list == null ? null : list.toString());
        sb.append(", queryType = ");
        sb.append(this.queryType);
        sb.append('}');
        return sb.toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.queryAccountId);
        // Writes an int count (-1 for null) and then each string; queryType is written after it,
        // matching the constructor's read order.
        parcel.writeStringList(this.topicIdList);
        parcel.writeInt(this.queryType);
    }
}
