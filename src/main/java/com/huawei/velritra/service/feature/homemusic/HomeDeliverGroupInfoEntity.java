/*
 * Plain mutable holder for one group's delivery data: eight string fields (ids, name, label,
 * source type, task, play task and play state) and five int fields (state, fault code, volume,
 * enable, volume percentage). The fields are public and also have getters and setters, so callers
 * may read or write either way, and no accessor checks or changes a value. toString is the only
 * method with its own logic.
 */
package com.huawei.velritra.service.feature.homemusic;

public class HomeDeliverGroupInfoEntity {
    /**
     * All string fields start as null and all int fields as 0 until a setter or a direct write
     * fills them.
     */
    public String mSid;
    public String mName;
    public String mLabel;
    public String mSourceType;
    public String mTaskId;
    public String mPlayTask;
    public String mPlayState;
    public String mZoneId;
    public int mState;
    public int mFaultCode;
    public int mVolume;
    public int mEnable;
    /**
     * Stored as given; neither this setter nor any other code here ties it to mVolume or limits it
     * to a range.
     */
    public int mVolumePercentage;

    public String getSid() {
        return mSid;
    }

    public void setSid(String sid) {
        mSid = sid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getSourceType() {
        return mSourceType;
    }

    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    public String getPlayTask() {
        return mPlayTask;
    }

    public void setPlayTask(String playTask) {
        mPlayTask = playTask;
    }

    public String getPlayState() {
        return mPlayState;
    }

    public void setPlayState(String playState) {
        mPlayState = playState;
    }

    public String getZoneId() {
        return mZoneId;
    }

    public void setZoneId(String zoneId) {
        mZoneId = zoneId;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getFaultCode() {
        return mFaultCode;
    }

    public void setFaultCode(int faultCode) {
        mFaultCode = faultCode;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public int getEnable() {
        return mEnable;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public int getVolumePercentage() {
        return mVolumePercentage;
    }

    public void setVolumePercentage(int volumePercentage) {
        mVolumePercentage = volumePercentage;
    }

    @Override
    public String toString() {
        // Prints the fields in a fixed order that starts with zoneId and leaves out mSid, with
        // every value, ints included, inside single quotes. For example, zoneId "z1" and taskId
        // "t1" begin the text as HomeDeliverGroupInfoEntity{zoneId='z1'taskId='t1'. A null string
        // prints as null.
        return "HomeDeliverGroupInfoEntity{" +
                "zoneId='" + mZoneId +
                "'taskId='" + mTaskId +
                "'sourceType='" + mSourceType +
                "'enable='" + mEnable +
                "', name='" + mName +
                "', volume='" + mVolume +
                "', label='" + mLabel +
                "', state='" + mState +
                "', playTaskId='" + mPlayTask +
                "', playState='" + mPlayState +
                "', faultCode='" + mFaultCode +
                "', volumePercentage='" + mVolumePercentage +
                "'}";
    }
}
