package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GroupAnnouncementEntity: a group's announcement, its notes and who published it when. Sent to
 * the service inside the group info and carried as JSON in the group's "announcement" column.
 */
public class GroupAnnouncementEntity implements Parcelable {
    public static final Creator<GroupAnnouncementEntity> CREATOR = new Creator<GroupAnnouncementEntity>() {
        @Override
        public GroupAnnouncementEntity createFromParcel(Parcel in) {
            return new GroupAnnouncementEntity(in);
        }

        @Override
        public GroupAnnouncementEntity[] newArray(int size) {
            return new GroupAnnouncementEntity[size];
        }
    };

    private String notes;

    private String accountId;

    private String phoneNumber;

    private Long createTime;

    public GroupAnnouncementEntity() {
    }

    protected GroupAnnouncementEntity(Parcel in) {
        this.notes = in.readString();
        this.accountId = in.readString();
        this.phoneNumber = in.readString();
        // A presence byte before the boxed time: 0 means null and no long follows.
        this.createTime = in.readByte() == 0 ? null : in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notes);
        dest.writeString(accountId);
        dest.writeString(phoneNumber);
        if (createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createTime);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Notes and numbers are the user's: only whether they are set is shown.
        return "GroupAnnouncementEntity{notes = " + (notes == null ? null : "***") + ", createTime = " + createTime
            + "}";
    }
}
