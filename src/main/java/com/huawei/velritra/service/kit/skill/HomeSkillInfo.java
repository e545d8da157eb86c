/*
 * Holds the JSON-mapped state of one home skill. Each public field and its getter and setter carry
 * the same fastjson name, so parsing and serializing use identical keys. HomeSkill extends this
 * class and reads the home id, skill id, type, devices and skill data from here to build its
 * remote requests. Its fetchSkillData writes parsed skill data back through setSkillData.
 * SkillProfile is a nested record mapped the same way.
 */
package com.huawei.velritra.service.kit.skill;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

/**
 * Plain bean with no validation: every accessor returns or stores the reference it holds, and
 * unset fields stay null, or 0 for sequence.
 */
public class HomeSkillInfo
{
    /**
     * Not read by HomeSkill; editBlockDevices sends its list to the remote side without updating
     * this field.
     */
    @JSONField(name = "blockDevices")
    public List<String> mBlockDevices;

    @JSONField(name = "deviceWithIntent")
    public Map<String, List<String>> mDeviceWithIntent;

    /**
     * Serialized to JSON as the devices or deviceList entry of HomeSkill's intent and profile
     * requests.
     */
    @JSONField(name = "devices")
    public List<String> mDevices;

    @JSONField(name = "homeId")
    public String mHomeId;

    /**
     * The JSON key skillServiceId maps to this field; HomeSkill sends it as homeSkillId in bundles
     * and as the id for its modify and remove calls.
     */
    @JSONField(name = "skillServiceId")
    public String mHomeSkillId;

    @JSONField(name = "name")
    public String mName;

    @JSONField(name = "role")
    public String mRole;

    @JSONField(name = "scope")
    public String mScope;

    /**
     * Stays 0 when the JSON has no sequence and no setter is called.
     */
    @JSONField(name = "sequence")
    public int mSequence;

    /**
     * A list of maps; HomeSkill's merge finds entries by their key entry and overwrites their
     * value entry.
     */
    @JSONField(name = "skillData")
    public List<Map<String, String>> mSkillData;

    @JSONField(name = "skillIntents")
    public Map<String, List<String>> mSkillIntents;

    @JSONField(name = "skillProfile")
    public List<SkillProfile> mSkillProfile;

    @JSONField(name = "status")
    public String mStatus;

    /**
     * Used as the skill type in executeWithId, in add, and in the skillType filter of
     * fetchSkillData.
     */
    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "blockDevices")
    public List<String> getBlockDevices() {
        return mBlockDevices;
    }

    @JSONField(name = "deviceWithIntent")
    public Map<String, List<String>> getDeviceWithIntent() {
        return mDeviceWithIntent;
    }

    @JSONField(name = "devices")
    public List<String> getDevices() {
        return mDevices;
    }

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "skillServiceId")
    public String getHomeSkillId() {
        return mHomeSkillId;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "role")
    public String getRole() {
        return mRole;
    }

    @JSONField(name = "scope")
    public String getScope() {
        return mScope;
    }

    @JSONField(name = "sequence")
    public int getSequence() {
        return mSequence;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by a caller, including HomeSkill's
     * merge, change this object's skill data.
     */
    @JSONField(name = "skillData")
    public List<Map<String, String>> getSkillData() {
        return mSkillData;
    }

    @JSONField(name = "skillIntents")
    public Map<String, List<String>> getSkillIntents() {
        return mSkillIntents;
    }

    @JSONField(name = "skillProfile")
    public List<SkillProfile> getSkillProfile() {
        return mSkillProfile;
    }

    @JSONField(name = "status")
    public String getStatus() {
        return mStatus;
    }

    @JSONField(name = "type")
    public String getType() {
        return mType;
    }

    @JSONField(name = "blockDevices")
    public void setBlockDevices(final List<String> blockDevices) {
        mBlockDevices = blockDevices;
    }

    @JSONField(name = "deviceWithIntent")
    public void setDeviceWithIntent(final Map<String, List<String>> deviceWithIntent) {
        mDeviceWithIntent = deviceWithIntent;
    }

    @JSONField(name = "devices")
    public void setDevices(final List<String> devices) {
        mDevices = devices;
    }

    @JSONField(name = "homeId")
    public void setHomeId(final String homeId) {
        mHomeId = homeId;
    }

    @JSONField(name = "skillServiceId")
    public void setHomeSkillId(final String homeSkillId) {
        mHomeSkillId = homeSkillId;
    }

    @JSONField(name = "name")
    public void setName(final String name) {
        mName = name;
    }

    @JSONField(name = "role")
    public void setRole(final String role) {
        mRole = role;
    }

    @JSONField(name = "scope")
    public void setScope(final String scope) {
        mScope = scope;
    }

    @JSONField(name = "sequence")
    public void setSequence(final int sequence) {
        mSequence = sequence;
    }

    /**
     * Replaces the reference outright; fetchSkillData uses it to install freshly parsed data.
     */
    @JSONField(name = "skillData")
    public void setSkillData(final List<Map<String, String>> skillData) {
        mSkillData = skillData;
    }

    @JSONField(name = "skillIntents")
    public void setSkillIntents(final Map<String, List<String>> skillIntents) {
        mSkillIntents = skillIntents;
    }

    @JSONField(name = "skillProfile")
    public void setSkillProfile(final List<SkillProfile> skillProfile) {
        mSkillProfile = skillProfile;
    }

    @JSONField(name = "status")
    public void setStatus(final String status) {
        mStatus = status;
    }

    @JSONField(name = "type")
    public void setType(final String type) {
        mType = type;
    }

    /**
     * One profile entry of a skill, with the intent type kept as a string; its fields map to JSON
     * keys the same way as in the outer class.
     */
    public static class SkillProfile
    {
        @JSONField(name = "data")
        public String mData;

        @JSONField(name = "homeId")
        public String mHomeId;

        @JSONField(name = "intentId")
        public String mIntentId;

        @JSONField(name = "intentType")
        public String mIntentType;

        @JSONField(name = "roomId")
        public String mRoomId;

        @JSONField(name = "skillServiceId")
        public String mSkillServiceId;

        @JSONField(name = "data")
        public String getData() {
            return mData;
        }

        @JSONField(name = "homeId")
        public String getHomeId() {
            return mHomeId;
        }

        @JSONField(name = "intentId")
        public String getIntentId() {
            return mIntentId;
        }

        @JSONField(name = "intentType")
        public String getIntentType() {
            return mIntentType;
        }

        @JSONField(name = "roomId")
        public String getRoomId() {
            return mRoomId;
        }

        @JSONField(name = "skillServiceId")
        public String getSkillServiceId() {
            return mSkillServiceId;
        }

        @JSONField(name = "data")
        public void setData(final String data) {
            mData = data;
        }

        @JSONField(name = "homeId")
        public void setHomeId(final String homeId) {
            mHomeId = homeId;
        }

        @JSONField(name = "intentId")
        public void setIntentId(final String intentId) {
            mIntentId = intentId;
        }

        @JSONField(name = "intentType")
        public void setIntentType(final String intentType) {
            mIntentType = intentType;
        }

        @JSONField(name = "roomId")
        public void setRoomId(final String roomId) {
            mRoomId = roomId;
        }

        @JSONField(name = "skillServiceId")
        public void setSkillServiceId(final String skillServiceId) {
            mSkillServiceId = skillServiceId;
        }
    }
}
