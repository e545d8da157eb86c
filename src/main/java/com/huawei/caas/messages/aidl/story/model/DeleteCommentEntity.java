/*
 * Holder for deleting a comment, with a validity check. isValid tests required fields in a fixed
 * order (creator, comment id, topic id, then device type). It logs the first failure under TAG and
 * returns false at once, so at most one error is logged per call.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

public class DeleteCommentEntity {
    /**
     * Simple class name used as the log tag for every message in isValid.
     */
    private static final String TAG = DeleteCommentEntity.class.getSimpleName();
    private String commentsId;
    private String createUserId;
    private int deviceType;
    private List<String> groupIdList;
    private String publishId;
    private int publishStatus;
    /**
     * Explicitly defaults to 0; isValid reads neither this field nor publishId, publishStatus or
     * groupIdList.
     */
    private int publishType = 0;
    private String topicId;

    public String getCommentsId() {
        return this.commentsId;
    }

    public String getCreateUserId() {
        return this.createUserId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public String getPublishId() {
        return this.publishId;
    }

    public int getPublishStatus() {
        return this.publishStatus;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String toString() {
        // publishId and createUserId print through maskPhoneNumber; the other fields print raw.
        return "DeleteCommentEntity{publishStatus = " + this.publishStatus + ",deviceType = " + this.deviceType + ", topicId = " + this.topicId + ", publishId = " + MoreStrings.maskPhoneNumber(this.publishId) + ", commentsId = " + this.commentsId + ", createUserId = " + MoreStrings.maskPhoneNumber(this.createUserId) + ", groupIdList = " + this.groupIdList + ", publishType = " + this.publishType + '}';
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing. For example, with createUserId "u1"
     * and commentsId null, this logs "commentsId is invalid" and returns false without checking
     * topicId or deviceType. True comes back only when all three strings are non-empty and
     * RegexUtils.isDeviceType, called with true as its second argument, accepts deviceType.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(this.createUserId)) {
            Log.e(TAG, "createUserId is invalid");
            return false;
        } else if (TextUtils.isEmpty(this.commentsId)) {
            Log.e(TAG, "commentsId is invalid");
            return false;
        } else if (TextUtils.isEmpty(this.topicId)) {
            Log.e(TAG, "topicId is invalid");
            return false;
        } else if (RegexUtils.isDeviceType(this.deviceType, true)) {
            return true;
        } else {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
    }
}
