/*
 * Holder for a story deletion, with its own validity check. isValid first requires a device type
 * accepted by RegexUtils. It then requires an id chosen by publishStatus, and finally a
 * publishType of 0 or 1. Each failure logs one message under TAG and returns false.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

public class DeleteStoryEntity {
    private static final String TAG = DeleteStoryEntity.class.getSimpleName();
    private int deviceType;
    private List<String> groupIdList;
    /**
     * Boxed Integer, so it reads null until setMakePrivate is called; the setter takes a primitive
     * int, so once set it cannot go back to null.
     */
    private Integer makePrivate;
    private String publishId;
    private int publishStatus;
    private int publishType;
    private String topicId;

    public int getDeviceType() {
        return this.deviceType;
    }

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public Integer getMakePrivate() {
        return this.makePrivate;
    }

    public String getPublishId() {
        return this.publishId;
    }

    public int getPublishStatus() {
        return this.publishStatus;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setMakePrivate(int makePrivate) {
        // Boxed through Integer.valueOf; until this runs, toString prints makePrivate as "null".
        this.makePrivate = Integer.valueOf(makePrivate);
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public String toString() {
        return "DeleteStoryEntity{deviceType = " + this.deviceType + ", topicId = " + this.topicId + ", groupIdList = " + this.groupIdList + ", publishType = " + this.publishType + ", makePrivate = " + this.makePrivate + ", publishId = " + MoreStrings.maskPhoneNumber(this.publishId) + ", publishStatus = " + this.publishStatus + '}';
    }

    /**
     * publishStatus 0 needs a non-empty topicId, and any other status needs a non-empty publishId;
     * the other id is not checked in either case. Example: status 2, empty topicId, publishId
     * "p1", publishType 1 and an accepted device type return true. The same entity with
     * publishType 2 logs "publishType is invalid" and returns false.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        } else if (this.publishStatus == 0 && TextUtils.isEmpty(this.topicId)) {
            Log.e(TAG, "topicId is invalid for success case");
            return false;
        } else if (this.publishStatus != 0 && TextUtils.isEmpty(this.publishId)) {
            Log.e(TAG, "publishId is invalid for failure case");
            return false;
        } else if (this.publishType >= 0 && this.publishType <= 1) {
            return true;
        } else {
            Log.e(TAG, "publishType is invalid");
            return false;
        }
    }
}
