/*
 * Holds one home record that fastjson reads from or writes to JSON. The record has identity, name,
 * description, the user's role and confirmation status, plus a nested merge record, a member
 * summary and a list of third-party ids. Each field has a plain getter and setter that carry the
 * same JSON key. No other code acts on the data.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 智能家居信息
 */
public class HomeInfo {

    /**
     *  描述信息
     * */
    @JSONField(name = "description")
    public String mDescription;

    /**
     *  家庭名称
     * */
    @JSONField(name = "name")
    public String mName;

    /**
     *  家庭类型
     * */
    public String mHomeType;

    /**
     * 用户角色
     */
    @JSONField(name = "role")
    public String mRole;

    /**
     *  家庭id
     * */
    @JSONField(name = "homeId")
    public String mHomeId;


    /**
     * Kept as the raw string from JSON. No value is checked or interpreted here.
     */
    @JSONField(name = "confirmStatus")
    public String mConfirmStatus;

    /**
     * Stays false when the key is absent or the setter is never called, because that is Java's
     * default for a boolean field.
     */
    @JSONField(name = "merged")
    public boolean mIsMerged;

    /**
     * Null unless the JSON carries mergeInfo or the setter is called, so check it before reading
     * ownerHomeId.
     */
    @JSONField(name = "mergeInfo")
    public MergeInfo mMergeInfo;

    @JSONField(name = "summary")
    public Summary mSummary;

    /**
     * The setter stores the caller's list reference as it is, and the getter returns that same
     * object. It is null when never set.
     */
    @JSONField(name = "thirdIds")
    public List<String> mThirdIds;

    @JSONField(name = "description")
    public String getDescription() {
        return mDescription;
    }
    @JSONField(name = "description")
    public void setDescription(String description) {
        mDescription = description;
    }
    @JSONField(name = "name")
    public String getName() {
        return mName;
    }
    @JSONField(name = "name")
    public void setName(String name) {
        mName = name;
    }
    /**
     * The key homeType is declared only on this getter and its setter. The backing field mHomeType
     * has no annotation, unlike the other fields.
     */
    @JSONField(name = "homeType")
    public String getHomeType() {
        return mHomeType;
    }
    @JSONField(name = "homeType")
    public void setHomeType(String homeType) {
        mHomeType = homeType;
    }
    @JSONField(name = "role")
    public String getRole() {
        return mRole;
    }
    @JSONField(name = "role")
    public void setRole(String role) {
        mRole = role;
    }
    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }
    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        mHomeId = homeId;
    }

    @JSONField(name = "confirmStatus")
    public String getConfirmStatus() {
        return mConfirmStatus;
    }
    @JSONField(name = "confirmStatus")
    public void setConfirmStatus(String confirmStatus) {
        mConfirmStatus = confirmStatus;
    }
    @JSONField(name = "merged")
    public boolean isMerged() {
        return mIsMerged;
    }
    @JSONField(name = "merged")
    public void setMerged(boolean merged) {
        mIsMerged = merged;
    }
    @JSONField(name = "mergeInfo")
    public MergeInfo getMergeInfo() {
        return mMergeInfo;
    }
    @JSONField(name = "mergeInfo")
    public void setMergeInfo(MergeInfo mergeInfo) {
        mMergeInfo = mergeInfo;
    }
    @JSONField(name = "summary")
    public Summary getSummary() {
        return mSummary;
    }
    @JSONField(name = "summary")
    public void setSummary(Summary summary) {
        mSummary = summary;
    }
    @JSONField(name = "thirdIds")
    public List<String> getThirdIds() {
        return mThirdIds;
    }

    @JSONField(name = "thirdIds")
    public void setThirdIds(List<String> thirdIds) {
        mThirdIds = thirdIds;
    }

    /**
     * A nested mergeInfo object with a single key, ownerHomeId.
     */
    public static class MergeInfo {
        @JSONField(name = "ownerHomeId")
        public String mOwnerHomeId;
        @JSONField(name = "ownerHomeId")
        public String getOwnerHomeId() {
            return mOwnerHomeId;
        }
        @JSONField(name = "ownerHomeId")
        public void setOwnerHomeId(String ownerHomeId) {
            mOwnerHomeId = ownerHomeId;
        }
    }

    /**
     * A nested summary object. memberNum is held as a String, not a number, so any arithmetic on
     * it needs the caller to parse it first.
     */
    public static class Summary {
        @JSONField(name = "memberNum")
        public String mMemberNum;
        @JSONField(name = "memberNum")
        public String getMemberNum() {
            return mMemberNum;
        }
        @JSONField(name = "memberNum")
        public void setMemberNum(String memberNum) {
            mMemberNum = memberNum;
        }
    }
}
