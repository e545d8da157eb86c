/*
 * Request holder pairing a device type with a list of QueryGroupImageIdEntity items. isValid must
 * pass before the request is worth sending, and toString supports logging. This class is not
 * Parcelable, though its elements are.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

public class QueryGroupImageEntity {
    private static final String TAG = QueryGroupImageEntity.class.getSimpleName();

    private int deviceType;

    private List<QueryGroupImageIdEntity> groupList;

    public int getDeviceType() {
        return this.deviceType;
    }

    public List<QueryGroupImageIdEntity> getGroupList() {
        return this.groupList;
    }

    /**
     * The device type is tested first, and on failure the group list is not checked. A null or
     * empty list fails, but the elements inside it, including nulls, are not inspected.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        List<QueryGroupImageIdEntity> groups = this.groupList;
        if (groups != null && !groups.isEmpty()) {
            return true;
        }
        Log.e(TAG, "groupIdList is invalid");
        return false;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupList(List<QueryGroupImageIdEntity> groupList) {
        this.groupList = groupList;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("QueryGroupImageEntity{deviceType = ");
        sb.append(this.deviceType);
        sb.append(", groupIdList = ");
        // Each element's toString is used, so every element's image type array shows its contents.
        sb.append(this.groupList);
        sb.append("}");
        return sb.toString();
    }
}
