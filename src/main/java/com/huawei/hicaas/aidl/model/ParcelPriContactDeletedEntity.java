package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A private contact to delete, on the IPC side; it corresponds to PrivateContactDeletedEntity of
 * the protocol stack layer (converted field by field through JSON).
 */
public class ParcelPriContactDeletedEntity implements Parcelable {
    public static final Creator<ParcelPriContactDeletedEntity> CREATOR = new Creator<ParcelPriContactDeletedEntity>() {
        @Override
        public ParcelPriContactDeletedEntity createFromParcel(Parcel in) {
            return new ParcelPriContactDeletedEntity(in);
        }

        @Override
        public ParcelPriContactDeletedEntity[] newArray(int size) {
            return new ParcelPriContactDeletedEntity[size];
        }
    };

    private Long contactId;

    private String nickName;

    private String phoneNumber;

    public ParcelPriContactDeletedEntity() {
    }

    private ParcelPriContactDeletedEntity(Parcel in) {
        this.contactId = in.readByte() == 0 ? null : in.readLong();
        this.nickName = in.readString();
        this.phoneNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (contactId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(contactId);
        }
        dest.writeString(nickName);
        dest.writeString(phoneNumber);
    }
}
