/*
 * Stands in for the IM SDK's friend list call (com.huawei.hms.support.api.usermanager.task.GetFriendListApiCall):
 * a call of the IM service (API level 6) whose answer is the friend list.
 */
package com.huawei.hms.support.api.usermanager.task;

import android.content.Context;

import com.huawei.hms.support.api.common.BaseResultApiCall;
import com.huawei.hms.support.api.usermanager.module.response.UserInfoList;

public class GetFriendListApiCall extends BaseResultApiCall<UserInfoList> {
    public GetFriendListApiCall(String uri, String request, String transactionId, Context context) {
        super(6, uri, request, transactionId, context, UserInfoList.class);
    }
}
