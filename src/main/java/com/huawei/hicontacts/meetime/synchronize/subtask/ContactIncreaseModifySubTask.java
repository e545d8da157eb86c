/*
 * Runs the incremental modify requests together and collects the response items of those that
 * succeed. After the last callback, an empty collection reports failure with the last failure
 * text. Otherwise the items are stored through ContactCommonUtils with false as the second
 * argument, and success is reported under increaseModifySubTask.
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
 * 联系人增量修改子任务
 *
 */
public class ContactIncreaseModifySubTask extends BaseSubTask {
    private static final String TAG = "ContactsSyncNew_" +
        ContactIncreaseModifySubTask.class.getSimpleName();

    private final List<ResponseDetail.ResponseItem> responseItemList = new ArrayList<>();

    private final List<BaseRequest> modifyRequestList = new ArrayList<>();

    private int requestCount;

    public ContactIncreaseModifySubTask(ContactSubTaskInterface contactSubTaskInterface) {
        super(contactSubTaskInterface);
    }

    /**
     * Returns early while requests remain; with two requests, for example, the first callback
     * leaves the count at one and returns here, and the second drops it to zero and decides the
     * outcome.
     */
    private void handleResult(String errorReason) {
        if (requestCount > 0) {
            return;
        }
        if (CollectionHelper.isEmpty(responseItemList)) {
            // errorReason is null when the final callback succeeded, so the event text then ends
            // in null.
            ContactHaEventHelper.reportIncreaseModify("execution fail:" + errorReason,
                responseItemList.size());
            contactSubTaskInterface.subTaskFail("increaseModifySubTask",
                "responseItemList is empty");
            return;
        }
        Log.info(TAG, " responseItemList data size = " + responseItemList.size());
        ContactHaEventHelper.reportIncreaseModify("execution success", responseItemList.size());
        ContactCommonUtils.updateContactData(responseItemList, false);
        contactSubTaskInterface.subTaskSuccess("increaseModifySubTask", "");
    }

    @Override
    public synchronized void requestFail(String tag, String response) {
        Log.info(TAG, " modify contact fail");
        requestCount--;
        // The failure text reaches handleResult only for the event report; the subtask result
        // itself carries a fixed reason.
        handleResult(response);
    }

    @Override
    public synchronized void requestSuccess(String tag, String response) {
        Log.info(TAG, " modify contact success");
        requestCount--;
        List<ResponseDetail.ResponseItem> list = GsonUtils.parseArray(response,
            ResponseDetail.ResponseItem.class);
        if (list != null) {
            responseItemList.addAll(list);
        }
        handleResult(null);
    }

    /**
     * set modify request to subtask.
     *
     * @param modifyRequestList request list
     */
    public void setModifyRequestList(List<BaseRequest> modifyRequestList) {
        this.modifyRequestList.addAll(modifyRequestList);
        // The counter is set from the argument's size; call this before start, since start only
        // launches the stored requests.
        requestCount = modifyRequestList.size();
    }

    @Override
    public void start() {
        Log.info(TAG, " modify contact sub task start");
        modifyRequestList.forEach(BaseRequest::startRequest);
    }
}
