package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

/**
 * this class is the profile picture information of the contact to be queried,
 * which corresponds to the ProfilePictureQueryEntity of
 * the protocol stack
 *
 */
public class ParcelProPicQueryEntity implements Parcelable {
    public static final Creator<ParcelProPicQueryEntity> CREATOR = new Creator<ParcelProPicQueryEntity>() {
        @Override
        public ParcelProPicQueryEntity createFromParcel(Parcel in) {
            return new ParcelProPicQueryEntity(in);
        }

        @Override
        public ParcelProPicQueryEntity[] newArray(int size) {
            return new ParcelProPicQueryEntity[size];
        }
    };
    private String phoneNumber;// telephone number
    /**
     * The version is boxed so that null survives the parcel, using the marker byte written in
     * writeToParcel.
     */
    private Integer profilePictureVer;// Contact photo version number, may be null

    public ParcelProPicQueryEntity() {
    }

    /**
     * This constructor is used for Parcelable serialization. It give a value
     * for each member of the ParcelProPicQueryEntity class.
     */
    private ParcelProPicQueryEntity(Parcel in) {
        if (in == null) {
            return;
        }
        // The order must match writeToParcel: phone number, then marker byte, then the version int
        // only when the marker is non-zero.
        this.phoneNumber = in.readString();
        if (in.readByte() == 0) {
            this.profilePictureVer = null;
        } else {
            this.profilePictureVer = in.readInt();
        }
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
     * Get profilePictureVer
     *
     * @return profilePictureVer
     */

    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    /**
     * Set phoneNumber
     *
     * @param phoneNumber For params details, see phoneNumber
     */

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Set profilePictureVer
     *
     * @param profilePictureVer For params details, see profilePictureVer
     */

    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }


    @Override
    public String toString() {
        // Only the phone number goes through toSafeString; the version is printed as stored.
        return "ProfilePictureQueryEntity{" + "phoneNumber = " + MoreStrings.toSafeString(this.phoneNumber)
                + ", profilePictureVer = " + this.profilePictureVer + "}";
    }

    /**
     * write the contents of ParcelProPicQueryEntity to the Parcel.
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
        // Null is written as a single 0 byte with no int after it, so the reader must not read an
        // int after a 0. Version 3 becomes byte 1 followed by int 3.
        if (this.profilePictureVer == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.profilePictureVer);
        }
    }
}
