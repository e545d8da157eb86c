package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

/**
 * This is a private contact added class on the preprocessor layer IPC side,
 * which corresponds to PrivateContactAddedEntity of the protocol
 * stack layer. It carries the basic information of an added contact.
 *
 */
public class ParcelPriContactAddedEntity implements Parcelable {
    /**
     * Parcel uses this factory to rebuild instances, and each object is read by the private
     * constructor below.
     */
    public static final Creator<ParcelPriContactAddedEntity> CREATOR = new Creator<ParcelPriContactAddedEntity>() {
        @Override
        public ParcelPriContactAddedEntity createFromParcel(Parcel in) {
            return new ParcelPriContactAddedEntity(in);
        }

        @Override
        public ParcelPriContactAddedEntity[] newArray(int size) {
            return new ParcelPriContactAddedEntity[size];
        }
    };
    private String nickName;// Nickname.
    private String phoneNumber;// User phone number.

    /**
     * Required default constructor
     */
    public ParcelPriContactAddedEntity() {
    }

    /**
     * This constructor is used for Parcelable serialization. It give a value
     * for each member of ParcelPriContactAddedEntity.
     */
    private ParcelPriContactAddedEntity(Parcel in) {
        // A null parcel leaves both fields null instead of throwing.
        if (in == null) {
            return;
        }
        // The read order must match writeToParcel: nickname first, then phone number. If only one
        // side is swapped, the phone number ends up in the nickname field.
        this.nickName = in.readString();
        this.phoneNumber = in.readString();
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
     * Get nickName
     *
     * @return nickName
     */

    public String getNickName() {
        return nickName;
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
     * Set nickName
     *
     * @param nickName For params details, see nickName
     */

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Set phoneNumber
     *
     * @param phoneNumber For params details, see phoneNumber
     */

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /*
     * @see Object#toString()
     */

    @Override
    public String toString() {
        // Both values go through MoreStrings.toSafeString before they are added to the text, so
        // the output never contains them exactly as stored.
        return "PrivateContactAddedEntity{" + "nickName = " + MoreStrings.toSafeString(this.nickName)
                + ", phoneNumber = " + MoreStrings.toSafeString(this.phoneNumber) + "}";
    }

    /**
     * write the contents of ParcelPriContactAddedEntity to the Parcel.
     *
     * @param dest Parcel
     * @param flags type
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With no destination parcel nothing is written, and the reading side would find no data
        // for this object.
        if (dest == null) {
            return;
        }
        dest.writeString(this.nickName);
        dest.writeString(this.phoneNumber);
    }
}
