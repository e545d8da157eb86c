/*
 * Runs the incremental delete requests in parallel and pools the response items of those that
 * succeed. Once every request has answered, it fails on an empty pool, or else stores the items
 * through ContactCommonUtils and reports success under increaseDeleteSubTask. setDeleteRequestList
 * sets both the requests and the counter, so it must precede start.
 */
package com.huawei.hicontacts.meetime.synchronize.subtask;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.data.ResponseDetail;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;
import com.huawei.hicontacts.meetime.synchronize.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人增量删除子任务
 *
 */
public class ContactIncreaseDeleteSubTask extends BaseSubTask {
    private static final String TAG = "ContactsSyncNew_" +
        ContactIncreaseDeleteSubTask.class.getSimpleName();

    private final List<ResponseDetail.ResponseItem> responseItemList = new ArrayList<>();

    private final List<BaseRequest> deleteRequestList = new ArrayList<>();

    private int requestCount;

    public ContactIncreaseDeleteSubTask(ContactSubTaskInterface contactSubTaskInterface) {
        super(contactSubTaskInterface);
    }

    /**
     * response is the last callback's failure text, or null when the last callback succeeded. It
     * is appended to the event text on both branches, so a run ending in a success is reported as
     * execution success:null.
     */
    private void handleResult(String response) {
        if (requestCount > 0) {
            return;
        }
        if (CollectionHelper.isEmpty(responseItemList)) {
            ContactHaEventHelper.reportIncreaseDel("execution fail:" + response,
                responseItemList.size());
            contactSubTaskInterface.subTaskFail("increaseDeleteSubTask",
                "responseItemList is empty");
            return;
        }
        Log.info(TAG, " responseItemList data size = " + responseItemList.size());
        ContactHaEventHelper.reportIncreaseDel("execution success:" + response,
            responseItemList.size());
        // Passes true as the second argument, where the add and modify subtasks pass false.
        ContactCommonUtils.updateContactData(responseItemList, true);
        contactSubTaskInterface.subTaskSuccess("increaseDeleteSubTask", "");
    }

    @Override
    public synchronized void requestFail(String tag, String response) {
        Log.info(TAG, " delete contact sub request fail");
        // Decremented under the object lock, so concurrent callbacks cannot both see the same
        // count; only the one that brings it to zero passes the check in handleResult.
        requestCount--;
        handleResult(response);
    }

    @Override
    public synchronized void requestSuccess(String tag, String response) {
        Log.info(TAG, " delete contact sub request success");
        requestCount--;
        List<ResponseDetail.ResponseItem> list = GsonUtils.parseArray(response,
            ResponseDetail.ResponseItem.class);
        if (list != null) {
            responseItemList.addAll(list);
        }
        handleResult(null);
    }

    /**
     * 设置删除请求
     *
     * @param deleteRequestList 删除请求集合
     */
    public void setDeleteRequestList(List<BaseRequest> deleteRequestList) {
        this.deleteRequestList.addAll(deleteRequestList);
        requestCount = deleteRequestList.size();
    }

    @Override
    public void start() {
        Log.info(TAG, " delete contact sub task start");
        deleteRequestList.forEach(BaseRequest::startRequest);
    }
}
