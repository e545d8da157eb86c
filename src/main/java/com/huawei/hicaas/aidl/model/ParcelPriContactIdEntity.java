package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * this class defines the basic type of the parcel contact ID.
 * This is a preprocessor layer IPC side which corresponds
 * to PrivateContactIdEntity of the protocol stack layer.
 * This is used to carry the ID of a contact.
 *
 */
public class ParcelPriContactIdEntity implements Parcelable {
    public static final Creator<ParcelPriContactIdEntity> CREATOR = new Creator<ParcelPriContactIdEntity>() {
        @Override
        public ParcelPriContactIdEntity createFromParcel(Parcel in) {
            return new ParcelPriContactIdEntity(in);
        }

        @Override
        public ParcelPriContactIdEntity[] newArray(int size) {
            return new ParcelPriContactIdEntity[size];
        }
    };
    /**
     * The ID is boxed so that a missing ID stays distinct from an ID of zero after the trip
     * through the parcel.
     */
    private Long contactId;// Contact ID.

    /**
     * Required default constructor
     */
    public ParcelPriContactIdEntity() {
    }

    /**
     * This constructor is used for Parcelable serialization. It give a value
     * for each member of the ParcelPriContactIdEntity class.
     */
    private ParcelPriContactIdEntity(Parcel in) {
        if (in == null) {
            return;
        }
        // A leading marker byte says whether an ID follows. A zero byte means null and no long is
        // read; any other value means a long comes next.
        if (in.readByte() == 0) {
            this.contactId = null;
        } else {
            this.contactId = in.readLong();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * GetContactId
     *
     * @return contactId
     */

    public Long getContactId() {
        return contactId;
    }

    /**
     * set contactId
     *
     * @param contactId For params details, see contactId
     */

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    @Override
    public String toString() {
        return "PrivateContactIdEntity{" + "contactId = " + this.contactId + "}";
    }

    /**
     * write the contents of ParcelPriContactIdEntity to the Parcel.
     *
     * @param dest Parcel
     * @param flags type
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        // This writes the marker byte the constructor expects. An ID of 5 becomes byte 1 followed
        // by long 5, and null becomes a single byte 0 with nothing after it.
        if (this.contactId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.contactId);
        }
    }
}
