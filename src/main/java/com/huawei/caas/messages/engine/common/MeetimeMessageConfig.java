/*
 * Carries the messaging limits that Gson fills from JSON through the @SerializedName keys, and
 * copies them into shared preferences through saveConfigToSp. Each KEY_ constant holds the same
 * string as the annotation on its field, so one name identifies a limit both in the JSON and in
 * the stored preferences. Setters change only the in-memory fields. Nothing is written until
 * saveConfigToSp is called with a non-null Context.
 */
package com.huawei.caas.messages.engine.common;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class MeetimeMessageConfig {
    public static final String KEY_MAX_AUTO_INVITE_NUMBER = "maxAutoInviteNumber";

    public static final String KEY_MAX_GROUP_NUMBER = "maxGroupNumber";

    public static final String KEY_MAX_TEXT_LENGTH = "maxTextLength";

    public static final String KEY_SEGMENT_FILE_LENGTH = "segmentFileLength";

    public static final String KEY_MAX_CIRCLE_NUMBER = "maxCircleNumber";

    public static final String KEY_MAX_CIRCLE_MEMBERS_NUMBER = "maxCircleMembersNumber";

    public static final String KEY_MAX_BATCH_MSG_NUM = "maxBatchMsgNum";

    public static final String KEY_MAX_GROUP_MEMBERS_NUMBER = "maxGroupMembersNumber";

    public static final String KEY_MAX_FILE_LENGTH = "maxFileLength";

    /**
     * Despite its constant name, this key holds "maxChildFamilyGroupNumber" and is the key
     * saveConfigToSp uses for getMaxChildFamilyGroupNumber.
     */
    public static final String KEY_MAX_CHILD_FAMILY_GROUP_NEMBER = "maxChildFamilyGroupNumber";

    public static final String KEY_MAX_CHILD_FAMILY_GROUP_MEMBERS_NUMBER = "maxChildFamilyGroupMembersNumber";

    public static final String KEY_MAX_CHILD_GROUP_NUMBER = "maxChildGroupNumber";

    public static final String KEY_MAX_CHILD_GROUP_MEMBERS_NUMBER = "maxChildGroupMembersNumber";

    /**
     * Gson maps each JSON member to the field named in its annotation. A member missing from the
     * JSON leaves the field at its int default of 0, and that 0 is what the getter returns and
     * what saveConfigToSp stores.
     */
    @SerializedName("maxAutoInviteNumber")
    private int mMaxAutoInviteNumber;

    @SerializedName("maxGroupNumber")
    private int mMaxGroupNumber;

    @SerializedName("maxTextLength")
    private int mMaxTextLength;

    @SerializedName("segmentFileLength")
    private int mSegmentFileLength;

    @SerializedName("maxCircleNumber")
    private int mMaxCircleNumber;

    @SerializedName("maxCircleMembersNumber")
    private int mMaxCircleMembersNumber;

    /**
     * Filled from "maxBatchMsgNum" and reached through getMaxBatchMsgNum and setMaxBatchMsgNum,
     * whose names differ from this field's name.
     */
    @SerializedName("maxBatchMsgNum")
    private int mMaxBatchMsgNume;

    @SerializedName("maxGroupMembersNumber")
    private int mMaxGroupMembersNumber;

    @SerializedName("maxFileLength")
    private int mMaxFileLength;

    @SerializedName("maxChildFamilyGroupNumber")
    private int mMaxChildFamilyGroupNumber;

    @SerializedName("maxChildFamilyGroupMembersNumber")
    private int mMaxChildFamilyGroupMembersNumber;

    @SerializedName("maxChildGroupNumber")
    private int mMaxChildGroupNumber;

    @SerializedName("maxChildGroupMembersNumber")
    private int mMaxChildGroupMembersNumber;

    /**
     * Getters return the field exactly as Gson or a setter left it, with no default substitution
     * or range check, so 0 or a negative value passes through unchanged.
     */
    public int getMaxAutoInviteNumber() {
        return this.mMaxAutoInviteNumber;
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

    public int getMaxCircleNumber() {
        return this.mMaxCircleNumber;
    }

    public int getMaxCircleMembersNumber() {
        return this.mMaxCircleMembersNumber;
    }

    public int getMaxBatchMsgNum() {
        return this.mMaxBatchMsgNume;
    }

    public int getMaxGroupMembersNumber() {
        return this.mMaxGroupMembersNumber;
    }

    public int getMaxFileLength() {
        return this.mMaxFileLength;
    }

    public int getMaxChildFamilyGroupNumber() {
        return this.mMaxChildFamilyGroupNumber;
    }

    public int getMaxChildFamilyGroupMembersNumber() {
        return this.mMaxChildFamilyGroupMembersNumber;
    }

    public int getMaxChildGroupNumber() {
        return this.mMaxChildGroupNumber;
    }

    public int getMaxChildGroupMembersNumber() {
        return this.mMaxChildGroupMembersNumber;
    }

    /**
     * Writes all thirteen limits, each under its KEY_ constant, by handing the getter's current
     * value to SharedPreferencesUtils.put. The write order differs from the field order, but each
     * call uses its own key, so the order does not change which value lands under which name.
     */
    public void saveConfigToSp(Context context) {
        // Without a Context there is nowhere to store the values, so the method returns and this
        // call writes nothing.
        if (context == null) {
            return;
        }

        SharedPreferencesUtils.put(context, KEY_MAX_AUTO_INVITE_NUMBER, getMaxAutoInviteNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_GROUP_NUMBER, getMaxGroupNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_TEXT_LENGTH, getMaxTextLength());
        SharedPreferencesUtils.put(context, KEY_SEGMENT_FILE_LENGTH, getSegmentFileLength());
        SharedPreferencesUtils.put(context, KEY_MAX_CIRCLE_NUMBER, getMaxCircleNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_CIRCLE_MEMBERS_NUMBER, getMaxCircleMembersNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_BATCH_MSG_NUM, getMaxBatchMsgNum());
        // Pairs the child-group-members key with getMaxChildGroupMembersNumber. When adding or
        // editing a limit, keep each key matched with its own getter here, because a swapped pair
        // would store one limit under another limit's name.
        SharedPreferencesUtils.put(context, KEY_MAX_CHILD_GROUP_MEMBERS_NUMBER, getMaxChildGroupMembersNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_FILE_LENGTH, getMaxFileLength());
        SharedPreferencesUtils.put(context, KEY_MAX_CHILD_FAMILY_GROUP_NEMBER, getMaxChildFamilyGroupNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_GROUP_MEMBERS_NUMBER, getMaxGroupMembersNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_CHILD_GROUP_NUMBER, getMaxChildGroupNumber());
        SharedPreferencesUtils.put(
            context, KEY_MAX_CHILD_FAMILY_GROUP_MEMBERS_NUMBER, getMaxChildFamilyGroupMembersNumber());
    }

    /**
     * Setters update only the in-memory field, so call saveConfigToSp afterwards if the new value
     * must reach preferences.
     */
    public void setMaxAutoInviteNumber(int maxAutoInviteNumber) {
        this.mMaxAutoInviteNumber = maxAutoInviteNumber;
    }

    public void setMaxGroupNumber(int maxGroupNumber) {
        this.mMaxGroupNumber = maxGroupNumber;
    }

    public void setMaxTextLength(int maxTextLength) {
        this.mMaxTextLength = maxTextLength;
    }

    public void setSegmentFileLength(int segmentFileLength) {
        this.mSegmentFileLength = segmentFileLength;
    }

    public void setMaxCircleNumber(int maxCircleNumber) {
        this.mMaxCircleNumber = maxCircleNumber;
    }

    public void setMaxCircleMembersNumber(int maxCircleMembersNumber) {
        this.mMaxCircleMembersNumber = maxCircleMembersNumber;
    }

    public void setMaxBatchMsgNum(int maxBatchMsgNume) {
        this.mMaxBatchMsgNume = maxBatchMsgNume;
    }

    public void setMaxGroupMembersNumber(int maxGroupMembersNumber) {
        this.mMaxGroupMembersNumber = maxGroupMembersNumber;
    }

    public void setMaxFileLength(int maxFileLength) {
        this.mMaxFileLength = maxFileLength;
    }

    public void setMaxChildFamilyGroupNumber(int maxChildFamilyGroupNumber) {
        this.mMaxChildFamilyGroupNumber = maxChildFamilyGroupNumber;
    }

    public void setMaxChildFamilyGroupMembersNumber(int maxChildFamilyGroupMembersNumber) {
        this.mMaxChildFamilyGroupMembersNumber = maxChildFamilyGroupMembersNumber;
    }

    public void setMaxChildGroupNumber(int maxChildGroupNumber) {
        this.mMaxChildGroupNumber = maxChildGroupNumber;
    }

    public void setMaxChildGroupMembersNumber(int maxChildGroupMembersNumber) {
        this.mMaxChildGroupMembersNumber = maxChildGroupMembersNumber;
    }
}
