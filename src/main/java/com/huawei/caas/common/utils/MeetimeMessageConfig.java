/*
 * Holds thirteen integer limits mapped by Gson, each field bound through @SerializedName to its
 * KEY_ constant, with plain getters and setters and no validation. A key missing from the parsed
 * JSON leaves its field at int's default of 0. saveConfigToSp copies every field into
 * SharedPreferences through SharedPreferencesUtils.put under the same key names, so a value set
 * through a setter reaches storage only when saveConfigToSp runs afterwards.
 */
package com.huawei.caas.common.utils;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class MeetimeMessageConfig {
    /**
     * These strings serve as JSON names for the annotations below and, repeated as identical
     * literals, as storage keys in saveConfigToSp.
     */
    public static final String KEY_MAX_AUTO_INVITE_NUMBER = "maxAutoInviteNumber";
    public static final String KEY_MAX_BATCH_MSG_NUM = "maxBatchMsgNum";
    public static final String KEY_MAX_CHILD_FAMILY_GROUP_MEMBERS_NUMBER = "maxChildFamilyGroupMembersNumber";
    public static final String KEY_MAX_CHILD_FAMILY_GROUP_NEMBER = "maxChildFamilyGroupNumber";
    public static final String KEY_MAX_CHILD_GROUP_MEMBERS_NUMBER = "maxChildGroupMembersNumber";
    public static final String KEY_MAX_CHILD_GROUP_NUMBER = "maxChildGroupNumber";
    public static final String KEY_MAX_CIRCLE_MEMBERS_NUMBER = "maxCircleMembersNumber";
    public static final String KEY_MAX_CIRCLE_NUMBER = "maxCircleNumber";
    public static final String KEY_MAX_FILE_LENGTH = "maxFileLength";
    public static final String KEY_MAX_GROUP_MEMBERS_NUMBER = "maxGroupMembersNumber";
    public static final String KEY_MAX_GROUP_NUMBER = "maxGroupNumber";
    public static final String KEY_MAX_TEXT_LENGTH = "maxTextLength";
    public static final String KEY_SEGMENT_FILE_LENGTH = "segmentFileLength";
    @SerializedName(KEY_MAX_AUTO_INVITE_NUMBER)
    private int mMaxAutoInviteNumber;
    /**
     * Filled from the maxBatchMsgNum key, and read and written through getMaxBatchMsgNum and
     * setMaxBatchMsgNum.
     */
    @SerializedName(KEY_MAX_BATCH_MSG_NUM)
    private int mMaxBatchMsgNume;
    @SerializedName(KEY_MAX_CHILD_FAMILY_GROUP_MEMBERS_NUMBER)
    private int mMaxChildFamilyGroupMembersNumber;
    @SerializedName(KEY_MAX_CHILD_FAMILY_GROUP_NEMBER)
    private int mMaxChildFamilyGroupNumber;
    @SerializedName(KEY_MAX_CHILD_GROUP_MEMBERS_NUMBER)
    private int mMaxChildGroupMembersNumber;
    @SerializedName(KEY_MAX_CHILD_GROUP_NUMBER)
    private int mMaxChildGroupNumber;
    @SerializedName(KEY_MAX_CIRCLE_MEMBERS_NUMBER)
    private int mMaxCircleMembersNumber;
    @SerializedName(KEY_MAX_CIRCLE_NUMBER)
    private int mMaxCircleNumber;
    @SerializedName(KEY_MAX_FILE_LENGTH)
    private int mMaxFileLength;
    @SerializedName(KEY_MAX_GROUP_MEMBERS_NUMBER)
    private int mMaxGroupMembersNumber;
    @SerializedName(KEY_MAX_GROUP_NUMBER)
    private int mMaxGroupNumber;
    @SerializedName(KEY_MAX_TEXT_LENGTH)
    private int mMaxTextLength;
    @SerializedName(KEY_SEGMENT_FILE_LENGTH)
    private int mSegmentFileLength;

    /**
     * Returns 0 until Gson or the setter supplies a value.
     */
    public int getMaxAutoInviteNumber() {
        return this.mMaxAutoInviteNumber;
    }

    public int getMaxBatchMsgNum() {
        return this.mMaxBatchMsgNume;
    }

    public int getMaxChildFamilyGroupMembersNumber() {
        return this.mMaxChildFamilyGroupMembersNumber;
    }

    public int getMaxChildFamilyGroupNumber() {
        return this.mMaxChildFamilyGroupNumber;
    }

    public int getMaxChildGroupMembersNumber() {
        return this.mMaxChildGroupMembersNumber;
    }

    public int getMaxChildGroupNumber() {
        return this.mMaxChildGroupNumber;
    }

    public int getMaxCircleMembersNumber() {
        return this.mMaxCircleMembersNumber;
    }

    public int getMaxCircleNumber() {
        return this.mMaxCircleNumber;
    }

    public int getMaxFileLength() {
        return this.mMaxFileLength;
    }

    public int getMaxGroupMembersNumber() {
        return this.mMaxGroupMembersNumber;
    }

    public int getMaxGroupNumber() {
        return this.mMaxGroupNumber;
    }

    public int getMaxTextLength() {
        return this.mMaxTextLength;
    }

    public int getSegmentFileLength() {
        return this.mSegmentFileLength;
    }

    /**
     * A null context returns before any write, leaving stored values as they were.
     */
    public void saveConfigToSp(Context context) {
        if (context == null) {
            return;
        }
        // Keys are string literals equal to the KEY_ constants, not references to them, so
        // changing a constant alters the JSON mapping but not these storage keys. All thirteen
        // fields are written, in an order unrelated to their declaration.
        SharedPreferencesUtils.put(context, "maxGroupMembersNumber", getMaxGroupMembersNumber());
        SharedPreferencesUtils.put(context, "maxAutoInviteNumber", getMaxAutoInviteNumber());
        SharedPreferencesUtils.put(context, "maxChildGroupNumber", getMaxChildGroupNumber());
        SharedPreferencesUtils.put(context, "maxChildFamilyGroupMembersNumber", getMaxChildFamilyGroupMembersNumber());
        SharedPreferencesUtils.put(context, "maxGroupNumber", getMaxGroupNumber());
        SharedPreferencesUtils.put(context, "maxTextLength", getMaxTextLength());
        SharedPreferencesUtils.put(context, "segmentFileLength", getSegmentFileLength());
        SharedPreferencesUtils.put(context, "maxCircleNumber", getMaxCircleNumber());
        SharedPreferencesUtils.put(context, "maxCircleMembersNumber", getMaxCircleMembersNumber());
        SharedPreferencesUtils.put(context, "maxBatchMsgNum", getMaxBatchMsgNum());
        SharedPreferencesUtils.put(context, "maxChildGroupMembersNumber", getMaxChildGroupMembersNumber());
        SharedPreferencesUtils.put(context, "maxFileLength", getMaxFileLength());
        SharedPreferencesUtils.put(context, "maxChildFamilyGroupNumber", getMaxChildFamilyGroupNumber());
    }

    /**
     * Setters store the value as given, including 0 or negatives, and nothing is written to
     * storage until saveConfigToSp runs.
     */
    public void setMaxAutoInviteNumber(int maxAutoInviteNumber) {
        this.mMaxAutoInviteNumber = maxAutoInviteNumber;
    }

    /**
     * Writes mMaxBatchMsgNume, the field bound to the maxBatchMsgNum key.
     */
    public void setMaxBatchMsgNum(int maxBatchMsgNum) {
        this.mMaxBatchMsgNume = maxBatchMsgNum;
    }

    public void setMaxChildFamilyGroupMembersNumber(int maxChildFamilyGroupMembersNumber) {
        this.mMaxChildFamilyGroupMembersNumber = maxChildFamilyGroupMembersNumber;
    }

    public void setMaxChildFamilyGroupNumber(int maxChildFamilyGroupNumber) {
        this.mMaxChildFamilyGroupNumber = maxChildFamilyGroupNumber;
    }

    public void setMaxChildGroupMembersNumber(int maxChildGroupMembersNumber) {
        this.mMaxChildGroupMembersNumber = maxChildGroupMembersNumber;
    }

    public void setMaxChildGroupNumber(int maxChildGroupNumber) {
        this.mMaxChildGroupNumber = maxChildGroupNumber;
    }

    public void setMaxCircleMembersNumber(int maxCircleMembersNumber) {
        this.mMaxCircleMembersNumber = maxCircleMembersNumber;
    }

    public void setMaxCircleNumber(int maxCircleNumber) {
        this.mMaxCircleNumber = maxCircleNumber;
    }

    public void setMaxFileLength(int maxFileLength) {
        this.mMaxFileLength = maxFileLength;
    }

    /**
     * Limits are independent: no setter checks one value against another, such as child-group
     * members against group members.
     */
    public void setMaxGroupMembersNumber(int maxGroupMembersNumber) {
        this.mMaxGroupMembersNumber = maxGroupMembersNumber;
    }

    public void setMaxGroupNumber(int maxGroupNumber) {
        this.mMaxGroupNumber = maxGroupNumber;
    }

    public void setMaxTextLength(int maxTextLength) {
        this.mMaxTextLength = maxTextLength;
    }

    /**
     * As with the other setters there is no range check, and segmentFileLength is persisted only
     * by a later saveConfigToSp.
     */
    public void setSegmentFileLength(int segmentFileLength) {
        this.mSegmentFileLength = segmentFileLength;
    }
}
