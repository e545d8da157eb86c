/*
 * Holds a device type and a list of account strings for a query. isValid gates the request and
 * toString supports logging. The class is not Parcelable, so callers fill it through its setters.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

public class QueryAccountHasStoryEntity {
    private static final String TAG = QueryAccountHasStoryEntity.class.getSimpleName();

    private int deviceType;

    private List<String> queryAccounts;

    public int getDeviceType() {
        return this.deviceType;
    }

    public List<String> getQueryAccounts() {
        return this.queryAccounts;
    }

    /**
     * The checks run in order. The device type is tested by RegexUtils.isDeviceType first, so when
     * it fails the account list is never examined and only one error is logged.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        List<String> accounts = this.queryAccounts;
        // A null list and an empty list are both rejected. The individual account strings,
        // including any null entries, are not inspected.
        if (accounts != null && !accounts.isEmpty()) {
            return true;
        }
        Log.e(TAG, "queryAccounts is invalid");
        return false;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setQueryAccounts(List<String> queryAccounts) {
        this.queryAccounts = queryAccounts;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("QueryAccountHasStoryEntity{, deviceType = ");
        sb.append(this.deviceType);
        sb.append(", queryAccounts = ");
        // The account list goes through MoreStrings.maskListString rather than being appended
        // directly.
        sb.append(MoreStrings.maskListString(this.queryAccounts));
        sb.append("}");
        return sb.toString();
    }
}
