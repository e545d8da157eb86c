/*
 * Holds the criteria for a group search: phone number, device type, group name, QR code, query
 * type, group id and the inviter's account info. isValid checks the device type through
 * RegexUtils.isDeviceType and requires an inviter whenever a group id is set, logging the reason
 * when it fails. The Parcel constructor and writeToParcel share one field order, with queryType
 * placed between qrCode and groupId. Both log and return early on a null Parcel. toString shows
 * only the lengths of the group name and QR code.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * This entity class is used to search group
 *
 */
public class SearchGroupEntity implements Parcelable {
    /**
     * Android's unparceling entry point. It delegates to the Parcel constructor.
     */
    public static final Creator<SearchGroupEntity> CREATOR = new Creator<SearchGroupEntity>() {
        @Override
        public SearchGroupEntity createFromParcel(final Parcel in) {
            return new SearchGroupEntity(in);
        }

        @Override
        public SearchGroupEntity[] newArray(final int size) {
            return new SearchGroupEntity[size];
        }
    };

    private static final String TAG = "SearchGroupEntity";

    private String phoneNumber;

    private int deviceType;

    private String groupName;

    private String qrCode;

    private String groupId;

    private AccountInfoEntity inviterAccountInfo;

    /**
     * Stays 0 for instances built with the no-argument constructor or from a null Parcel.
     * Otherwise the parcelled value replaces it.
     */
    private int queryType = 0;

    /**
     * Reads in writeToParcel's order, where queryType sits between qrCode and groupId on both
     * sides.
     */
    public SearchGroupEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        phoneNumber = in.readString();
        deviceType = in.readInt();
        groupName = in.readString();
        qrCode = in.readString();
        queryType = in.readInt();
        groupId = in.readString();
        inviterAccountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    public SearchGroupEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public AccountInfoEntity getInviterAccountInfo() {
        return inviterAccountInfo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getQrCode() {
        return qrCode;
    }

    public int getQueryType() {
        return queryType;
    }

    /**
     * isValid
     *
     * @return boolean true if valid argument
     */
    public boolean isValid() {
        // true is passed as the second argument to RegexUtils.isDeviceType. Any deviceType it
        // rejects fails validation before the group id rule is checked.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }

        // if groupId have value, inviterAccountInfo can not same as null
        if (!TextUtils.isEmpty(groupId) && (inviterAccountInfo == null)) {
            Log.e(TAG, "inviterAccountInfo is invalid");
            return false;
        }

        // Reached when the device type passes and either groupId is null or empty, or an inviter
        // is set. For example, groupId "g1" with a null inviter returns false above, while an
        // empty groupId returns true even without an inviter.
        return true;
    }

    /**
     * Set the device type
     *
     * @param deviceType device type
     */
    public void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Set group Id
     *
     * @param groupId group Id
     */
    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    /**
     * Set group name
     *
     * @param groupName group name
     */
    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    /**
     * Set inviter AccountInfo
     *
     * @param inviterAccountInfo inviter AccountInfo
     */
    public void setInviterAccountInfo(final AccountInfoEntity inviterAccountInfo) {
        this.inviterAccountInfo = inviterAccountInfo;
    }

    /**
     * Set phone Number
     *
     * @param phoneNumber phone Number
     */
    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Set qr Code
     *
     * @param qrCode qr Code
     */
    public void setQrCode(final String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Set query type
     *
     * @param queryType query type
     */
    public void setQueryType(final int queryType) {
        this.queryType = queryType;
    }

    @Override
    public String toString() {
        // The group name and QR code appear only as lengths, with 0 for null. For example, a name
        // "Team" prints as groupName length = 4.
        StringBuilder builder = new StringBuilder();
        builder.append("SearchGroupEntity{");
        builder.append("phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber))
                .append(", deviceType = ").append(deviceType).append(", groupName length = ")
                .append(groupName != null ? groupName.length() : 0)
                .append(", qrCode length = ").append(qrCode != null ? qrCode.length() : 0)
                .append(", queryType = ").append(queryType).append(", groupId = ")
                .append(groupId).append(", inviterAccountInfo = ").append(inviterAccountInfo)
                .append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // A null destination is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG, "dest is null.");
            return;
        }
        // The order must match the Parcel constructor field by field, including queryType before
        // groupId.
        dest.writeString(phoneNumber);
        dest.writeInt(deviceType);
        dest.writeString(groupName);
        dest.writeString(qrCode);
        dest.writeInt(queryType);
        dest.writeString(groupId);
        dest.writeParcelable(inviterAccountInfo, flags);
    }
}
