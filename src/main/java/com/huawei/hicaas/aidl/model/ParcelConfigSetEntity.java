/*
 * Carries period settings, several switch strings and an open-ended map between processes as a
 * Parcelable. writeToParcel emits six ints, three strings and then the map through writeValue. The
 * public Parcel constructor, used by CREATOR, reads the same sequence, so any new field has to be
 * added at the same position in both. Getters and setters store and return values without checks,
 * and a null Parcel on either side is skipped.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ParcelConfigSetEntity implements Parcelable {
    @SuppressWarnings("unused")
    public static final Creator<ParcelConfigSetEntity> CREATOR = new Creator<ParcelConfigSetEntity>() {
        @Override
        public ParcelConfigSetEntity createFromParcel(Parcel in) {
            return new ParcelConfigSetEntity(in);
        }

        @Override
        public ParcelConfigSetEntity[] newArray(int size) {
            return new ParcelConfigSetEntity[size];
        }
    };

    /**
     * 新注册上线的广播间隔
     */
    private int capabilityDiscoveryPeriod;
    /**
     * 通过最近联系人查询能力的间隔
     */
    private int queryPeriodByRecentContacts;
    /**
     * 通过通讯录查询能力的间隔
     */
    private int queryPeriodByContacts;
    /**
     * 是否支持上传全部contacts
     */
    private int supportUploadAllContacts;
    /**
     * （终端本地）本机号码校验的周期
     */
    private int numberVerifyPeriod;
    /**
     * 在线状态查询间隔，自己给自己
     */
    private int onlineStatusQueryPeriod;
    /**
     * 红包功能总开关
     */
    private String redPacketSettings;
    /**
     * 商用时功能总开关
     */
    private String capabilitySetSwitch;
    /**
     * Serialized as the last string, directly before the map.
     */
    private String beidouConfig;
    /**
     * Raw HashMap with no declared key or value types. Its entries must be types that
     * Parcel.writeValue can encode, or writing fails at run time.
     */
    @SuppressWarnings("unused")
    private HashMap extendedConfigMap;

    public ParcelConfigSetEntity() {
    }

    /**
     * Reads six ints, then redPacketSettings, capabilitySetSwitch and beidouConfig as strings,
     * then the map. A null Parcel returns early, leaving the ints at 0 and the references null.
     */
    public ParcelConfigSetEntity(Parcel in) {
        if (in == null) {
            return;
        }
        capabilityDiscoveryPeriod = in.readInt();
        queryPeriodByRecentContacts = in.readInt();
        queryPeriodByContacts = in.readInt();
        supportUploadAllContacts = in.readInt();
        numberVerifyPeriod = in.readInt();
        onlineStatusQueryPeriod = in.readInt();
        redPacketSettings = in.readString();
        capabilitySetSwitch = in.readString();
        beidouConfig = in.readString();
        // The map is written with writeValue and read with readValue; both must stay last so any
        // misalignment cannot shift the earlier fields.
        extendedConfigMap = (HashMap) in.readValue(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBeidouConfig() {
        return this.beidouConfig;
    }

    public int getCapabilityDiscoveryPeriod() {
        return this.capabilityDiscoveryPeriod;
    }

    public String getCapabilitySetSwitch() {
        return this.capabilitySetSwitch;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this object and in
     * the next writeToParcel.
     */
    public HashMap getExtendedConfigMap() {
        return this.extendedConfigMap;
    }

    public int getNumberVerifyPeriod() {
        return this.numberVerifyPeriod;
    }

    public int getOnlineStatusQueryPeriod() {
        return this.onlineStatusQueryPeriod;
    }

    public int getQueryPeriodByContacts() {
        return this.queryPeriodByContacts;
    }

    public int getQueryPeriodByRecentContacts() {
        return this.queryPeriodByRecentContacts;
    }

    public String getRedPacketSettings() {
        return this.redPacketSettings;
    }

    public int getSupportUploadAllContacts() {
        return this.supportUploadAllContacts;
    }

    public void setBeidouConfig(String beidouConfig) {
        this.beidouConfig = beidouConfig;
    }

    public void setCapabilityDiscoveryPeriod(int capabilityDiscoveryPeriod) {
        this.capabilityDiscoveryPeriod = capabilityDiscoveryPeriod;
    }

    public void setCapabilitySetSwitch(String capabilitySetSwitch) {
        this.capabilitySetSwitch = capabilitySetSwitch;
    }

    /**
     * Stores the given reference as is. Null is allowed: it is written as a null value and reads
     * back as null.
     */
    @SuppressWarnings("unused")
    public void setExtendedConfigMap(HashMap map) {
        this.extendedConfigMap = map;
    }

    public void setNumberVerifyPeriod(int numberVerifyPeriod) {
        this.numberVerifyPeriod = numberVerifyPeriod;
    }

    public void setOnlineStatusQueryPeriod(int onlineStatusQueryPeriod) {
        this.onlineStatusQueryPeriod = onlineStatusQueryPeriod;
    }

    public void setQueryPeriodByContacts(int queryPeriodByContacts) {
        this.queryPeriodByContacts = queryPeriodByContacts;
    }

    public void setQueryPeriodByRecentContacts(int queryPeriodByRecentContacts) {
        this.queryPeriodByRecentContacts = queryPeriodByRecentContacts;
    }

    public void setRedPacketSettings(String redPacketSettings) {
        this.redPacketSettings = redPacketSettings;
    }

    public void setSupportUploadAllContacts(int supportUploadAllContacts) {
        this.supportUploadAllContacts = supportUploadAllContacts;
    }

    /**
     * Prints beidouConfig and the six int settings.
     */
    public String toString() {
        return "ParcelConfigSetEntity{beidouConfig = " + this.beidouConfig + ", capabilityDiscoveryPeriod = " + this.capabilityDiscoveryPeriod + ", queryPeriodByRecentContacts = " + this.queryPeriodByRecentContacts + ", queryPeriodByContacts = " + this.queryPeriodByContacts + ", supportUploadAllContacts = " + this.supportUploadAllContacts + ", numberVerifyPeriod = " + this.numberVerifyPeriod + ", onlineStatusQueryPeriod = " + this.onlineStatusQueryPeriod + "}";
    }

    /**
     * Example: all ints 0, the three strings null and a null map give six zero ints, three null
     * strings and a null value marker. The constructor turns these back into the same state.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        parcel.writeInt(this.capabilityDiscoveryPeriod);
        parcel.writeInt(this.queryPeriodByRecentContacts);
        parcel.writeInt(this.queryPeriodByContacts);
        parcel.writeInt(this.supportUploadAllContacts);
        parcel.writeInt(this.numberVerifyPeriod);
        parcel.writeInt(this.onlineStatusQueryPeriod);
        parcel.writeString(this.redPacketSettings);
        parcel.writeString(this.capabilitySetSwitch);
        parcel.writeString(this.beidouConfig);
        // writeValue tags the map with its type so that readValue can rebuild it with the class
        // loader the constructor passes.
        parcel.writeValue(this.extendedConfigMap);
    }
}
