/*
 * Request for publishing a comment or favor on a story or moment. Callers fill it through setters
 * and then call isValid. For every request, isValid checks the device type, topic id, comment type
 * and user; it checks the comment details only when the type is a moment comment. commentsId,
 * createTime, groupIdList, publishType and isSendToCloud are carried but not validated. toString
 * passes commentsUser through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * 评论实体
 *
 */
public class PublishCommentEntity {
    private static final String TAG = PublishCommentEntity.class.getSimpleName();

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 话题Id, story id
     */
    private String topicId;

    /**
     * 评论类型
     */
    private int commentsType;

    /**
     * 评论用户
     */
    private String commentsUser;

    /**
     * 评论详情
     */
    private CommentInfoEntity commentsInfo;

    /**
     * 相关群id
     */
    private List<String> groupIdList;

    /**
     * 评论id
     */
    private String commentsId;

    /**
     * 发布类型 0 story 1 moment
     */
    private int publishType = 0;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 是否发送到服务器
     */
    private boolean isSendToCloud = true;

    /**
     * Returns at the first failed check after logging which field failed, so later fields are not
     * inspected. commentsType must be 0 (favor) or 1 (moment); for example, 2 fails. A favor
     * passes without any commentsInfo. A moment comment needs a non-null commentsInfo with
     * non-empty contents, a contents type of text (0) or picture (1), and a publishId of 1 to 64
     * characters.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        if (TextUtils.isEmpty(topicId)) {
            Log.e(TAG, "topicId is invalid");
            return false;
        }
        // This is an inclusive range between the two constants and relies on FAVOR and MOMENT
        // being the adjacent values 0 and 1.
        if (commentsType < HiStoryConstants.COMMENTS_TYPE_FAVOR || commentsType > HiStoryConstants.COMMENTS_TYPE_MOMENT) {
            Log.e(TAG, "commentsType is invalid");
            return false;
        }
        // commentsUser only needs to be non-empty; its format is not checked.
        if (TextUtils.isEmpty(commentsUser)) {
            Log.e(TAG, "commentsUser is invalid");
            return false;
        }
        if (commentsType == HiStoryConstants.COMMENTS_TYPE_MOMENT) {
            // commentsInfo is null-checked first so the getter calls below cannot throw.
            if (commentsInfo == null || TextUtils.isEmpty(commentsInfo.getContents())) {
                Log.e(TAG, "commentsInfo contents is invalid");
                return false;
            }
            if (commentsInfo.getContentsType() < HiStoryConstants.STORY_CONTENT_TYPE_TEXT
                || commentsInfo.getContentsType() > HiStoryConstants.STORY_CONTENT_TYPE_PICTURE) {
                Log.e(TAG, "commentsInfo contents type is invalid");
                return false;
            }
            // length() counts UTF-16 code units, so a 64-character id passes and a 65-character
            // one fails, whatever its encoded byte size.
            if (TextUtils.isEmpty(commentsInfo.getPublishId())
                || commentsInfo.getPublishId().length() > HiStoryConstants.PUBLISH_ID_LENGTH) {
                Log.e(TAG, "publishId is invalid");
                return false;
            }
        }
        return true;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getCommentsType() {
        return commentsType;
    }

    public void setCommentsType(int commentsType) {
        this.commentsType = commentsType;
    }

    public String getCommentsUser() {
        return commentsUser;
    }

    public void setCommentsUser(String commentsUser) {
        this.commentsUser = commentsUser;
    }

    public CommentInfoEntity getCommentsInfo() {
        return commentsInfo;
    }

    public void setCommentsInfo(CommentInfoEntity commentsInfo) {
        this.commentsInfo = commentsInfo;
    }

    public String getCommentsId() {
        return commentsId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public boolean isSendToCloud() {
        return isSendToCloud;
    }

    public void setSendToCloud(boolean sendToCloud) {
        isSendToCloud = sendToCloud;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // commentsInfo is null-guarded before its toString is called; groupIdList is appended as
        // is and prints null when unset.
        builder.append("PublishCommentEntity{").append("deviceType = ").append(deviceType)
            .append(", topicId = ").append(topicId).append(", commentsType = ").append(commentsType)
            .append(", commentsUser = ").append(MoreStrings.maskPhoneNumber(commentsUser))
            .append(", commentsInfo = ")
            .append(commentsInfo == null ? null : commentsInfo.toString())
            .append(", groupIdList = ").append(groupIdList)
            .append(", commentsId = ").append(commentsId)
            .append(", publishType = ").append(publishType)
            .append(", createTime = ").append(createTime)
            .append(", isSendToCloud = ").append(isSendToCloud)
            .append('}');

        return builder.toString();
    }
}
