/*
 * Holds a query for the view information of several stories: a device type, a query type, the
 * account to query for and a list of topic ids. Callers fill it through setters and then call
 * isValid, which checks every field and logs the first problem it finds. toString masks the
 * queried account through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * Obtain information about viewing moments.
 *
 */
public class StoryVariableInfoListEntity {
    private static final String TAG = StoryVariableInfoListEntity.class.getSimpleName();

    /**
     * Upper bound on the number of topic ids isValid accepts.
     */
    private static final int MAX_NUM_DEFAULT = 20;

    private int deviceType;

    private int queryType;

    private List<String> topicIdList;

    private String queryAccountId;

    public int getDeviceType() {
        return deviceType;
    }

    public String getQueryAccountId() {
        return queryAccountId;
    }

    public int getQueryType() {
        return queryType;
    }

    public List<String> getTopicIdList() {
        return topicIdList;
    }

    /**
     * Verifying validity of parameters
     *
     * @return Whether the parameter verification is successful.Success: true
     */
    public boolean isValid() {
        // Checks run in a fixed order, and the first failure returns false, so each call logs only
        // one error. For example, 21 topic ids together with an empty queryAccountId logs only
        // "topicIdList is invalid". A passing query needs a deviceType accepted by
        // RegexUtils.isDeviceType with true as its second argument, 1 to 20 topic ids, a non-empty
        // queryAccountId and a queryType of 0 or 1. The ids inside the list are not inspected, so
        // null or duplicate entries still pass.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        } else if (topicIdList == null || topicIdList.isEmpty() || topicIdList.size() > MAX_NUM_DEFAULT) {
            Log.e(TAG, "topicIdList is invalid");
            return false;
        } else if (TextUtils.isEmpty(queryAccountId)) {
            Log.e(TAG, "queryAccountId is empty");
            return false;
        } else if (queryType < 0 || queryType > 1) {
            Log.e(TAG, "queryType is invalid");
            return false;
        }
        return true;
    }

    public void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }

    public void setQueryAccountId(final String queryAccountId) {
        this.queryAccountId = queryAccountId;
    }

    public void setQueryType(final int queryType) {
        this.queryType = queryType;
    }

    public void setTopicIdList(final List<String> topicIdList) {
        this.topicIdList = topicIdList;
    }

    @Override
    public String toString() {
        return "StoryVariableInfoListEntity{" + "deviceType = " + deviceType + ", queryAccountId = "
                + MoreStrings.maskPhoneNumber(queryAccountId) + ", topicIdList = " + topicIdList + ", queryType = " + queryType
                + '}';
    }
}
