/*
 * Because of the presence byte, a null duration or start time survives the parcel round trip as
 * null rather than zero, while the two strings rely on Parcel's own null handling.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * UserStatus: a user's status (icon, description, start time and how long it lasts), carried in
 * the user info across the service. Each boxed Long is parcelled after a presence byte.
 */
public class UserStatus implements Parcelable {
    /**
     * Rebuilds a status through the protected Parcel constructor.
     */
    public static final Creator<UserStatus> CREATOR = new Creator<UserStatus>() {
        @Override
        public UserStatus createFromParcel(Parcel in) {
            return new UserStatus(in);
        }

        @Override
        public UserStatus[] newArray(int size) {
            return new UserStatus[size];
        }
    };

    private Long duration;
    private String iconId;
    private Long startTime;
    private String statusDescription;

    public UserStatus() {
    }

    protected UserStatus(Parcel in) {
        // Read order duration, iconId, startTime, statusDescription must match writeToParcel; a
        // presence byte of 0 yields null and skips the long, any other byte reads the long that
        // follows.
        this.duration = in.readByte() == 0 ? null : in.readLong();
        this.iconId = in.readString();
        this.startTime = in.readByte() == 0 ? null : in.readLong();
        this.statusDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeLong(dest, duration);
        dest.writeString(iconId);
        writeLong(dest, startTime);
        dest.writeString(statusDescription);
    }

    /**
     * Writes one byte, then the eight-byte long only when present: null gives [0], 5000L gives [1,
     * 5000]; the constructor's readByte checks decode this pair.
     */
    private static void writeLong(Parcel dest, Long value) {
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getDuration() {
        return this.duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getIconId() {
        return this.iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getStatusDescription() {
        return this.statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    @Override
    public String toString() {
        // statusDescription is left out of the log text; the other three fields print as they are,
        // nulls as "null".
        return "UserStatus{iconId = " + iconId + ", startTime = " + startTime + ", duration = " + duration + "}";
    }
}
