/*
 * Holds one third-party call's details: a call type normalised to 0, 1 or -1, plus app name,
 * caller info and extra caller info fixed at construction, and a call index that is only filled in
 * later through setCallIndex.
 */
package com.huawei.caas.calladapter.rtc.model;

import com.huawei.caas.common.utils.MoreStrings;

public class ThirdPartyCallInfo {

    // 呼叫类型 0 或 1，其他值记为 -1
    private int mCallType;

    private String mCallIndex;

    private String mAppName;

    private String mCallerInfo;

    private String mExtCallerInfo;

    /**
     * Any callType other than 0 or 1, for example 5, is stored as -1. Each null string becomes
     * empty, so those three getters never return null, while getCallIndex stays null until the
     * setter runs.
     */
    public ThirdPartyCallInfo(int callType, String appName, String callerInfo, String extCallerInfo) {
        if (callType == 0 || callType == 1) {
            mCallType = callType;
        } else {
            mCallType = -1;
        }
        mAppName = appName == null ? "" : appName;
        mCallerInfo = callerInfo == null ? "" : callerInfo;
        mExtCallerInfo = extCallerInfo == null ? "" : extCallerInfo;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getCallIndex() {
        return mCallIndex;
    }

    public int getCallType() {
        return mCallType;
    }

    public String getCallerInfo() {
        return mCallerInfo;
    }

    public String getExtCallerInfo() {
        return mExtCallerInfo;
    }

    public void setCallIndex(String callIndex) {
        mCallIndex = callIndex;
    }

    @Override
    public String toString() {
        // Call type and index are printed as they are, while the three string fields go through
        // MoreStrings.toSafeString first.
        return "ThirdPartyCallInfo = { " + "callType = " + mCallType + ", callIndex = "
                + mCallIndex + ", appName = " + MoreStrings.toSafeString(mAppName)
                + ", callerInfo = " + MoreStrings.toSafeString(mCallerInfo)
                + ", extCallerInfo = " + MoreStrings.toSafeString(mExtCallerInfo) + " }";
    }
}
