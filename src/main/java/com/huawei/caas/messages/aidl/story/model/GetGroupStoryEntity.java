/*
 * Holds the query parameters for fetching group topics: device type, group id, topic id, a
 * starting topic id and a page size. isValid checks only the device type, so the other fields may
 * be null. maxNum keeps its default of 10 unless setMaxNum is called.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * 查询群故事会请求建模
 */
public class GetGroupStoryEntity {
    private static final String TAG = GetGroupStoryEntity.class.getSimpleName();

    /**
     * Page size used when the caller never calls setMaxNum.
     */
    private static final int MAX_NUM_DEFAULT = 10;

    // 设备类型（必填）
    private int deviceType;

    // 群号码
    private String groupId;

    // 故事会号码
    private String topicId;

    // 开始故事会Id
    private String fromTopicId;

    // 默认查询10条
    private int maxNum = MAX_NUM_DEFAULT;

    public int getDeviceType() {
        return deviceType;
    }

    public String getFromTopicId() {
        return fromTopicId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * 判断当前参数是否有效
     */
    public boolean isValid() {
        // This is the only check. groupId, topicId, fromTopicId and maxNum are accepted as they
        // are, so a maxNum of 0 or below also passes.
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        return true;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFromTopicId(String fromTopicId) {
        this.fromTopicId = fromTopicId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        // Every field, including groupId, is printed without masking.
        return "GetGroupStoryEntity{" +
            "deviceType = " + deviceType +
            ", groupId = " + groupId +
            ", topicId = " + topicId +
            ", fromTopicId = " + fromTopicId +
            ", maxNum = " + maxNum +
            '}';
    }
}
