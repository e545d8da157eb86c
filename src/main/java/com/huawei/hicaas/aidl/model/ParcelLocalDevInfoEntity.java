/*
 * Carries a local device-info record across processes: contact numbers, typed lists of device and
 * device-notes entities, several optional version and status integers, a privacy string and an
 * array of verification times. Nullable Integer and long[] values are sent behind a one-byte
 * presence marker, 0 for absent and 1 for present followed by the value. Lists and strings rely on
 * Parcel's own null handling. writeToParcel and the Parcel constructor walk the nine values in the
 * same order, and CREATOR links the constructor to Android's unmarshalling.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

import java.util.List;

public class ParcelLocalDevInfoEntity implements Parcelable {

    public static final Creator<ParcelLocalDevInfoEntity> CREATOR =
            new Creator<ParcelLocalDevInfoEntity>() {
                @Override
                public ParcelLocalDevInfoEntity createFromParcel(Parcel in) {
                    return new ParcelLocalDevInfoEntity(in);
                }

                @Override
                public ParcelLocalDevInfoEntity[] newArray(int size) {
                    return new ParcelLocalDevInfoEntity[size];
                }
            };

    private List<String> contactNumberList;

    private List<ParcelLocalDeviceEntity> deviceList;

    /**
     * The Integer fields are boxed so that absence can be told apart from 0. Each one crosses the
     * Parcel with its own presence marker.
     */
    private Integer profilePictureVer;

    private String profilePicturePrivacy;

    private Integer accountVer;

    private Integer deviceNotesVer;

    private List<ParcelDeviceNotesEntity> deviceNotesList;

    private Integer accountRestrictedStatus;

    private long[] numberVerifyTime;

    public ParcelLocalDevInfoEntity() {
    }

    /**
     * A null Parcel leaves every field null. Otherwise reads follow writeToParcel exactly. Each
     * marker byte must be consumed before its value, or every later read lands on the wrong bytes.
     */
    public ParcelLocalDevInfoEntity(Parcel in) {
        if (in == null) {
            return;
        }
        this.contactNumberList = in.createStringArrayList();
        // createTypedArrayList uses the element CREATOR to rebuild each entry written by
        // writeTypedList. No class name is stored in the stream, so both sides must agree on
        // ParcelLocalDeviceEntity.
        this.deviceList = in.createTypedArrayList(ParcelLocalDeviceEntity.CREATOR);
        // Marker example: a profilePictureVer of 12 arrives as byte 1 then int 12 and is read as
        // 12. A null arrives as byte 0 alone, and no int is read.
        if (in.readByte() == 0) {
            this.profilePictureVer = null;
        } else {
            this.profilePictureVer = in.readInt();
        }
        this.profilePicturePrivacy = in.readString();
        if (in.readByte() == 0) {
            this.accountVer = null;
        } else {
            this.accountVer = in.readInt();
        }
        if (in.readByte() == 0) {
            this.deviceNotesVer = null;
        } else {
            this.deviceNotesVer = in.readInt();
        }
        this.deviceNotesList = in.createTypedArrayList(ParcelDeviceNotesEntity.CREATOR);
        if (in.readByte() == 0) {
            this.accountRestrictedStatus = null;
        } else {
            this.accountRestrictedStatus = in.readInt();
        }
        // The array gets the same presence marker as the Integer fields. createLongArray is called
        // only when the marker is 1.
        if (in.readByte() == 0) {
            this.numberVerifyTime = null;
        } else {
            this.numberVerifyTime = in.createLongArray();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getAccountRestrictedStatus() {
        return accountRestrictedStatus;
    }

    public Integer getAccountVer() {
        return accountVer;
    }

    public List<String> getContactNumberList() {
        return contactNumberList;
    }

    public List<ParcelLocalDeviceEntity> getDeviceList() {
        return deviceList;
    }

    public List<ParcelDeviceNotesEntity> getDeviceNotesList() {
        return deviceNotesList;
    }

    public Integer getDeviceNotesVer() {
        return deviceNotesVer;
    }

    public long[] getNumberVerifyTime() {
        return numberVerifyTime;
    }

    public String getProfilePicturePrivacy() {
        return profilePicturePrivacy;
    }

    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    public void setAccountRestrictedStatus(Integer accountRestrictedStatus) {
        this.accountRestrictedStatus = accountRestrictedStatus;
    }

    public void setAccountVer(Integer accountVer) {
        this.accountVer = accountVer;
    }

    public void setContactNumberList(List<String> contactNumberList) {
        this.contactNumberList = contactNumberList;
    }

    public void setDeviceList(List<ParcelLocalDeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    public void setDeviceNotesList(List<ParcelDeviceNotesEntity> deviceNotesList) {
        this.deviceNotesList = deviceNotesList;
    }

    public void setDeviceNotesVer(Integer deviceNotesVer) {
        this.deviceNotesVer = deviceNotesVer;
    }

    public void setNumberVerifyTime(long[] numberVerifyTime) {
        this.numberVerifyTime = numberVerifyTime;
    }

    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicturePrivacy = profilePicturePrivacy;
    }

    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder("DevInfoEntity{");
        stringBuilder.append("contactNumberList = ");
        stringBuilder.append(
                MoreStrings.toSafeString(contactNumberList == null ? null : contactNumberList.toString()));
        stringBuilder.append(", deviceList = ");
        stringBuilder.append(
                MoreStrings.toSafeString(deviceList == null ? null : deviceList.toString()));
        stringBuilder.append(", profilePictureVer = ").append(profilePictureVer);
        stringBuilder.append(", accountVer = ").append(accountVer);
        stringBuilder.append(", deviceNotesVer = ").append(deviceNotesVer);
        stringBuilder.append(", deviceNotesList = ")
                .append((deviceNotesList == null ? null : deviceNotesList.toString()));
        stringBuilder.append(", numberVerifyTime = ").append(numberVerifyTime);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * flags is not forwarded; writeTypedList writes each element itself.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        // The order here defines the wire format: contact numbers, device list, profilePictureVer,
        // privacy string, accountVer, deviceNotesVer, notes list, accountRestrictedStatus,
        // numberVerifyTime.
        parcel.writeStringList(contactNumberList);
        parcel.writeTypedList(deviceList);
        // writeInt takes a primitive, so a null Integer cannot be passed to it directly. The
        // marker byte records presence, and unboxing happens only in the else branch.
        if (profilePictureVer == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(profilePictureVer);
        }
        parcel.writeString(profilePicturePrivacy);
        if (accountVer == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(accountVer);
        }
        if (deviceNotesVer == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(deviceNotesVer);
        }
        parcel.writeTypedList(deviceNotesList);
        if (accountRestrictedStatus == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(accountRestrictedStatus);
        }
        if (numberVerifyTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLongArray(numberVerifyTime);
        }
    }
}
