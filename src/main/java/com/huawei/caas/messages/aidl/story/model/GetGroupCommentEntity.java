/*
 * Carries a request for the comments of one or more topics: a device type, a publish type and the
 * list of topic ids. It is filled through setters and checked with isValid before use.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * 建模类，用于获取评论信息
 */
public class GetGroupCommentEntity {
    private static final String TAG = GetGroupCommentEntity.class.getSimpleName();

    // 设备类型(必选)
    private int deviceType;

    // 发布状态
    private int publishType;

    // 故事会号码列表(必选)
    private List<String> topicIdList;

    public int getDeviceType() {
        return deviceType;
    }

    public int getPublishType() {
        return publishType;
    }

    public List<String> getTopicIdList() {
        return topicIdList;
    }

    /**
     * 检查当前参数是否有效
     */
    public boolean isValid() {
        // Returns at the first failing check and logs only that field. publishType is never
        // checked, so any value passes, including the default 0.
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        // Null and empty lists are both refused. A list that holds only empty strings still
        // passes, because its entries are not inspected.
        if (this.topicIdList == null || this.topicIdList.isEmpty()) {
            Log.e(TAG, "topicIdList is invalid");
            return false;
        }
        return true;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicIdList(List<String> topicIdList) {
        this.topicIdList = topicIdList;
    }

    @Override
    public String toString() {
        // A null list is printed as null instead of calling toString on it.
        return "GetGroupCommentEntity{" +
            "deviceType = " + deviceType +
            ", topicIdList = " + ((topicIdList == null) ? null : topicIdList.toString()) +
            ", publishType = " + publishType +
            '}';
    }
}
