/*
 * Holds a user's uid, nickname, photo URL and country code for transfer across processes, plus an
 * encryptUid that only its setter and getter touch. The public constructor fills the four
 * transferable fields. writeToParcel writes them as uid, nickName, photoUrl and countryCode, and
 * the private Parcel constructor, reached only through CREATOR, reads them back in that order.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelHmsInfoEntity implements Parcelable {

    public static final Creator<ParcelHmsInfoEntity> CREATOR =
            new Creator<ParcelHmsInfoEntity>() {
                @Override
                public ParcelHmsInfoEntity createFromParcel(Parcel in) {
                    return new ParcelHmsInfoEntity(in);
                }

                @Override
                public ParcelHmsInfoEntity[] newArray(int size) {
                    return new ParcelHmsInfoEntity[size];
                }
            };

    /**
     * encryptUid is not part of the parcel form. It is neither written nor read, so a copy rebuilt
     * from a Parcel has it null.
     */
    private String encryptUid;

    private String photoUrl;

    private String nickName;

    private String countryCode;

    private String uid;

    public ParcelHmsInfoEntity(String uid, String nickName, String photoUrl, String countryCode) {
        this.uid = uid;
        this.nickName = nickName;
        this.photoUrl = photoUrl;
        this.countryCode = countryCode;
    }

    /**
     * Private, so outside code can create instances from a Parcel only via CREATOR. A null Parcel
     * leaves every field null.
     */
    private ParcelHmsInfoEntity(Parcel in) {
        if (in == null) {
            return;
        }
        this.uid = in.readString();
        this.nickName = in.readString();
        this.photoUrl = in.readString();
        this.countryCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEncryptUid() {
        return encryptUid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The getter and setter use the mNickName spelling but read and write the nickName field.
     */
    public String getmNickName() {
        return nickName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEncryptUid(String encryptUid) {
        this.encryptUid = encryptUid;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setmNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel == null) {
            return;
        }
        parcel.writeString(uid);
        parcel.writeString(nickName);
        parcel.writeString(photoUrl);
        parcel.writeString(countryCode);
    }
}
