/*
 * Completes a task with the user's group list once every page of a paged response has arrived.
 * Each response body goes to doExecute, which reports the exit, parses the body into a
 * GroupInfoList and appends its groups to a list kept across calls. A page with an empty new
 * version is only buffered, and the first page that has a version completes the task with all
 * buffered groups. A non-zero error code fails the task with an ApiException.
 */
package com.huawei.hms.support.api.groupmanager.task;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.common.ImHmsClient;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.groupmanager.module.entity.Group;
import com.huawei.hms.support.api.groupmanager.module.response.GroupInfoList;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class GetUserGroupListApiCall extends TaskApiCall<ImHmsClient, GroupInfoList> {
    private static final String TAG = "BaseListResultApiCall";

    private final Context context;
    /**
     * Buffers the groups from every page delivered to this instance, across doExecute calls.
     */
    private final CopyOnWriteArrayList<Group> groupList = new CopyOnWriteArrayList<>();
    private final String uri;

    public GetUserGroupListApiCall(String uri, String json, String transactionId, Context context) {
        super(uri, json, transactionId);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public int getApiLevel() {
        return 7;
    }

    @Override
    public void doExecute(ImHmsClient imHmsClient, ResponseErrorCode responseErrorCode, String body, TaskCompletionSource<GroupInfoList> taskCompletionSource) {
        HMSLog.d(TAG, "onResult " + body);
        Report.biReportExit(this.context, this.uri, getTransactionId(), responseErrorCode);
        if (responseErrorCode.getErrorCode() == 0) {
            // A successful but empty body leaves the task pending rather than completing or
            // failing it.
            if (!TextUtils.isEmpty(body)) {
                GroupInfoList groupInfoList = (GroupInfoList) JsonUtil.jsonToEntity(body, new GroupInfoList());
                // Pages without a new version are accumulated until the final page arrives
                if (TextUtils.isEmpty(groupInfoList.getNewVersion())) {
                    this.groupList.addAll(groupInfoList.getGroupList());
                    return;
                }
                this.groupList.addAll(groupInfoList.getGroupList());
                // The result gets a fresh ArrayList copy of the buffer; for example, a page of 3
                // groups with no version and then a page of 2 groups with a version yield one
                // result of 5 groups.
                groupInfoList.setGroupList(new ArrayList<>(this.groupList));
                taskCompletionSource.setResult(groupInfoList);
            }
            return;
        }
        taskCompletionSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
    }
}
