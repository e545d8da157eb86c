/*
 * Carries a request to modify device information as an Android Parcelable: policy and profile
 * objects, phone number, device type, nickname, verified and selected number lists, device id,
 * scenario and public name. writeToParcel and the Parcel constructor share one positional layout:
 * nested policy, then profile, then plain fields, with presence bytes in front of
 * verifiedNumberList and the boxed scenario. trigeredScenario is held only in the object, because
 * neither side of the parcel code touches it. An unmarshalled copy therefore always has it null.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

import java.util.List;

/**
 * 修改设备信息能力实体
 **/
public class ParcelModifyDevInfoEntity implements Parcelable {
    /**
     * Android finds CREATOR by name when unmarshalling this type.
     */
    public static final Parcelable.Creator<ParcelModifyDevInfoEntity> CREATOR =
            new Parcelable.Creator<ParcelModifyDevInfoEntity>() {
                @Override
                public ParcelModifyDevInfoEntity createFromParcel(Parcel source) {
                    return new ParcelModifyDevInfoEntity(source);
                }

                @Override
                public ParcelModifyDevInfoEntity[] newArray(int size) {
                    return new ParcelModifyDevInfoEntity[size];
                }
            };

    // 设备策略
    private ParcelPolicyEntity policy;

    // 设备profile
    private ParcelProfileEntity profile;

    // 手机号码
    private String phoneNumber;

    // 设备类型
    private int deviceType;

    // 手机别名
    private String nickName;

    // 已验证手机号
    private List<String> verifiedNumberList;

    // 选中手机号
    private List<String> selectedNumberList;

    // 设备id
    private String deviceId;

    // 登录触发场景
    private Integer scenario;

    // 公共名称
    private String publicName;

    private String trigeredScenario;

    public ParcelModifyDevInfoEntity() {
    }

    /**
     * 通过包裹对象初始化
     *
     * @param in 参数
     */
    public ParcelModifyDevInfoEntity(Parcel in) {
        // A null Parcel leaves every field at its default, including a null scenario and null
        // lists.
        if (in == null) {
            return;
        }

        // Policy is read before profile, the reverse of their declaration, to match writeToParcel.
        // Each call gets its own type's class loader so the nested class can be resolved.
        this.policy = in.readParcelable(ParcelPolicyEntity.class.getClassLoader());
        this.profile = in.readParcelable(ParcelProfileEntity.class.getClassLoader());
        this.phoneNumber = in.readString();
        this.deviceType = in.readInt();
        // selectedNumberList relies on the list encoding itself to carry null, whereas
        // verifiedNumberList below also has an explicit presence byte.
        this.selectedNumberList = in.createStringArrayList();
        this.nickName = in.readString();
        // Flag byte 0 means verifiedNumberList was null and no list data follows; otherwise a
        // string list follows.
        if (in.readByte() != 0) {
            this.verifiedNumberList = in.createStringArrayList();
        } else {
            this.verifiedNumberList = null;
        }

        this.deviceId = in.readString();

        // Only a flag of exactly 1 reads the int, and writeToParcel writes only 0 or 1. On 0,
        // scenario keeps its null default; bytes 1 then 3 give scenario 3.
        if (in.readByte() == 1) {
            this.scenario = in.readInt();
        }
        this.publicName = in.readString();
    }
    
    /**
     * 获取公共名称
     *
     * @return String
     */
    public String getPublicName() {
        return publicName;
    }

    /**
     * 获取设备ID
     *
     * @return String
     */
    public String getDeviceId() {
        return deviceId;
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
     * 手机别名
     *
     * @return String
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 手机号码
     *
     * @return String
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 获取设备策略
     *
     * @return ParcelPolicyEntity
     */
    public ParcelPolicyEntity getPolicy() {
        return policy;
    }

    /**
     * 获取profile
     *
     * @return ParcelProfileEntity
     */
    public ParcelProfileEntity getProfile() {
        return profile;
    }

    /**
     * 登录触发场景
     *
     * @return Integer
     */
    public Integer getScenario() {
        // Returns null when no scenario was set or received.
        return scenario;
    }

    /**
     * 选中手机号
     *
     * @return List
     */
    public List<String> getSelectedNumberList() {
        return selectedNumberList;
    }

    public String getTrigeredScenario() {
        return trigeredScenario;
    }

    public List<String> getVerifiedNumberList() {
        return verifiedNumberList;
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
     * 设置设备类型
     *
     * @param deviceType 传入值
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设置手机别名
     *
     * @param nickname 传入值
     */
    public void setNickName(String nickname) {
        this.nickName = nickname;
    }

    /**
     * 设置手机号码
     *
     * @param phoneNumber 传入值
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * 设置设备策略
     *
     * @param policy 传入值
     */
    public void setPolicy(ParcelPolicyEntity policy) {
        this.policy = policy;
    }

    /**
     * 设置profile
     *
     * @param profile 传入值
     */
    public void setProfile(ParcelProfileEntity profile) {
        this.profile = profile;
    }

    /**
     * 设置公共名称
     *
     * @param publicName 传入值
     */
    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    /**
     * 设置登录触发场景
     *
     * @param scenario 传入值
     */
    public void setScenario(Integer scenario) {
        this.scenario = scenario;
    }

    /**
     * 设置选中手机号
     *
     * @param selectedNumberList 传入值
     */
    public void setSelectedNumberList(List<String> selectedNumberList) {
        this.selectedNumberList = selectedNumberList;
    }

    public void setTrigeredScenario(String scenario) {
        this.trigeredScenario = scenario;
    }

    /**
     * 设置已验证手机号
     *
     * @param verifiedNumberList 传入值
     */
    public void setVerifiedNumberList(List<String> verifiedNumberList) {
        this.verifiedNumberList = verifiedNumberList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Nested profile and policy are rendered with their own toString. Phone number, device id,
        // both number lists, nickname and public name pass through MoreStrings.toSafeString, while
        // deviceType and scenario appear as they are.
        return "ModifyDevInfoEntity{"
                + ", profile = "
                + (profile == null ? null : profile.toString())
                + ", phoneNumber = "
                + MoreStrings.toSafeString(phoneNumber)
                + ", policy = "
                + (policy == null ? null : policy.toString())
                + ", deviceType = "
                + deviceType
                + ", deviceId = "
                + MoreStrings.toSafeString(deviceId)
                + ", scenario = "
                + scenario
                + ", selectedNumberList = "
                + MoreStrings.toSafeString(selectedNumberList == null ? null : selectedNumberList.toString())
                + ", verifiedNumberList = "
                + MoreStrings.toSafeString(verifiedNumberList == null ? null : verifiedNumberList.toString())
                + ", nickName = "
                + MoreStrings.toSafeString(nickName)
                + ", publicName = "
                + MoreStrings.toSafeString(publicName)
                + '}';
    }

    /**
     * 写入包裹对象
     *
     * @param dest 传入值
     * @param flags 传入值
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is written for a null destination.
        if (dest == null) {
            return;
        }
        // writeParcelable writes the class name before the fields so readParcelable can find the
        // matching CREATOR. A null policy or profile is written as a null marker.
        dest.writeParcelable(policy, flags);
        dest.writeParcelable(profile, flags);
        dest.writeString(phoneNumber);
        dest.writeInt(deviceType);
        dest.writeStringList(selectedNumberList);
        dest.writeString(nickName);
        if (verifiedNumberList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeStringList(verifiedNumberList);
        }
        dest.writeString(deviceId);
        // Boxed scenario: a single 0 byte for null, or 1 followed by the int value.
        if (scenario == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(scenario);
        }
        dest.writeString(publicName);
    }
}
