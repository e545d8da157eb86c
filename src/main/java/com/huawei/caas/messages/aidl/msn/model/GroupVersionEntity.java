package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The group version information
 */
public class GroupVersionEntity implements Parcelable {
    /**
     * Parcelable carrier for a group version and timestamp, both of which may be null.
     */
    public static final Creator<GroupVersionEntity> CREATOR = new Creator<GroupVersionEntity>() {
        @Override
        public GroupVersionEntity createFromParcel(Parcel in) {
            return new GroupVersionEntity(in);
        }

        @Override
        public GroupVersionEntity[] newArray(int size) {
            return new GroupVersionEntity[size];
        }
    };

    // group version
    private Long groupVersion;

    // group timestamp
    private Long timestamp;

    public GroupVersionEntity() {
    }

    /**
     * Restore the GroupVersionEntity object from Parcel
     *
     * @param in Parcel object
     */
    public GroupVersionEntity(Parcel in) {
        // Maybe groupVersion is null, so verify it before reading.
        byte tag = in.readByte();
        // The two fields are read as presence-byte pairs, version first and then timestamp. The
        // order must match writeToParcel exactly. For example, a null version and a timestamp of 5
        // are written as bytes 0, 1 and then long 5.
        if (tag == 0) {
            groupVersion = null;
        } else {
            groupVersion = in.readLong();
        }

        // Maybe timestamp is null, so verify it before reading.
        tag = in.readByte();
        if (tag == 0) {
            timestamp = null;
        } else {
            timestamp = in.readLong();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get group timestamp
     *
     * @return timestamp
     */
    public Long getGroupTimeStamp() {
        return timestamp;
    }

    /**
     * Get group version
     *
     * @return groupVersion
     */
    public Long getGroupVersion() {
        return groupVersion;
    }

    /**
     * Set timestamp
     *
     * @param timestamp timestamp
     */
    public void setGroupTimeStamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Set group version
     *
     * @param groupVersion groupVersion
     */
    public void setGroupVersion(Long groupVersion) {
        this.groupVersion = groupVersion;
    }

    @Override
    public String toString() {
        // The output has no closing brace and starts with ", " after the opening brace. Anything
        // that parses this string must not expect a well-formed object.
        StringBuilder sbf = new StringBuilder();
        sbf.append("GroupVersionEntity");
        sbf.append("{");
        sbf.append(", groupVersion = ").append(groupVersion);
        sbf.append(", timestamp = ").append(timestamp);
        return sbf.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Maybe groupVersion is null, so verify it before writing.
        if (this.groupVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.groupVersion);
        }
        // Maybe timestamp is null, so verify it before writing.
        if (this.timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.timestamp);
        }
    }
}
