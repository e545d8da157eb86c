/*
 * Carries user, account, device, phone, verification and scenario fields for a request across a
 * Binder call. writeToParcel writes fifteen values, including the nested profile and policy
 * Parcelables, and the Parcel constructor reads them back in the same order, which forms the wire
 * format. CREATOR connects that constructor to Android's unmarshalling. toString builds a readable
 * view that routes most string fields through MoreStrings.toSafeString.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

public class ParcelGetVoIPEntity implements Parcelable {

    public static final Creator<ParcelGetVoIPEntity> CREATOR =
            new Creator<ParcelGetVoIPEntity>() {
                @Override
                public ParcelGetVoIPEntity createFromParcel(Parcel in) {
                    return new ParcelGetVoIPEntity(in);
                }

                @Override
                public ParcelGetVoIPEntity[] newArray(int size) {
                    return new ParcelGetVoIPEntity[size];
                }
            };

    private String userId;

    private String userName;

    private String nickName;

    private String accountId;

    private String deviceId;

    private String oldDeviceId;

    private int deviceType;

    private String deviceModel;

    private ParcelProfileEntity profile;

    private String phoneNumber;

    private String smsCode;

    private ParcelPolicyEntity policy;

    private String countryCode;

    /**
     * Defaults to true, so a new entity and one built from a null Parcel both report an activated
     * device until the value is set otherwise.
     */
    private boolean isActivateDevice = true;

    private String scenario;

    public ParcelGetVoIPEntity() {
    }

    /**
     * With a null Parcel every field keeps its default: strings and nested entities are null,
     * deviceType is 0 and isActivateDevice is true. Otherwise values are read strictly in the
     * order writeToParcel writes them. Inserting or reordering a field on only one side shifts
     * every later read.
     */
    public ParcelGetVoIPEntity(Parcel in) {
        if (in == null) {
            return;
        }
        this.userId = in.readString();
        this.userName = in.readString();
        this.nickName = in.readString();
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.oldDeviceId = in.readString();
        this.deviceType = in.readInt();
        this.deviceModel = in.readString();
        // readParcelable needs a class loader that can load the concrete type whose name
        // writeParcelable stored. Passing the entity's own loader lets the nested
        // ParcelProfileEntity resolve, and a null profile that was written comes back as null.
        this.profile = in.readParcelable(ParcelProfileEntity.class.getClassLoader());
        this.phoneNumber = in.readString();
        this.smsCode = in.readString();
        this.policy = in.readParcelable(ParcelPolicyEntity.class.getClassLoader());
        this.countryCode = in.readString();
        // The boolean travels as one byte. Any nonzero byte reads as true, so the 1 written for
        // true and the 0 written for false round-trip exactly.
        this.isActivateDevice = in.readByte() != 0;
        this.scenario = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean getIsActivateDevice() {
        return isActivateDevice;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ParcelPolicyEntity getPolicy() {
        return policy;
    }

    public ParcelProfileEntity getProfile() {
        return profile;
    }

    public String getScenario() {
        return scenario;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsActivateDevice(boolean activateDevice) {
        isActivateDevice = activateDevice;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPolicy(ParcelPolicyEntity policy) {
        this.policy = policy;
    }

    public void setProfile(ParcelProfileEntity profile) {
        this.profile = profile;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // The opening tag reads GetVoIPEntity rather than the class name, so searches in log
        // output should use that prefix.
        final StringBuilder stringBuilder = new StringBuilder("GetVoIPEntity{");
        stringBuilder.append("userId = ").append(MoreStrings.toSafeString(userId));
        stringBuilder.append(", userName = ").append(MoreStrings.toSafeString(userName));
        stringBuilder.append(", nickName = ").append(MoreStrings.toSafeString(nickName));
        stringBuilder.append(", accountId = ").append(MoreStrings.toSafeString(accountId));
        stringBuilder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        stringBuilder.append(", oldDeviceId = ").append(MoreStrings.toSafeString(oldDeviceId));
        stringBuilder.append(", deviceType = ").append(deviceType);
        stringBuilder.append(", deviceModel = ").append(MoreStrings.toSafeString(deviceModel));
        // The explicit null check avoids calling toString on a missing profile; StringBuilder then
        // prints the text null. policy is handled the same way.
        stringBuilder.append(", profile = ").append(profile == null ? null : profile.toString());
        stringBuilder.append(", phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        stringBuilder.append(", smsCode = ").append(MoreStrings.toSafeString(smsCode));
        stringBuilder.append(", policy = ").append(policy == null ? null : policy.toString());
        stringBuilder.append(", countryCode = ").append(MoreStrings.toSafeString(countryCode));
        stringBuilder.append(", isActivateDevice = ").append(isActivateDevice);
        stringBuilder.append(", scenario = ").append(scenario);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * flags is passed on to the nested writeParcelable calls, so profile and policy see the same
     * write context as this entity.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(nickName);
        parcel.writeString(accountId);
        parcel.writeString(deviceId);
        parcel.writeString(oldDeviceId);
        parcel.writeInt(deviceType);
        parcel.writeString(deviceModel);
        // writeParcelable records the class name before the data, or a null marker when there is
        // no object. This is what lets the matching readParcelable rebuild the right type.
        parcel.writeParcelable(profile, flags);
        parcel.writeString(phoneNumber);
        parcel.writeString(smsCode);
        parcel.writeParcelable(policy, flags);
        parcel.writeString(countryCode);
        parcel.writeByte((byte) (isActivateDevice ? 1 : 0));
        parcel.writeString(scenario);
    }
}
