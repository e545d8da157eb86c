/*
 * Request for the view counts of one publisher's stories. isValid requires a valid device type, a
 * non-empty publisher account id and at least one topic id, logging and returning false at the
 * first field that fails.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * story浏览数请求实体
 *
 */
public class PublishViewsNumberEntity {
    private static final String TAG = PublishViewsNumberEntity.class.getSimpleName();

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 发布者账号id
     */
    private String publisherAccountId;

    /**
     * id列表
     */
    private List<String> topicIdList;

    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }

        if (TextUtils.isEmpty(publisherAccountId)) {
            Log.e(TAG, "publisherAccountId is invalid");
            return false;
        }
        // A null list and an empty list both fail. The individual topic ids are not checked, so a
        // list holding an empty string passes.
        if (topicIdList ==  null || topicIdList.isEmpty()) {
            Log.e(TAG, "topicIdList is invalid");
            return false;
        }

        return true;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getPublisherAccountId() {
        return publisherAccountId;
    }

    public void setPublisherAccountId(String publisherAccountId) {
        this.publisherAccountId = publisherAccountId;
    }

    public List<String> getTopicIdList() {
        return topicIdList;
    }

    public void setTopicIdList(List<String> topicIdList) {
        this.topicIdList = topicIdList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // deviceType is left out of the output. The publisher id goes through
        // MoreStrings.maskPhoneNumber, and the topic list prints as null when unset.
        builder.append("PublishViewsNumberEntity{").append("publisherAccountId = ")
            .append(MoreStrings.maskPhoneNumber(publisherAccountId))
            .append(", topicIdList = ").append(topicIdList == null ? null : topicIdList.toString())
            .append('}');
        return builder.toString();
    }
}
