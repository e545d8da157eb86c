/*
 * Carries a remote contact's account details and two lists of remote devices across a Binder
 * boundary as a Parcelable. Callers fill it through the no-argument constructor and setters.
 * CREATOR rebuilds it through the private Parcel constructor, which reads fields in exactly the
 * sequence writeToParcel writes them, so the two methods must always change together. Nullable
 * Integer and Boolean fields travel as a leading byte followed by the value when one exists. Both
 * device lists hand element encoding to ParcelRemoteDeviceEntity.CREATOR and that class's
 * writeToParcel.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

import java.util.List;

public class ParcelRemoteDevInfoEntityV3 implements Parcelable {
    /**
     * Framework entry point for unmarshalling. newArray only allocates the array, so every slot
     * starts out null.
     */
    public static final Creator<ParcelRemoteDevInfoEntityV3> CREATOR = new Creator<ParcelRemoteDevInfoEntityV3>() {
        public ParcelRemoteDevInfoEntityV3 createFromParcel(Parcel parcel) {
            return new ParcelRemoteDevInfoEntityV3(parcel);
        }

        public ParcelRemoteDevInfoEntityV3[] newArray(int i) {
            return new ParcelRemoteDevInfoEntityV3[i];
        }
    };
    /**
     * Written and read in the parcel but left out of toString.
     */
    private String accountId;
    /**
     * A primitive, so it is always marshalled as a plain int with no presence byte, and it
     * defaults to 0 when never set.
     */
    private int assignRoomType;
    private Integer comVersion;
    private List<ParcelRemoteDeviceEntity> deviceList;
    private List<ParcelRemoteDeviceEntity> extMsgDeviceList;
    private Boolean homeDeviceShield;
    private String phoneNumber;
    private String profilePicPrivacy;
    private Integer profilePicVer;
    private String uid;

    public int describeContents() {
        return 0;
    }

    public ParcelRemoteDevInfoEntityV3() {
    }

    /**
     * Stays private, so the only way to build an instance from a Parcel is through CREATOR. A null
     * parcel leaves every object field null and assignRoomType at 0.
     */
    private ParcelRemoteDevInfoEntityV3(Parcel parcel) {
        Boolean shield;
        if (parcel != null) {
            this.phoneNumber = parcel.readString();
            // The presence byte decides whether an int follows. For example, comVersion 3 was
            // written as byte 1 then int 3, while null was written as a single byte 0. Reading the
            // byte first keeps the rest of the stream aligned.
            if (parcel.readByte() == (byte) 0) {
                this.comVersion = null;
            } else {
                this.comVersion = Integer.valueOf(parcel.readInt());
            }
            // Returns null when the writer stored a null list, because writeTypedList encodes null
            // as a negative length.
            this.deviceList = parcel.createTypedArrayList(ParcelRemoteDeviceEntity.CREATOR);
            if (parcel.readByte() == (byte) 0) {
                this.profilePicVer = null;
            } else {
                this.profilePicVer = Integer.valueOf(parcel.readInt());
            }
            this.profilePicPrivacy = parcel.readString();
            // 0 = null, 1 = true, anything else = false
            byte readByte = parcel.readByte();
            if (readByte == (byte) 0) {
                shield = null;
            } else {
                shield = Boolean.valueOf(readByte == (byte) 1);
            }
            this.homeDeviceShield = shield;
            // Read with no presence byte, to match the unconditional writeInt on the writing side.
            this.assignRoomType = parcel.readInt();
            this.accountId = parcel.readString();
            // The second typed list comes after accountId, so its position depends on every
            // earlier read consuming exactly what was written.
            this.extMsgDeviceList = parcel.createTypedArrayList(ParcelRemoteDeviceEntity.CREATOR);
            this.uid = parcel.readString();
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setComVersion(Integer comVersion) {
        this.comVersion = comVersion;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceList(List<ParcelRemoteDeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePicVer = profilePictureVer;
    }

    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicPrivacy = profilePicturePrivacy;
    }

    public void setHomeDeviceShield(Boolean homeDeviceShield) {
        this.homeDeviceShield = homeDeviceShield;
    }

    public void setAssignRoomType(int assignRoomType) {
        this.assignRoomType = assignRoomType;
    }

    public Integer getComVersion() {
        return this.comVersion;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getUid() {
        return this.uid;
    }

    public List<ParcelRemoteDeviceEntity> getDeviceList() {
        return this.deviceList;
    }

    public Integer getProfilePictureVer() {
        return this.profilePicVer;
    }

    public String getProfilePicturePrivacy() {
        return this.profilePicPrivacy;
    }

    public Boolean getHomeDeviceShield() {
        return this.homeDeviceShield;
    }

    public int getAssignRoomType() {
        return this.assignRoomType;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public List<ParcelRemoteDeviceEntity> getExtMsgDeviceList() {
        return this.extMsgDeviceList;
    }

    public void setExtMsgDeviceList(List<ParcelRemoteDeviceEntity> extMsgDeviceList) {
        this.extMsgDeviceList = extMsgDeviceList;
    }

    /**
     * Builds a log line from most fields, but accountId is not included. Phone number, uid and
     * both device lists pass through MoreStrings.toSafeString. Versions, privacy, shield and room
     * type are appended as they are.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("RemoteDeviceEntityV3{");
        stringBuilder.append("phoneNumber = ");
        stringBuilder.append(MoreStrings.toSafeString(this.phoneNumber));
        stringBuilder.append("comVersion = ");
        stringBuilder.append(this.comVersion);
        stringBuilder.append(", uid = ");
        stringBuilder.append(MoreStrings.toSafeString(this.uid));
        stringBuilder.append(", deviceList = ");
        // The list is turned into text before the helper call, so a null list reaches toSafeString
        // as null instead of failing on list.toString().
        List<ParcelRemoteDeviceEntity> list = this.deviceList;
        String listText;
        if (list == null) {
            listText = null;
        } else {
            listText = list.toString();
        }
        stringBuilder.append(MoreStrings.toSafeString(listText));
        stringBuilder.append(", profilePictureVer = ");
        stringBuilder.append(this.profilePicVer);
        stringBuilder.append(", profilePicturePrivacy = ");
        stringBuilder.append(this.profilePicPrivacy);
        stringBuilder.append(", homeDeviceShield = ");
        stringBuilder.append(this.homeDeviceShield);
        stringBuilder.append(", assignRoomType = ");
        stringBuilder.append(this.assignRoomType);
        stringBuilder.append(", extMsgDeviceList = ");
        list = this.extMsgDeviceList;
        if (list == null) {
            listText = null;
        } else {
            listText = list.toString();
        }
        stringBuilder.append(MoreStrings.toSafeString(listText));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Must mirror the private constructor field for field. A new field has to be added at the same
     * position in both methods, or every later read shifts. Nothing is written for a null parcel.
     */
    public void writeToParcel(Parcel parcel, int i) {
        byte shieldFlag;
        if (parcel != null) {
            parcel.writeString(this.phoneNumber);
            if (this.comVersion == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(this.comVersion.intValue());
            }
            // A null list is written as a negative length, which createTypedArrayList turns back
            // into null.
            parcel.writeTypedList(this.deviceList);
            if (this.profilePicVer == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(this.profilePicVer.intValue());
            }
            parcel.writeString(this.profilePicPrivacy);
            if (this.homeDeviceShield == null) {
                shieldFlag = (byte) 0;
            } else {
                // Uses three states: null is written as 0, true as 1 and false as 2. The reader
                // maps any non-zero value other than 1 to false, so 2 comes back as Boolean.FALSE.
                shieldFlag = this.homeDeviceShield.booleanValue() ? (byte) 1 : (byte) 2;
            }
            parcel.writeByte(shieldFlag);
            parcel.writeInt(this.assignRoomType);
            parcel.writeString(this.accountId);
            parcel.writeTypedList(this.extMsgDeviceList);
            parcel.writeString(this.uid);
        }
    }
}
