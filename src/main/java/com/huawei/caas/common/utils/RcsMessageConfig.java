/*
 * Holds RCS messaging limits and timers as plain ints that Gson fills from the JSON names given in
 * the SerializedName annotations, then copies them into the RCS shared preferences under the KEY_
 * constants. A field whose JSON entry is absent keeps the int default of 0. saveConfigToSp writes
 * all nine fields unconditionally, so such a 0 is stored rather than skipped. Getters and setters
 * read and write the fields with no range checks.
 */
package com.huawei.caas.common.utils;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class RcsMessageConfig {
    /**
     * Preference keys used only by saveConfigToSp; each has an 'rcs' prefix and so differs from
     * the JSON name of the same value, e.g. JSON maxTextLength is stored as rcsMaxTextLength.
     */
    public static final String KEY_CHAT_REVOKE_TIMER = "rcsChatRevokeTimer";
    public static final String KEY_MAX_AUDIO_LENGTH = "rcsMaxAudioLength";
    public static final String KEY_MAX_BATCH_MSG_NUM = "rcsMaxBatchMsgNum";
    public static final String KEY_MAX_FILE_LENGTH = "rcsMaxFileLength";
    public static final String KEY_MAX_GROUP_MEMBERS_NUMBER = "rcsMaxGroupMembersNumber";
    public static final String KEY_MAX_GROUP_NUMBER = "rcsMaxGroupNumber";
    public static final String KEY_MAX_TEXT_LENGTH = "rcsMaxTextLength";
    public static final String KEY_QUERY_TIMER = "rcsQueryTimer";
    public static final String KEY_SEGMENT_FILE_LENGTH = "rcsSegmentFileLength";
    /**
     * Gson matches JSON by these annotation names, not by the m-prefixed field names, so a field
     * can be renamed freely but changing an annotation stops that value from being read.
     */
    @SerializedName("chatRevokeTimer")
    private int mChatRevokeTimer;
    @SerializedName("maxAudioLength")
    private int mMaxAudioLength;
    @SerializedName("maxBatchMsgNum")
    private int mMaxBatchMsgNum;
    @SerializedName("maxFileLength")
    private int mMaxFileLength;
    @SerializedName("maxGroupMembersNumber")
    private int mMaxGroupMembersNumber;
    @SerializedName("maxGroupNumber")
    private int mMaxGroupNumber;
    @SerializedName("maxTextLength")
    private int mMaxTextLength;
    @SerializedName("queryTimer")
    private int mQueryTimer;
    @SerializedName("segmentFileLength")
    private int mSegmentFileLength;

    public int getChatRevokeTimer() {
        return this.mChatRevokeTimer;
    }

    public int getMaxAudioLength() {
        return this.mMaxAudioLength;
    }

    public int getMaxBatchMsgNum() {
        return this.mMaxBatchMsgNum;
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

    public int getQueryTimer() {
        return this.mQueryTimer;
    }

    public int getSegmentFileLength() {
        return this.mSegmentFileLength;
    }

    /**
     * A null context skips every write silently, leaving whatever values the preferences already
     * held. No value is validated, so zero or negative numbers are written as they are; each key
     * is separate, so the order of the writes does not change the outcome.
     */
    public void saveConfigToSp(Context context) {
        if (context != null) {
            SharedPreferencesUtils.putRcs(context, KEY_MAX_AUDIO_LENGTH, getMaxAudioLength());
            SharedPreferencesUtils.putRcs(context, KEY_MAX_GROUP_MEMBERS_NUMBER, getMaxGroupMembersNumber());
            SharedPreferencesUtils.putRcs(context, KEY_SEGMENT_FILE_LENGTH, getSegmentFileLength());
            SharedPreferencesUtils.putRcs(context, KEY_QUERY_TIMER, getQueryTimer());
            SharedPreferencesUtils.putRcs(context, KEY_MAX_BATCH_MSG_NUM, getMaxBatchMsgNum());
            SharedPreferencesUtils.putRcs(context, KEY_MAX_FILE_LENGTH, getMaxFileLength());
            SharedPreferencesUtils.putRcs(context, KEY_MAX_GROUP_NUMBER, getMaxGroupNumber());
            SharedPreferencesUtils.putRcs(context, KEY_MAX_TEXT_LENGTH, getMaxTextLength());
            SharedPreferencesUtils.putRcs(context, KEY_CHAT_REVOKE_TIMER, getChatRevokeTimer());
        }
    }

    /**
     * Setters accept any int; an object built by hand rather than by Gson must have each field
     * set, since saveConfigToSp stores unset fields as 0.
     */
    public void setChatRevokeTimer(int chatRevokeTimer) {
        this.mChatRevokeTimer = chatRevokeTimer;
    }

    public void setMaxAudioLength(int maxAudioLength) {
        this.mMaxAudioLength = maxAudioLength;
    }

    public void setMaxBatchMsgNum(int maxBatchMsgNum) {
        this.mMaxBatchMsgNum = maxBatchMsgNum;
    }

    public void setMaxFileLength(int maxFileLength) {
        this.mMaxFileLength = maxFileLength;
    }

    public void setMaxGroupMembersNumber(int maxGroupMembersNumber) {
        this.mMaxGroupMembersNumber = maxGroupMembersNumber;
    }

    public void setMaxGroupNumber(int maxGroupNumber) {
        this.mMaxGroupNumber = maxGroupNumber;
    }

    public void setMaxTextLength(int maxTextLength) {
        this.mMaxTextLength = maxTextLength;
    }

    public void setQueryTimer(int queryTimer) {
        this.mQueryTimer = queryTimer;
    }

    public void setSegmentFileLength(int segmentFileLength) {
        this.mSegmentFileLength = segmentFileLength;
    }
}
