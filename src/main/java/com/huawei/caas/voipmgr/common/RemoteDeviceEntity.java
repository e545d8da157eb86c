/*
 * Describes one device of a remote party: type, OS and SDK versions, index, notes, login and
 * register times, work state and a public name. Profile and policy are kept as JSON strings.
 * getProfile/getPolicy parse those strings on each call, and setProfile/setPolicy serialise
 * objects back into them, so the strings are the only stored form that those accessors use. equals
 * and hashCode cover the same nine fields, so they agree. getRemoteWorkState maps the free-text
 * work state onto a small integer code.
 */
package com.huawei.caas.voipmgr.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

public class RemoteDeviceEntity {
    /**
     * Matched case-sensitively in getRemoteWorkState: this string maps to code 1 and the power-off
     * string maps to code 2.
     */
    private static final String WORK_STATE_AIRPLANE_ON = "airPlaneOn";
    private static final String WORK_STATE_POWEROFF = "powerOff";


    private int deviceType;
    private String osVersion;
    private String deviceComId;
    private String deviceTypeName;
    private boolean isPrivate;
    /**
     * With Gson, the JSON key "profileObject" binds to this object field, while the key "profile"
     * binds to profileStr as a raw string.
     */
    @SerializedName("profileObject")
    private ProfileEntity profile;
    @SerializedName("policyObject")
    private PolicyEntity policy;
    private String sdkVersion;
    private int deviceIndex;
    private String deviceNotes;
    private long latestLoginTime;
    private long registerTime;
    /**
     * The JSON key "policy" lands here as a string, separate from the "policyObject" key on the
     * object field above.
     */
    @SerializedName("policy")
    private String policyStr;
    @SerializedName("profile")
    private String profileStr;
    private String workState;
    private String publicName;


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        // The exact getClass comparison makes a subclass instance unequal to a plain
        // RemoteDeviceEntity even when every field matches.
        if (!(o instanceof RemoteDeviceEntity) || getClass() != o.getClass()) {
            return false;
        }
        RemoteDeviceEntity that = (RemoteDeviceEntity) o;

        // Only deviceType, isPrivate, deviceIndex, deviceTypeName, deviceComId, profileStr,
        // policyStr, sdkVersion and deviceNotes are compared. Two snapshots that differ only in
        // osVersion, login or register time, workState or publicName count as equal. Because
        // profile and policy are compared as strings, equivalent JSON with a different key order
        // counts as different.
        if (deviceType != that.deviceType) {
            return false;
        }
        if (isPrivate != that.isPrivate) {
            return false;
        }
        if (deviceIndex != that.deviceIndex) {
            return false;
        }
        if (!Objects.equals(deviceTypeName, that.deviceTypeName)) {
            return false;
        }
        if (!Objects.equals(deviceComId, that.deviceComId)) {
            return false;
        }
        if (!Objects.equals(profileStr, that.profileStr)) {
            return false;
        }
        if (!Objects.equals(policyStr, that.policyStr)) {
            return false;
        }
        if (!Objects.equals(sdkVersion, that.sdkVersion)) {
            return false;
        }
        return Objects.equals(deviceNotes, that.deviceNotes);
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public PolicyEntity getPolicy() {
        if (this.policyStr == null) {
            return null;
        }
        // Builds the object from policyStr with GsonUtils. The entity keeps only the string, so
        // edits to the returned object are not stored unless they are passed back through
        // setPolicy.
        return GsonUtils.parseObject(this.policyStr, PolicyEntity.class);
    }

    public String getPolicyStr() {
        return policyStr;
    }

    public ProfileEntity getProfile() {
        if (this.profileStr == null) {
            return null;
        }
        // Same pattern as getPolicy: a null profileStr returns null, and otherwise the stored
        // string is parsed.
        return GsonUtils.parseObject(this.profileStr, ProfileEntity.class);
    }

    public String getProfileStr() {
        return profileStr;
    }

    public String getPublicName() {
        return publicName;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    /**
     * Whether the device is in airplane mode or powered off.
     *
     * @return device state: 1 airplane mode, 2 powered off, otherwise 0
     */
    public int getRemoteWorkState() {
        // Example: "airPlaneOn" gives 1, "powerOff" gives 2, and null, "PowerOff" or any other
        // value gives 0. The null guard is needed because a switch on a null String throws a
        // NullPointerException.
        int remoteWorkState = 0;
        if (workState == null) {
            return remoteWorkState;
        }
        switch (workState) {
            case WORK_STATE_AIRPLANE_ON:
                remoteWorkState = 1;
                break;
            case WORK_STATE_POWEROFF:
                remoteWorkState = 2;
                break;
            default:
                remoteWorkState = 0;
                break;
        }
        return remoteWorkState;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getWorkState() {
        return workState;
    }

    @Override
    public int hashCode() {
        // Uses the standard 31-multiplier over exactly the fields that equals compares, with null
        // counted as 0. Any field added to equals must be added here too, or equal objects could
        // hash differently. With every field zero, false or null, the result is 0.
        int result = deviceType;
        result = 31 * result + (deviceTypeName != null ? deviceTypeName.hashCode() : 0);
        result = 31 * result + (isPrivate ? 1 : 0);
        result = 31 * result + (deviceComId != null ? deviceComId.hashCode() : 0);
        result = 31 * result + (profileStr != null ? profileStr.hashCode() : 0);
        result = 31 * result + (policyStr != null ? policyStr.hashCode() : 0);
        result = 31 * result + deviceIndex;
        result = 31 * result + (sdkVersion != null ? sdkVersion.hashCode() : 0);
        result = 31 * result + (deviceNotes != null ? deviceNotes.hashCode() : 0);
        return result;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPolicy(PolicyEntity policy) {
        // Replaces any earlier policyStr with the JSON form of the given object, so getPolicy
        // later returns a re-parsed copy.
        this.policyStr = GsonUtils.parseJsonString(policy);
    }

    public void setPolicyStr(String policyStr) {
        this.policyStr = policyStr;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setProfile(ProfileEntity profile) {
        // Serialises the profile into profileStr, overwriting whatever string was stored before.
        this.profileStr = GsonUtils.parseJsonString(profile);
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    @Override
    public String toString() {
        // The profile and policy JSON, OS version and work state print raw. The ids, type name,
        // SDK version, notes and public name go through MoreStrings.toSafeString.
        return "RemoteDeviceEntity{" +
                "deviceType = " + deviceType +
                ", osVersion = " + osVersion +
                ", deviceComId = " + MoreStrings.toSafeString(deviceComId) +
                ", deviceTypeName = " + MoreStrings.toSafeString(deviceTypeName) +
                ", isPrivate = " + isPrivate +
                ", profile = " + profileStr +
                ", policy = " + policyStr +
                ", sdkVersion = " + MoreStrings.toSafeString(sdkVersion) +
                ", deviceIndex = " + deviceIndex +
                ". deviceNotes = " + MoreStrings.toSafeString(deviceNotes) +
                ", latestLoginTime = " + latestLoginTime +
                ", registerTime = " + registerTime +
                ", workState = " + workState +
                ", publicName = " + MoreStrings.toSafeString(publicName) +
                '}';
    }
}
