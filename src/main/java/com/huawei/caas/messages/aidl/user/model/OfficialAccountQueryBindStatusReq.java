/*
 * Request for the bind status of one official account, built from the base entity's account,
 * device and device-type fields plus the account id. The base fields are parcelled first through
 * super and the id is appended last, so the Parcel constructor must call super before reading it.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class OfficialAccountQueryBindStatusReq extends SdkBaseEntity implements Parcelable {

    private String officialAccountId;

    public static final Creator<OfficialAccountQueryBindStatusReq> CREATOR
            = new Creator<OfficialAccountQueryBindStatusReq>() {
        @Override
        public OfficialAccountQueryBindStatusReq createFromParcel(Parcel in) {
            return new OfficialAccountQueryBindStatusReq(in);
        }

        @Override
        public OfficialAccountQueryBindStatusReq[] newArray(int size) {
            return new OfficialAccountQueryBindStatusReq[size];
        }
    };

    public OfficialAccountQueryBindStatusReq() {
    }

    public OfficialAccountQueryBindStatusReq(Parcel in) {
        // Must come first so that the base fields are consumed before officialAccountId, matching
        // the write order.
        super(in);
        officialAccountId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(officialAccountId);
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        // accountId, deviceId and officialAccountId are each passed through
        // MoreStrings.maskPhoneNumber, while deviceType is appended as it is; the output has no
        // class-name prefix.
        sb.append("accountId = ").append(MoreStrings.maskPhoneNumber(accountId)).append(", deviceId = ")
                .append(MoreStrings.maskPhoneNumber(deviceId));
        sb.append(", officialAccountId = ").append(MoreStrings.maskPhoneNumber(officialAccountId)).append(
                ", deviceType = ");
        sb.append(deviceType);
        return sb.toString();
    }
}
