/*
 * Extends SdkBaseEntity with an official account id and a scenario string and carries them as a
 * Parcelable. The Parcel constructor lets the base class read its own fields first and then reads
 * officialAccountId and scenario. writeToParcel writes in that same order, so the base-class part
 * must stay ahead of these two fields.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class QueryBindPhoneReq extends SdkBaseEntity implements Parcelable {
    private String officialAccountId;
    private String scenario;

    /**
     * source is read with no null check, so a null parcel is not tolerated here.
     */
    public QueryBindPhoneReq(Parcel source) {
        super(source);
        officialAccountId = source.readString();
        scenario = source.readString();
    }

    public static final Creator<QueryBindPhoneReq> CREATOR = new Creator<QueryBindPhoneReq>() {
        @Override
        public QueryBindPhoneReq createFromParcel(Parcel in) {
            return new QueryBindPhoneReq(in);
        }

        @Override
        public QueryBindPhoneReq[] newArray(int size) {
            return new QueryBindPhoneReq[size];
        }
    };

    public QueryBindPhoneReq() {
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public String getScenario() {
        return scenario;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    @Override
    public String toString() {
        // accountId, deviceId and deviceType are inherited from SdkBaseEntity. Both ids and
        // officialAccountId are masked, while deviceType and scenario are printed as they are.
        StringBuilder builder = new StringBuilder("QueryBindPhoneReq{");
        builder.append(", accountId = ").append(MoreStrings.maskPhoneNumber(accountId))
            .append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId))
            .append(", officialAccountId = ").append(MoreStrings.maskPhoneNumber(officialAccountId))
            .append(", deviceType = ").append(deviceType)
            .append(", scenario = ").append(scenario)
            .append("}");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The superclass writes first, matching the super(source) call that reads first in the
        // Parcel constructor.
        super.writeToParcel(parcel, flags);
        parcel.writeString(officialAccountId);
        parcel.writeString(scenario);
    }
}
