package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

/**
 * This class corresponds to ProfilePictureEntity of the
 * protocol stack. It carries the phone number of a contact, the version of
 * the contact's picture and the picture itself.
 *
 */
public class ParcelProfilePicEntity implements Parcelable {
    public static final Creator<ParcelProfilePicEntity> CREATOR = new Creator<ParcelProfilePicEntity>() {
        @Override
        public ParcelProfilePicEntity createFromParcel(Parcel in) {
            return new ParcelProfilePicEntity(in);
        }

        @Override
        public ParcelProfilePicEntity[] newArray(int size) {
            return new ParcelProfilePicEntity[size];
        }
    };
    private String phoneNumber;// telephone number.
    /**
     * The version is boxed so that null can be sent as a marker byte with no int.
     */
    private Integer profileVer;// Contact photo version number, may be null.
    /**
     * The picture travels as a String; no size limit is applied here.
     */
    private String profilePicture; // profilePicture

    public ParcelProfilePicEntity() {
    }

    /**
     * This constructor is used for Parcelable serialization. It give a value
     * for each member of the ParcelProfilePicEntity class.
     */
    private ParcelProfilePicEntity(Parcel in) {
        if (in == null) {
            return;
        }
        // The order must match writeToParcel: phone number, marker byte, optional version int,
        // then the picture string.
        this.phoneNumber = in.readString();
        if (in.readByte() == 0) {
            this.profileVer = null;
        } else {
            this.profileVer = in.readInt();
        }
        this.profilePicture = in.readString();
    }

    /**
     * Contents descriptor, can be ignored.
     *
     * @return state value.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get phoneNumber
     *
     * @return phoneNumber
     */

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Get profilePicture
     *
     * @return profilePicture
     */
    public String getProfilePicture() {
        return profilePicture;
    }

    /**
     * Get profileVer
     *
     * @return profileVer
     */
    public Integer getProfileVer() {
        return profileVer;
    }

    /**
     * Set the phone number
     *
     * @param phoneNumber phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Set the contact's picture stream
     *
     * @param profilePicture Contact's picture stream
     */
    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * Set profile image version
     *
     * @param profileVer For params details, see ProfileVer
     */

    public void setProfileVer(Integer profileVer) {
        this.profileVer = profileVer;
    }

    @Override
    public String toString() {
        MoreStrings.toSafeString(this.phoneNumber);
        MoreStrings.toSafeString(this.profilePicture);
        return super.toString();
    }

    /**
     * write the contents of ParcelProfilePicEntity to the Parcel.
     *
     * @param dest Parcel
     * @param flags type
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        dest.writeString(this.phoneNumber);
        // Null is written as a single 0 byte; version 2 becomes byte 1 followed by int 2. The
        // picture string is written after this in either case.
        if (this.profileVer == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.profileVer);
        }
        dest.writeString(this.profilePicture);
    }
}
