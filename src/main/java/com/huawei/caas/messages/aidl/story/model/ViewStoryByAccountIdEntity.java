/*
 * Holds the parameters of a request for one account's stories and checks the two that must be
 * present. Callers fill it with setters. isValid requires a device type that
 * RegexUtils.isDeviceType accepts and a non-empty queried account id. The starting topic id, page
 * size, order, scenario and response type are carried as given. toString masks the account id with
 * MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * Story entity for viewing the stories of an account
 */
public class ViewStoryByAccountIdEntity {
    private static final String TAG = "ViewStoryByAccountIdEntity";

    private static final int MAX_NUM_DEFAULT = 10;

    private int deviceType;
    private String queryAccountId;
    private String fromTopicId;
    /**
     * Starts at MAX_NUM_DEFAULT, which is 10. setMaxNum replaces it with no range check.
     */
    private int maxNum = MAX_NUM_DEFAULT;
    /**
     * storyOrder starts at 0 and scenario at 2, and both keep these values unless their setters
     * are called.
     */
    private int storyOrder = 0;
    private int scenario = 2;
    private int responseType;

    public int getDeviceType() {
        return deviceType;
    }

    public String getFromTopicId() {
        return fromTopicId;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public String getQueryAccountId() {
        return queryAccountId;
    }

    public int getResponseType() {
        return responseType;
    }

    public int getScenario() {
        return scenario;
    }

    public int getStoryOrder() {
        return storyOrder;
    }

    /**
     * Checks run in order and stop at the first failure, which is logged under TAG. A null or
     * empty queryAccountId fails the same way as a rejected device type. No other field is
     * checked, so a maxNum of 0 or below still passes.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        if (TextUtils.isEmpty(queryAccountId)) {
            Log.e(TAG, "queryAccountId is empty");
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

    public void setQueryAccountId(String queryAccountId) {
        this.queryAccountId = queryAccountId;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public void setStoryOrder(int storyOrder) {
        this.storyOrder = storyOrder;
    }

    @Override
    public String toString() {
        // Only queryAccountId is masked; the topic id and the numeric fields appear as stored.
        return "ViewStoryByAccountIdEntity{" + "deviceType = " + deviceType + ", queryAccountId = "
            + MoreStrings.maskPhoneNumber(queryAccountId) + ", fromTopicId = " + fromTopicId + ", maxNum = " + maxNum
            + ", storyOrder = " + storyOrder + ", scenario = " + scenario + ", responseType = " + responseType + "}";
    }
}
