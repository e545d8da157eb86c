/*
 * Request body for fetching the list of contacts with new stories: it carries a device type and a
 * needStoryInfo flag, and isValid checks only the device type.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * 请求新story联系人列表
 *
 */
public class NewStorysUserListEntity {
    private static final String TAG = NewStorysUserListEntity.class.getSimpleName();

    /**
     * Defaults to 0, which equals HiStoryConstants.NeedStoryInfo.NO. isValid does not look at this
     * field, so any value passes.
     */
    private int needStoryInfo = 0;

    private int deviceType;

    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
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

    public int getNeedStoryInfo() {
        return needStoryInfo;
    }

    public void setNeedStoryInfo(int needStoryInfo) {
        this.needStoryInfo = needStoryInfo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NewStorysUserListEntity{").append("deviceType = ").append(deviceType).append("needStoryInfo = ")
            .append(needStoryInfo)
            .append('}');
        return builder.toString();
    }
}
