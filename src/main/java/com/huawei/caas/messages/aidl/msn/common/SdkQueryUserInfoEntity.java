/*
 * Describes a request to look up user info: one account id, an int query type, and lists of
 * account ids and phone numbers. It crosses process boundaries as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order, and CREATOR rebuilds instances through
 * that constructor. toString routes each identifier through a MoreStrings helper instead of
 * appending it raw.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * request info to query user info
 */
public class SdkQueryUserInfoEntity implements Parcelable {
    /**
     * Android uses this to unparcel the entity, delegating to the protected Parcel constructor.
     */
    public static final Creator<SdkQueryUserInfoEntity> CREATOR = new Creator<SdkQueryUserInfoEntity>() {
        @Override
        public SdkQueryUserInfoEntity createFromParcel(Parcel in) {
            return new SdkQueryUserInfoEntity(in);
        }

        @Override
        public SdkQueryUserInfoEntity[] newArray(int size) {
            return new SdkQueryUserInfoEntity[size];
        }
    };

    private String accountId;

    private int queryType;

    private List<String> accountIdList;

    private List<String> phoneNumberList;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side only shifts every later read and corrupts the object.
     */
    protected SdkQueryUserInfoEntity(Parcel in) {
        accountId = in.readString();
        queryType = in.readInt();
        // createStringArrayList gives null when a null list was written, so either list may be
        // null after unparceling.
        accountIdList = in.createStringArrayList();
        phoneNumberList = in.createStringArrayList();
    }

    public SdkQueryUserInfoEntity() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountIdList(List<String> accountIdList) {
        this.accountIdList = accountIdList;
    }

    public int getQueryType() {
        return queryType;
    }

    public List<String> getAccountIdList() {
        return accountIdList;
    }

    public List<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    public void setPhoneNumberList(List<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeInt(queryType);
        dest.writeStringList(accountIdList);
        dest.writeStringList(phoneNumberList);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("SdkQueryUserInfoEntity{");
        builder.append("accountId = ").append(MoreStrings.maskPhoneNumber(accountId));
        builder.append(", queryType = ").append(queryType);
        // Each list is flattened with toString before masking, so a list of "a" and "b" is handed
        // over as the single string "[a, b]"; a null list hands over null.
        builder.append(", accountIdList = ").append(MoreStrings.maskPhoneNumber((accountIdList == null)
                ? null
                : accountIdList.toString()));
        builder.append(", phoneNumberList = ").append(MoreStrings.maskPhoneNumber((phoneNumberList == null)
                ? null
                : phoneNumberList.toString()));
        builder.append('}');
        return builder.toString();
    }
}
