/*
 * Carries a description of the local device across process boundaries as an Android Parcelable:
 * identity, type, profile and policy data, numbers, versions and login settings. A Parcel stores
 * values by position with no field names, so the Parcel constructor and writeToParcel must handle
 * the fields in exactly the same order. CREATOR calls that constructor when the receiving side
 * unmarshals an instance. Getters and setters only hold values between those two steps. toString
 * builds a log line in which most text fields pass through MoreStrings.toSafeString.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

import java.util.List;

/**
 * 本地设备信息实体类
 *
 */
public class ParcelLocalDeviceEntity implements Parcelable {
    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel
     * and to allocate typed arrays, so its name and static modifier must stay as they are.
     */
    public static final Parcelable.Creator<ParcelLocalDeviceEntity> CREATOR =
            new Parcelable.Creator<ParcelLocalDeviceEntity>() {
                @Override
                public ParcelLocalDeviceEntity createFromParcel(Parcel source) {
                    return new ParcelLocalDeviceEntity(source);
                }

                @Override
                public ParcelLocalDeviceEntity[] newArray(int size) {
                    return new ParcelLocalDeviceEntity[size];
                }
            };

    private String userName;

    private String osVersion;

    private String nickName;

    private String deviceId;

    private int deviceType;

    private String deviceTypeName;

    private boolean isPrivate;

    private String deviceModel;

    private String profile;

    /**
     * profileObj and policyObj travel alongside the plain-string fields profile and policy. The
     * two pairs are read, written and set independently, and nothing in this class keeps them
     * consistent.
     */
    private ParcelProfileEntity profileObj;

    private String phoneNumber;

    private List<String> selectedNumberList;

    private String deviceComId;

    private String policy;

    private ParcelPolicyEntity policyObj;

    private String deviceNotes;

    private int deviceIndex;

    private boolean deviceStatus;

    private long latestLoginTime;

    private String sdkVersion;

    /**
     * Boxed so that "no value" can be told apart from 0; writeToParcel encodes this with a
     * presence byte placed before the int.
     */
    private Integer loginConfig;

    private List<ParcelShareAccountIdEntity> shareAccountIdList;

    private String clientVersion;

    private boolean isVoip;

    private String publicName;

