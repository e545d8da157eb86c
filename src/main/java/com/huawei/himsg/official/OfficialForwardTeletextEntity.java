/*
 * Carries a message body together with its official account data through an Android Parcel, so a
 * picture-and-text message can be forwarded between components. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.huawei.himsg.official;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.himsg.manager.OfficialAccountData;

/**
 * 这个类用于转发图文消息.
 */
public class OfficialForwardTeletextEntity implements Parcelable {
    private OfficialAccountData officialAccountData;
    private String body;

    public OfficialForwardTeletextEntity() {

    }

    /**
     * Fields are read in write order, body first and then the account data; a null source leaves
     * both fields null.
     */
    public OfficialForwardTeletextEntity(Parcel source) {
        if (source != null) {
            body = source.readString();
            officialAccountData = source.readParcelable(OfficialAccountData.class.getClassLoader());
        }
    }

    public String getBody() {
        return body;
    }

    public OfficialAccountData getOfficialAccountData() {
        return officialAccountData;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setOfficialAccountData(OfficialAccountData officialAccountData) {
        this.officialAccountData = officialAccountData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<OfficialForwardTeletextEntity> CREATOR = new Creator<OfficialForwardTeletextEntity>() {
        @Override
        public OfficialForwardTeletextEntity createFromParcel(Parcel source) {
            return new OfficialForwardTeletextEntity(source);
        }

        @Override
        public OfficialForwardTeletextEntity[] newArray(int size) {
            return new OfficialForwardTeletextEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (dest != null) {
            dest.writeString(body);
            dest.writeParcelable(officialAccountData, flags);
        }
    }
}
