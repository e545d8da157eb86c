/*
 * Holds the caller's account and device and a list of account ids to query, and carries them
 * between processes as an Android Parcelable. writeToParcel sends string, string, int, string
 * list, and the Parcel constructor, called through CREATOR, reads them back in that order.
 * toString masks the two ids with maskPhoneNumber and the query list with maskListString.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * 查询用户是否设置过Story实体
 *
 */
public class SdkQueryAccountHasStoryEntity implements Parcelable {
    private String accountId;

    private String deviceId;

    private int deviceType;

    // 查询账号列表
    private List<String> queryAccounts;

    public SdkQueryAccountHasStoryEntity() {
    }

    public SdkQueryAccountHasStoryEntity(Parcel in) {
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        // Returns null if the writer sent a null list, so queryAccounts may be null after
        // unmarshalling.
        this.queryAccounts = in.createStringArrayList();
    }

    /**
     * Must stay public, static and named CREATOR, because the framework finds it by that name when
     * unmarshalling.
     */
    public static final Creator<SdkQueryAccountHasStoryEntity> CREATOR = new Creator<SdkQueryAccountHasStoryEntity>() {
        @Override
        public SdkQueryAccountHasStoryEntity createFromParcel(Parcel in) {
            return new SdkQueryAccountHasStoryEntity(in);
        }

        @Override
        public SdkQueryAccountHasStoryEntity[] newArray(int size) {
            return new SdkQueryAccountHasStoryEntity[size];
        }
    };

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public List<String> getQueryAccounts() {
        return queryAccounts;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setQueryAccounts(List<String> queryAccounts) {
        this.queryAccounts = queryAccounts;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SdkQueryAccountHasStory").append("{");
        sb.append("accountId = ").append(MoreStrings.maskPhoneNumber(this.accountId)).append(", ");
        sb.append("deviceId = ").append(MoreStrings.maskPhoneNumber(this.deviceId)).append(", ");
        sb.append("deviceType = ").append(this.deviceType).append(", ");
        // The whole list goes to maskListString rather than being printed with List.toString.
        sb.append("queryAccounts = ").append(
                MoreStrings.maskListString(this.queryAccounts));
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the reads in the Parcel constructor, one value for one value.
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeStringList(this.queryAccounts);
    }
}
