/*
 * Holds the parameters for querying one user's topics: device type, the account to query, a query
 * type, paging fields (fromTopicId, maxNum), a topic id, an operation type and optional story
 * types. Callers fill it through setters and then call isValid. isValid requires a valid device
 * type, a non-empty account and a queryType of 0 or 1. toString passes the account through
 * MoreStrings.maskPhoneNumber before printing.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * 查询用户故事会请的建模
 */
public class GetUserStoryEntity {
    private static final String TAG = GetUserStoryEntity.class.getSimpleName();

    /**
     * Page size used when setMaxNum is never called.
     */
    private static final int MAX_NUM_DEFAULT = 10;

    // 设备类型（必填）
    private int deviceType;

    // 要查询的用户
    private String queryAccountId;

    // 开始故事会Id
    private String fromTopicId;

    // 默认查询10条
    private int maxNum = MAX_NUM_DEFAULT;

    // 查询类型，取值0或1（必填）
    private Integer queryType;

    // 故事会Id
    private String topicId;

    // 操作类型
    private int optType;

    // 查询的故事类型(可选)
    private int[] storyType;

    public int getDeviceType() {
        return deviceType;
    }

    public String getFromTopicId() {
        return fromTopicId;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getOptType() {
        return optType;
    }

    public String getQueryAccountId() {
        return queryAccountId;
    }

    public Integer getQueryType() {
        return queryType;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller that changes its elements
     * changes this object too.
     */
    public int[] getStoryType() {
        return storyType;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * 判断当前参数是否有效
     */
    public boolean isValid() {
        // The checks stop at the first failure and log only that field. fromTopicId, maxNum,
        // topicId, optType and storyType are never checked.
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        // Both null and the empty string fail here.
        if (TextUtils.isEmpty(this.queryAccountId)) {
            Log.e(TAG, "queryAccountId is invalid");
            return false;
        }
        // Because queryType is an Integer, an unset value stays null and is refused here; an int
        // field would hold 0 and pass. Only 0 and 1 are accepted, so 2 fails the upper bound and
        // -1 fails the lower bound.
        if (this.queryType == null || this.queryType < 0 || this.queryType > 1) {
            Log.e(TAG, "queryType is invalid");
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

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public void setQueryAccountId(String queryAccountId) {
        this.queryAccountId = queryAccountId;
    }

    public void setQueryType(Integer queryType) {
        this.queryType = queryType;
    }

    public void setStoryType(int[] storyType) {
        this.storyType = storyType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        // storyType is left out of the printed form. The account id goes through
        // MoreStrings.maskPhoneNumber, and the other values are printed as they are.
        return "GetUserStoryEntity{" +
            "deviceType = " + deviceType +
            ", queryAccountId = " + MoreStrings.maskPhoneNumber(queryAccountId) +
            ", fromTopicId = " + fromTopicId +
            ", maxNum = " + maxNum +
            ", queryType = " + queryType +
            ", topicId = " + topicId +
            ", optType = " + optType +
            '}';
    }
}
