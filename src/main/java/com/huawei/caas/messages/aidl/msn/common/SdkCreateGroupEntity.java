/*
 * Carries the parameters of a group-creation request across processes as an Android Parcelable. It
 * holds the caller's account and device fields, the group name, type and description, and three
 * lists of members and apps. Callers fill an instance through the setters. writeToParcel flattens
 * the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. The getters and setters hand over list references as stored, and
 * toString routes identifiers and free text through MoreStrings helpers.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.OpenAppEntity;

import java.util.List;

/**
 * Sdk create group entity
 */
public class SdkCreateGroupEntity implements Parcelable {
    /**
     * Android looks up this public static CREATOR by name to rebuild instances when unparcelling;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<SdkCreateGroupEntity> CREATOR =
            new Parcelable.Creator<SdkCreateGroupEntity>() {
                @Override
                public SdkCreateGroupEntity createFromParcel(Parcel parcel) {
                    return new SdkCreateGroupEntity(parcel);
                }

                @Override
                public SdkCreateGroupEntity[] newArray(int size) {
                    return new SdkCreateGroupEntity[size];
                }
            };

    /**
     * All three lists are written with writeTypedList and rebuilt with createTypedArrayList, so a
     * null list on the writing side comes back as null rather than as an empty list.
     */
    private List<AccountInfoEntity> groupInvalidUserList;

    private List<OpenAppEntity> openAppList;

    private List<AccountInfoEntity> groupUserInfoList;

    private String groupDescription;

    private String groupName;

    /**
     * groupType, deviceType and scenario are plain ints with no range check in this class; they
     * stay 0 unless a setter or the parcel fills them.
     */
    private int groupType;

    private int deviceType;

    private String deviceId;

    private String phoneNumber;

    private String comId;

    private String accountId;

    private int scenario;

    /**
     * Reads the values in exactly the order writeToParcel writes them: eight scalar values, then
     * three typed lists, then scenario. A change in one method must be mirrored in the other, or
     * every later field is read from the wrong offset. For example, writing scenario before the
     * lists while still reading it last would make createTypedArrayList take scenario's int as a
     * list length.
     */
    public SdkCreateGroupEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.comId = parcel.readString();
        this.phoneNumber = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        this.groupName = parcel.readString();
        this.groupType = parcel.readInt();
        this.groupDescription = parcel.readString();
        // createTypedArrayList returns null when the writer had a null list, so readers of the
        // getters must expect null lists.
        this.groupUserInfoList = parcel.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.openAppList = parcel.createTypedArrayList(OpenAppEntity.CREATOR);
        this.groupInvalidUserList = parcel.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.scenario = parcel.readInt();
    }

    /**
     * Leaves every field at its default (null references, 0 ints) for the caller to fill through
     * the setters before the object is written to a Parcel.
     */
    public SdkCreateGroupEntity() {}

    /**
     * 0 declares that the flattened content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getComId() {
        return this.comId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getGroupDescription() {
        return this.groupDescription;
    }

    public List<AccountInfoEntity> getGroupInvalidUserList() {
        return this.groupInvalidUserList;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public int getGroupType() {
        return this.groupType;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this entity and what it
     * later writes.
     */
    public List<AccountInfoEntity> getGroupUserInfoList() {
        return this.groupUserInfoList;
    }

    public List<OpenAppEntity> getOpenAppList() {
        return this.openAppList;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public int getScenario() {
        return this.scenario;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setGroupInvalidUserList(List<AccountInfoEntity> groupInvalidUserList) {
        this.groupInvalidUserList = groupInvalidUserList;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setOpenAppList(List<OpenAppEntity> openAppList) {
        this.openAppList = openAppList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    /**
     * The account, com and device identifiers and the phone number go through maskPhoneNumber, and
     * the group name and description through toSafeString. The ints and the three lists are
     * appended as they are, each list through its own toString.
     */
    @Override
    public String toString() {
        return "SdkCreateGroupEntity{accountId = " + MoreStrings.maskPhoneNumber(this.accountId)
                + ", comId = " + MoreStrings.maskPhoneNumber(this.comId)
                + ", phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber)
                + ", deviceType = " + this.deviceType
                + ", groupUserInfoList = " + this.groupUserInfoList
                + ", groupName = " + MoreStrings.toSafeString(this.groupName)
                + ", groupType = " + this.groupType
                + ", groupDescription = " + MoreStrings.toSafeString(this.groupDescription)
                + ", deviceId = " + MoreStrings.maskPhoneNumber(this.deviceId)
                + ", openAppList = " + this.openAppList
                + ", groupInvalidUserList = " + this.groupInvalidUserList
                + ", scenario = " + this.scenario
                + "}";
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; flags are not consulted,
     * and each list element is flattened by writeTypedList through that element's own
     * writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.comId);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.groupName);
        dest.writeInt(this.groupType);
        dest.writeString(this.groupDescription);
        // The two AccountInfoEntity lists share a type, so swapping them on one side alone would
        // still parse without error but would silently exchange the member list and the
        // invalid-user list.
        dest.writeTypedList(this.groupUserInfoList);
        dest.writeTypedList(this.openAppList);
        dest.writeTypedList(this.groupInvalidUserList);
        dest.writeInt(this.scenario);
    }
}
