/*
 * Describes one remote device as a Parcelable and serves as the element type of both device lists
 * in ParcelRemoteDevInfoEntityV3. The private constructor, reached through CREATOR, reads all
 * fifteen fields in the order writeToParcel writes them. Among those fields are two nested
 * Parcelables, ParcelProfileEntity and ParcelPolicyEntity, kept alongside the plain string forms
 * profile and policy. Getters and setters only hold values between construction and marshalling,
 * and toString logs a subset of the fields.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

public class ParcelRemoteDeviceEntity implements Parcelable {
    /**
     * createTypedArrayList in ParcelRemoteDevInfoEntityV3 calls this creator once per list
     * element.
     */
    public static final Creator<ParcelRemoteDeviceEntity> CREATOR = new Creator<ParcelRemoteDeviceEntity>() {
        public ParcelRemoteDeviceEntity createFromParcel(Parcel parcel) {
            return new ParcelRemoteDeviceEntity(parcel);
        }

        public ParcelRemoteDeviceEntity[] newArray(int i) {
            return new ParcelRemoteDeviceEntity[i];
        }
    };
    private String deviceComId;
    private int deviceIndex;
    private String deviceNotes;
    private int deviceType;
    private String deviceTypeName;
    /**
     * Crosses the parcel as a single byte, since the code writes it with writeByte and not as a
     * boolean.
     */
    private boolean isPrivate;
    private long latestLoginTime;
    private String osVersion;
    private String policy;
    private ParcelPolicyEntity policyObj;
    private String profile;
    private ParcelProfileEntity profileObj;
    private String publicName;
    private long registerTime;
    private String sdkVersion;

    public int describeContents() {
        return 0;
    }

    public ParcelRemoteDeviceEntity() {
    }

    /**
     * A null parcel leaves the ints and longs at 0, isPrivate false and every object field null.
     * The read order is deviceType, deviceTypeName, isPrivate, deviceComId, profile, profileObj,
     * policy, policyObj, deviceIndex, sdkVersion, deviceNotes, both times, publicName and
     * osVersion.
     */
    private ParcelRemoteDeviceEntity(Parcel parcel) {
        if (parcel != null) {
            this.deviceType = parcel.readInt();
            this.deviceTypeName = parcel.readString();
            // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel
            // produces.
            this.isPrivate = parcel.readByte() != (byte) 0;
            this.deviceComId = parcel.readString();
            this.profile = parcel.readString();
            // readParcelable needs this class loader to resolve the class name stored by
            // writeParcelable. If the object was null when written, it comes back as null.
            this.profileObj = (ParcelProfileEntity) parcel.readParcelable(ParcelProfileEntity.class.getClassLoader());
            this.policy = parcel.readString();
            // Placed between the policy string and deviceIndex. Moving it on only one side would
            // misread every later field.
            this.policyObj = (ParcelPolicyEntity) parcel.readParcelable(ParcelPolicyEntity.class.getClassLoader());
            this.deviceIndex = parcel.readInt();
            this.sdkVersion = parcel.readString();
            this.deviceNotes = parcel.readString();
            this.latestLoginTime = parcel.readLong();
            this.registerTime = parcel.readLong();
            this.publicName = parcel.readString();
            this.osVersion = parcel.readString();
        }
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setProfileObj(ParcelProfileEntity profileObj) {
        this.profileObj = profileObj;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setPolicyObj(ParcelPolicyEntity policyObj) {
        this.policyObj = policyObj;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getDeviceTypeName() {
        return this.deviceTypeName;
    }

    public boolean isPrivate() {
        return this.isPrivate;
    }

    public String getDeviceComId() {
        return this.deviceComId;
    }

    public String getProfile() {
        return this.profile;
    }

    public ParcelProfileEntity getProfileObj() {
        return this.profileObj;
    }

    public String getPolicy() {
        return this.policy;
    }

    public ParcelPolicyEntity getPolicyObj() {
        return this.policyObj;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public int getDeviceIndex() {
        return this.deviceIndex;
    }

    public String getDeviceNotes() {
        return this.deviceNotes;
    }

    public long getLatestLoginTime() {
        return this.latestLoginTime;
    }

    public long getRegisterTime() {
        return this.registerTime;
    }

    public String getPublicName() {
        return this.publicName;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    /**
     * profile, policy and both nested objects are left out. Identifiers, type name, SDK version,
     * notes and public name pass through MoreStrings.toSafeString, while osVersion, numbers and
     * the flag are appended directly.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("RemoteDeviceEntity{");
        stringBuilder.append("deviceType = ");
        stringBuilder.append(this.deviceType);
        stringBuilder.append(", osVersion = ");
        stringBuilder.append(this.osVersion);
        stringBuilder.append(", deviceComId = ");
        stringBuilder.append(MoreStrings.toSafeString(this.deviceComId));
        stringBuilder.append(", deviceTypeName = ");
        stringBuilder.append(MoreStrings.toSafeString(this.deviceTypeName));
        stringBuilder.append(", isPrivate = ");
        stringBuilder.append(this.isPrivate);
        stringBuilder.append(", sdkVersion = ");
        stringBuilder.append(MoreStrings.toSafeString(this.sdkVersion));
        stringBuilder.append(", deviceIndex = ");
        stringBuilder.append(this.deviceIndex);
        stringBuilder.append(". deviceNotes = ");
        stringBuilder.append(MoreStrings.toSafeString(this.deviceNotes));
        stringBuilder.append(", latestLoginTime = ");
        stringBuilder.append(this.latestLoginTime);
        stringBuilder.append(", registerTime = ");
        stringBuilder.append(this.registerTime);
        stringBuilder.append(". publicName = ");
        stringBuilder.append(MoreStrings.toSafeString(this.publicName));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * The order must match the private constructor exactly. A null parcel writes nothing.
     */
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel != null) {
            parcel.writeInt(this.deviceType);
            parcel.writeString(this.deviceTypeName);
            // Encodes true as 1 and false as 0 for the readByte comparison in the constructor.
            parcel.writeByte(this.isPrivate ? (byte) 1 : (byte) 0);
            parcel.writeString(this.deviceComId);
            parcel.writeString(this.profile);
            // writeParcelable records the object's class name before its data, which lets
            // readParcelable locate the class again. The flags i are passed through so the nested
            // entity sees the same write context.
            parcel.writeParcelable(this.profileObj, i);
            parcel.writeString(this.policy);
            parcel.writeParcelable(this.policyObj, i);
            parcel.writeInt(this.deviceIndex);
            parcel.writeString(this.sdkVersion);
            parcel.writeString(this.deviceNotes);
            parcel.writeLong(this.latestLoginTime);
            parcel.writeLong(this.registerTime);
            parcel.writeString(this.publicName);
            parcel.writeString(this.osVersion);
        }
    }
}
