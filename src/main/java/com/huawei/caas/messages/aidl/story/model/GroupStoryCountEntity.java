/*
 * Holds a request for the number of topics in one group, made up of a device type and a group id.
 * Callers set both fields and call isValid, which requires a valid device type and a non-empty
 * group id.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * 获取群故事会数量的请求建模
 */
public class GroupStoryCountEntity {
    private static final String TAG = GroupStoryCountEntity.class.getSimpleName();

    // 设备类型（必填）
    private int deviceType;

    // 查询群号码(必选)
    private String groupId;

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * 判断当前建模是否能够使用
     */
    public boolean isValid() {
        // The checks stop at the first failure, so a bad device type keeps a missing group id out
        // of the log.
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        // Both null and the empty string are rejected.
        if (TextUtils.isEmpty(this.groupId)) {
            Log.e(TAG, "queryGroupId is invalid");
            return false;
        }
        return true;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // The group id is printed without masking.
        return "GroupStroyCountEntity{" +
            "deviceType = " + deviceType +
            ", groupId = " + groupId +
            '}';
    }
}