    public ParcelLocalDeviceEntity() {
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read and corrupts the rest of the object. A null
     * Parcel leaves every field at its Java default: null, 0 or false.
     */
    public ParcelLocalDeviceEntity(Parcel in) {
        if (in == null) {
            return;
        }
        this.userName = in.readString();
        this.nickName = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.deviceTypeName = in.readString();
        // Booleans travel as a single byte, and any non-zero value reads back as true, matching
        // the 1 or 0 written by writeToParcel.
        this.isPrivate = in.readByte() != 0;
        this.deviceModel = in.readString();
        this.profile = in.readString();
        // The class loader of ParcelProfileEntity is passed so the nested Parcelable's class can
        // be resolved in the receiving process. A null written by the sender reads back as null.
        this.profileObj = in.readParcelable(ParcelProfileEntity.class.getClassLoader());
        this.phoneNumber = in.readString();
        // A null list written by writeStringList comes back as null here, and an empty list comes
        // back as an empty ArrayList.
        this.selectedNumberList = in.createStringArrayList();
        this.deviceComId = in.readString();
        this.policy = in.readString();
        this.policyObj = in.readParcelable(ParcelPolicyEntity.class.getClassLoader());
        // latestLoginTime sits between policyObj and deviceNotes in the parcel even though it is
        // declared later, so declaration order is no guide to the parcel layout.
        this.latestLoginTime = in.readLong();
        this.deviceNotes = in.readString();
        this.deviceIndex = in.readInt();
        this.deviceStatus = in.readByte() != 0;
        // Each element is rebuilt with ParcelShareAccountIdEntity.CREATOR. The matching writer,
        // writeTypedList, records no class names, so the element type must be the same on both
        // sides.
        this.shareAccountIdList = in.createTypedArrayList(ParcelShareAccountIdEntity.CREATOR);
        this.sdkVersion = in.readString();
        // A leading 0 byte means loginConfig was null and no int follows. Otherwise the next int
        // is the value; for example, bytes 1 then 7 give loginConfig 7.
        if (in.readByte() == 0) {
            this.loginConfig = null;
        } else {
            this.loginConfig = in.readInt();
        }
        this.clientVersion = in.readString();
        this.isVoip = in.readByte() != 0;
        this.publicName = in.readString();
        // osVersion is read last, matching its final position in writeToParcel, even though it is
        // declared second.
        this.osVersion = in.readString();
    }

    /**
     * 描述内容
     *
     * @return int
     */
    @Override
    public int describeContents() {
        // 0 reports that the parcelled content includes no special objects such as file
        // descriptors.
        return 0;
    }

    /**
     * 获取客户端版本号
     *
     * @return string
     */
    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * 获取手机号
     *
     * @return string
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 获取设备ID
     *
     * @return string
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取手机型号
     *
     * @return string
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * 获取设备类型
     *
     * @return int
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * 获取通讯号
     *
     * @return string
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * 获取设备备注名
     *
     * @return string
     */
    public String getDeviceNotes() {
        return deviceNotes;
    }

    /**
     * 获取用户名称
     *
     * @return string
     */

    public String getUserName() {
        return userName;
    }

    /**
     * 获取昵称
     *
     * @return string
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 获取SDK版本
     *
     * @return string
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getPublicName() {
        return publicName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public List<String> getSelectedNumberList() {
        return selectedNumberList;
    }

    public boolean getDeviceStatus() {
        return deviceStatus;
    }

    public String getPolicy() {
        return policy;
    }

    public String getProfile() {
        return profile;
    }

    public List<ParcelShareAccountIdEntity> getShareAccountIdList() {
        return shareAccountIdList;
    }

    public ParcelProfileEntity getProfileObj() {
        return profileObj;
    }

    public ParcelPolicyEntity getPolicyObj() {
        return policyObj;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Returns null when no value was set or received, so unboxing the result into an int would
     * throw NullPointerException.
     */
    public Integer getLoginConfig() {
        return loginConfig;
    }

    /**
     * 本地设备是否是私有渠道的呼叫
     *
     * @return boolean
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isVoip() {
        return isVoip;
    }


    /**
     * 设置客户端版本号
     *
     * @param clientVersion 传入值
     */
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * 设置手机号
     *
     * @param phoneNumber 传入值
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * 设置设备ID
     *
     * @param deviceId 传入值
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设置设备型号
     *
     * @param deviceModel 传入值
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * 设置设备类型
     *
     * @param deviceType 传入值
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设置是否是私有渠道的呼叫
     *
     * @param aPrivate 传入值
     */
    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public void setVoip(boolean voip) {
        isVoip = voip;
    }

    /**
     * 设置设备通讯号
     *
     * @param deviceComId 传入值
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    /**
     * 设置设备备注名
     *
     * @param deviceNotes 传入值
     */
    public void setDeviceNote(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    /**
     * 设置用户名
     *
     * @param userName 传入值
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 设置昵称
     *
     * @param nickName 传入值
     *
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDeviceStatus(boolean deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * 设置SDK版本
     *
     * @param sdkVersion 传入值
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setSelectedNumberList(List<String> selectedNumberList) {
        this.selectedNumberList = selectedNumberList;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setShareAccountIdList(List<ParcelShareAccountIdEntity> shareAccountIdList) {
        this.shareAccountIdList = shareAccountIdList;
    }

    public void setProfileObj(ParcelProfileEntity profileObj) {
        this.profileObj = profileObj;
    }

    public void setPolicyObj(ParcelPolicyEntity policyObj) {
        this.policyObj = policyObj;
    }

    public void setDeviceIndex(int index) {
        this.deviceIndex = index;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setLoginConfig(Integer loginConfig) {
        this.loginConfig = loginConfig;
    }

    @Override
    public String toString() {
        // Most text fields, including the selected-number list, go through
        // MoreStrings.toSafeString before being appended. osVersion, policy, sdkVersion,
        // loginConfig and the share-account list are appended as they are.
        return "DeviceEntity{"
                + "userName = " + MoreStrings.toSafeString(userName)
                + ", osVersion = " + osVersion
                + ", nickName = " + MoreStrings.toSafeString(nickName)
                + ", deviceId = " + MoreStrings.toSafeString(deviceId)
                + ", deviceType = " + deviceType
                + ", deviceTypeName = " + MoreStrings.toSafeString(deviceTypeName)
                + ", isPrivate = " + isPrivate
                + ", deviceModel = " + MoreStrings.toSafeString(deviceModel)
                + ", profileObj = " + MoreStrings.toSafeString(profile)
                + ", phoneNumber = " + MoreStrings.toSafeString(phoneNumber)
                + ", selectedNumberList = " + MoreStrings.toSafeString(
                selectedNumberList == null ? null : selectedNumberList.toString())
                + ", deviceComId = " + MoreStrings.toSafeString(deviceComId)
                + ", policyObj = " + policy
                + ", deviceIndex = " + deviceIndex
                + ", deviceStatus = " + deviceStatus
                + ", deviceNotes = " + MoreStrings.toSafeString(deviceNotes)
                + ", latestLoginTime = " + latestLoginTime
                + ", sdkVersion = " + sdkVersion
                + ", shareAccountIdList = " + (shareAccountIdList == null ? null : shareAccountIdList.toString())
                + ", loginConfig = " + loginConfig
                + ", clientVersion = " + MoreStrings.toSafeString(clientVersion)
                + ", isVoip = " + isVoip
                + ", publicName = " + MoreStrings.toSafeString(publicName)
                + '}';
    }

    /**
     * 写入包裹对象
     *
     * @param dest 参数
     * @param flags 参数
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null destination nothing is written for this object.
        if (dest == null) {
            return;
        }
        // The write order below is the parcel layout that the Parcel constructor reads back, so
        // any change here needs the same change there.
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(deviceTypeName);
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeString(deviceModel);
        dest.writeString(profile);
        // writeParcelable records the nested object's class name before its fields, which lets
        // readParcelable find ParcelProfileEntity's CREATOR. A null profileObj is written as a
        // null marker.
        dest.writeParcelable(profileObj, flags);
        dest.writeString(phoneNumber);
        dest.writeStringList(selectedNumberList);
        dest.writeString(deviceComId);
        dest.writeString(policy);
        dest.writeParcelable(policyObj, flags);
        dest.writeLong(latestLoginTime);
        dest.writeString(deviceNotes);
        dest.writeInt(deviceIndex);
        dest.writeByte((byte) (deviceStatus ? 1 : 0));
        dest.writeTypedList(shareAccountIdList);
        dest.writeString(sdkVersion);
        // Presence byte for the boxed loginConfig: a lone 0 for null, or 1 followed by the int,
        // mirroring the constructor.
        if (loginConfig == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(loginConfig);
        }
        dest.writeString(clientVersion);
        dest.writeByte((byte) (isVoip ? 1 : 0));
        dest.writeString(publicName);
        dest.writeString(osVersion);
    }

}
