/*
 * Starts all prepared add requests together and waits for each one to call back. Items from
 * successful responses are pooled. When the outstanding count reaches zero, an empty pool reports
 * failure, and otherwise the pool is stored through ContactCommonUtils and success is reported
 * under increaseAddSubTask. setAddRequestList must be called before start, as it also sets the
 * counter.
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
 * 联系人增量新增子任务
 *
 */
public class ContactIncreaseAddSubTask extends BaseSubTask {
    private static final String TAG = "ContactsSyncNew_" +
        ContactIncreaseAddSubTask.class.getSimpleName();
    private final List<ResponseDetail.ResponseItem> responseItemList = new ArrayList<>();

    private final List<BaseRequest> addRequestList = new ArrayList<>();

    private int requestCount;

    public ContactIncreaseAddSubTask(ContactSubTaskInterface contactSubTaskInterface) {
        super(contactSubTaskInterface);
    }

    /**
     * Called after every callback, but acts only once no request is outstanding. errorReason is
     * the response of the final callback if it failed and null if it succeeded, so a failure
     * report after a last success reads execution fail:null.
     */
    private void handleResult(String errorReason) {
        if (requestCount > 0) {
            return;
        }
        if (CollectionHelper.isEmpty(responseItemList)) {
            ContactHaEventHelper.reportIncreaseAdd("execution fail:" + errorReason,
                responseItemList.size());
            contactSubTaskInterface.subTaskFail("increaseAddSubTask",
                "responseItemList is empty");
            return;
        }
        Log.info(TAG, " responseItemList data size = " + responseItemList.size());
        ContactHaEventHelper.reportIncreaseAdd("execution success", responseItemList.size());
        ContactCommonUtils.updateContactData(responseItemList, false);
        contactSubTaskInterface.subTaskSuccess("increaseAddSubTask", "");
    }

    @Override
    public synchronized void requestFail(String tag, String response) {
        Log.info(TAG, " add contact fail");
        requestCount--;
        handleResult(response);
    }

    @Override
    public synchronized void requestSuccess(String tag, String response) {
        Log.info(TAG, " add contact success");
        requestCount--;
        List<ResponseDetail.ResponseItem> list = GsonUtils.parseArray(response,
            ResponseDetail.ResponseItem.class);
        if (list != null) {
            responseItemList.addAll(list);
        }
        handleResult(null);
    }

    /**
     * 设置新增请求
     *
     * @param addRequestList 新增请求集合
     */
    public void setAddRequestList(List<BaseRequest> addRequestList) {
        this.addRequestList.addAll(addRequestList);
        // Taken from the argument, so one call per subtask keeps the counter equal to the stored
        // requests.
        requestCount = addRequestList.size();
    }

    @Override
    public void start() {
        Log.info(TAG, " add contact sub task start");
        // With an empty list no request starts and no callback arrives, so handleResult is not
        // reached.
        addRequestList.forEach(BaseRequest::startRequest);
    }
}
