/*
 * Query for contact user info, parcelled with a mixed layout. The order is accountId and deviceId
 * as plain strings, a flagged deviceType, a typed list of ContactUserReq, and a flagged scenario.
 * The Parcel constructor mirrors this order. The nullable Integer fields each use a 0 or 1 byte so
 * that null can be told apart from any number. toString masks the account and device ids through
 * MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class SdkContactsUserInfoQuery implements Parcelable {
    public static final Creator<SdkContactsUserInfoQuery> CREATOR = new Creator<SdkContactsUserInfoQuery>() {
        public SdkContactsUserInfoQuery createFromParcel(Parcel source) {
            return new SdkContactsUserInfoQuery(source);
        }

        public SdkContactsUserInfoQuery[] newArray(int size) {
            return new SdkContactsUserInfoQuery[size];
        }
    };
    private static final String TAG = SdkContactsUserInfoQuery.class.getSimpleName();
    private String accountId;
    private List<ContactUserReq> contactsUserReqList;
    private String deviceId;
    private Integer deviceType;
    private Integer scenario;

    /**
     * Reads fields in exactly the order written by writeToParcel. createTypedArrayList rebuilds
     * the request list through ContactUserReq.CREATOR.
     */
    public SdkContactsUserInfoQuery(Parcel in) {
        this.accountId = in.readString();
        this.deviceId = in.readString();
        byte tmpDeviceTypeIsNull = in.readByte();
        if (tmpDeviceTypeIsNull == (byte) 0) {
            this.deviceType = null;
        } else {
            this.deviceType = Integer.valueOf(in.readInt());
        }
        // The list has no presence flag of its own and relies on writeTypedList's encoding.
        this.contactsUserReqList = in.createTypedArrayList(ContactUserReq.CREATOR);
        byte tmpScenarioIsNull = in.readByte();
        if (tmpScenarioIsNull == (byte) 0) {
            this.scenario = null;
        } else {
            this.scenario = Integer.valueOf(in.readInt());
        }
    }

    public SdkContactsUserInfoQuery() {
    }

    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public Integer getDeviceType() {
        return this.deviceType;
    }

    public List<ContactUserReq> getContactsUserReqList() {
        return this.contactsUserReqList;
    }

    public Integer getScenario() {
        return this.scenario;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setContactsUserReqList(List<ContactUserReq> contactsUserReqList) {
        this.contactsUserReqList = contactsUserReqList;
    }

    public void setScenario(Integer scenario) {
        this.scenario = scenario;
    }

    /**
     * When dest is null it logs and writes nothing, and no exception is thrown.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "SdkContactsUserInfoQuery dest null");
            return;
        }
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        if (this.deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.deviceType.intValue());
        }
        dest.writeTypedList(this.contactsUserReqList);
        // scenario is the last field, so the null branch returns right after writing its 0 flag.
        if (this.scenario == null) {
            dest.writeByte((byte) 0);
            return;
        }
        dest.writeByte((byte) 1);
        dest.writeInt(this.scenario.intValue());
    }

    /**
     * accountId and deviceId pass through maskPhoneNumber. deviceType, the request list and
     * scenario are appended as they are.
     */
    public String toString() {
        return "SdkContactsUserInfoQuery{, accountId = " + MoreStrings.maskPhoneNumber(this.accountId) + ", deviceId = " + MoreStrings.maskPhoneNumber(this.deviceId) + ", deviceType = " + this.deviceType + ", contactsUserReqList = " + this.contactsUserReqList + ", scenario = " + this.scenario + '}';
    }
}
